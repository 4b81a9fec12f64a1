package perf.inject;

import static org.junit.Assert.assertSame;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

import core.CoreApp;
import settings.Settings;

import org.junit.Test;

public class PerfProvidersTest {
    final CoreApp app = new CoreApp("[DEFAULT]");
    final Settings settings = new Settings() { };
    final Provider<RemoteConfigComponent> configProvider = RemoteConfigComponent::new;
    final Provider<TransportFactory> serviceProvider = () -> null;
    final PerfModule module = new PerfModule(app, settings, configProvider, serviceProvider);

    @Test
    public void providersGiveTheModuleValuesByIdAndTheSingletonsOtherwise() {
        assertSame(app, new FirebaseProvider(module, 0).get());
        assertSame(RemoteConfigManager.getInstance(), new FirebaseProvider(module, 1).get());
        assertSame(settings, new SessionProvider(module, 0).get());
        assertSame(SessionManager.getInstance(), new SessionProvider(module, 1).get());
        assertSame(ConfigResolver.getInstance(), new SwitchingProvider(module, 0).get());
        assertSame(configProvider, new SwitchingProvider(module, 1).get());
        assertSame(serviceProvider, new SwitchingProvider(module, 2).get());
    }

    @Test(expected = NullPointerException.class)
    public void aMissingAppIsNotProvided() {
        new FirebaseProvider(new PerfModule(null, settings, configProvider, serviceProvider), 0).get();
    }
}
