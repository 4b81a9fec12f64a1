// Stand-in for DataTransport's backend registry (MetadataBackendRegistry): made from the app context
// and the backend components, which it keeps.
package app.backend;

import android.content.Context;

public class MetadataBackendRegistry {
    public final Context context;
    public final BackendComponents components;

    public MetadataBackendRegistry(Context context, BackendComponents components) {
        this.context = context;
        this.components = components;
    }
}
