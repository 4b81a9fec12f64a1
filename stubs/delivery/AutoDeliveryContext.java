// Stand-in for DataTransport's generated transport context (AutoValue_TransportContext, here
// delivery.AutoDeliveryContext) and its builder.
package delivery;

import com.google.android.datatransport.Priority;

public final class AutoDeliveryContext extends DeliveryContext {
    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    public AutoDeliveryContext(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static final class Builder extends DeliveryContext.Builder {
        public String backendName;
        public byte[] extras;
        public Priority priority;

        @Override
        public DeliveryContext.Builder setBackendName(String backendName) {
            if (backendName == null) {
                throw new NullPointerException("Null backendName");
            }
            this.backendName = backendName;
            return this;
        }

        @Override
        public DeliveryContext.Builder setPriority(Priority priority) {
            if (priority == null) {
                throw new NullPointerException("Null priority");
            }
            this.priority = priority;
            return this;
        }

        public AutoDeliveryContext build() {
            // This message always names both properties, unlike DataTransport's generated builder,
            // which names only the ones that are actually missing.
            if (backendName == null || priority == null) {
                throw new IllegalStateException("Missing required properties: backendName priority");
            }
            return new AutoDeliveryContext(backendName, extras, priority);
        }
    }
}
