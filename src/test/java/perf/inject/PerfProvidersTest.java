/*
 * Checks on the plain JVM, with no runner, that three provider classes return either a value held
 * by one shared PerfModule or a process-wide singleton. The integer id passed next to the module
 * decides which one. Each test instance builds the module from an app, an installations object and
 * two providers.
 */
package perf.inject;

import static org.junit.Assert.assertSame;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

import org.junit.Test;

public class PerfProvidersTest {
    final FirebaseApp app = new FirebaseApp("[DEFAULT]");
    final FirebaseInstallationsApi installations = new FirebaseInstallationsApi() { };
    /**
     * This is a method reference, so each get builds a new RemoteConfigComponent; the test
     * compares the provider object itself, not what it yields.
     */
    final Provider<RemoteConfigComponent> configProvider = RemoteConfigComponent::new;
    final Provider<TransportFactory> serviceProvider = () -> null;
    final PerfModule module = new PerfModule(app, installations, configProvider, serviceProvider);

    @Test
    public void providersGiveTheModuleValuesByIdAndTheSingletonsOtherwise() {
        assertSame(app, new FirebaseProvider(module, 0).get());
        // Id 1 switches from a module value to a singleton, so assertSame holds only while
        // getInstance keeps returning the same object.
        assertSame(RemoteConfigManager.getInstance(), new FirebaseProvider(module, 1).get());
        assertSame(installations, new SessionProvider(module, 0).get());
        assertSame(SessionManager.getInstance(), new SessionProvider(module, 1).get());
        assertSame(ConfigResolver.getInstance(), new SwitchingProvider(module, 0).get());
        assertSame(configProvider, new SwitchingProvider(module, 1).get());
        assertSame(serviceProvider, new SwitchingProvider(module, 2).get());
    }

    @Test(expected = NullPointerException.class)
    public void aMissingAppIsNotProvided() {
        // A module built with a null app makes get throw NullPointerException rather than return
        // null.
        new FirebaseProvider(new PerfModule(null, installations, configProvider, serviceProvider), 0).get();
    }
}
