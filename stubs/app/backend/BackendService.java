// Stand-in for DataTransport's backend registry (MetadataBackendRegistry, here app.backend.BackendService):
// made from the app context and the backend components, which it keeps.
package app.backend;

import android.content.Context;

public class BackendService {
    public final Context context;
    public final BackendComponents components;

    public BackendService(Context context, BackendComponents components) {
        this.context = context;
        this.components = components;
    }
}
