package perf.inject;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

import java.util.Objects;

/**
 * get picks its result by id: 0 gives the ConfigResolver singleton, while 1 and 2 give a provider
 * object from getProvider rather than a provided value.
 */
public final class SwitchingProvider implements javax.inject.Provider {
    public final PerfModule module;

    public final int id;

    public SwitchingProvider(PerfModule module, int id) {
        this.module = module;
        this.id = id;
    }

    // Id 1 yields the config provider, any other id the service provider.
    public Provider getProvider() {
        switch (id) {
            case 1: {
                Provider<RemoteConfigComponent> configProvider = module.configProvider;
                // A module built with a null provider makes this throw NullPointerException with
                // this message instead of returning null.
                Objects.requireNonNull(configProvider, "Cannot return null from a non-@Nullable @Provides method");
                return configProvider;
            }
            default: {
                Provider<TransportFactory> serviceProvider = module.serviceProvider;
                Objects.requireNonNull(serviceProvider, "Cannot return null from a non-@Nullable @Provides method");
                return serviceProvider;
            }
        }
    }

    @Override
    public Object get() {
        // Any id other than 0 or 1 shares the branch of 2, so an unknown id never throws here.
        switch (id) {
            case 0: {
                ConfigResolver config = ConfigResolver.getInstance();
                Objects.requireNonNull(config, "Cannot return null from a non-@Nullable @Provides method");
                return config;
            }
            case 1: {
                return getProvider();
            }
            default:
            case 2: {
                return getProvider();
            }
        }
    }
}
