package perf.inject;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

import core.CoreApp;
import settings.Settings;

/**
 * Values are fixed at construction. The provider classes in this package read these final fields
 * and throw on a null one when it is requested.
 */
public class PerfModule {
    public final CoreApp app;
    public final Settings settings;

    public final Provider<RemoteConfigComponent> configProvider;

    public final Provider<TransportFactory> serviceProvider;

    public PerfModule(CoreApp app, Settings settings, Provider<RemoteConfigComponent> configProvider, Provider<TransportFactory> serviceProvider) {
        this.app = app;
        this.settings = settings;
        this.configProvider = configProvider;
        this.serviceProvider = serviceProvider;
    }
}
