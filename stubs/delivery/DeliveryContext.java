// Stand-in for DataTransport's transport context (TransportContext, here delivery.DeliveryContext):
// backend name, priority and extras, made with its builder.
package delivery;

import com.google.android.datatransport.Priority;

public abstract class DeliveryContext {
    public static Builder builder() {
        return new AutoDeliveryContext.Builder();
    }

    public abstract static class Builder {
        public abstract Builder setBackendName(String backendName);

        public abstract Builder setPriority(Priority priority);
    }
}
