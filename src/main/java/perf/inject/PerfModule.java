/*
 * Holds the app, the installations and two Firebase providers that the id-switching providers in
 * this package read; all are final and set once in the constructor.
 */
package perf.inject;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

public class PerfModule {
    public final FirebaseApp app;
    public final FirebaseInstallationsApi installations;

    public final Provider<RemoteConfigComponent> configProvider;

    public final Provider<TransportFactory> serviceProvider;

    /**
     * No argument is checked here, so a null only surfaces when a provider reads that field and
     * requireNonNull throws.
     */
    public PerfModule(FirebaseApp app, FirebaseInstallationsApi installations, Provider<RemoteConfigComponent> configProvider, Provider<TransportFactory> serviceProvider) {
        this.app = app;
        this.installations = installations;
        this.configProvider = configProvider;
        this.serviceProvider = serviceProvider;
    }
}
