/*
 * Returns one of two objects from get, chosen by the id fixed at construction: id 0 gives the app
 * held by the PerfModule, and any other id gives the RemoteConfigManager singleton, fetched again
 * on each call.
 */
package perf.inject;

import com.google.firebase.FirebaseApp;
import com.google.firebase.perf.config.RemoteConfigManager;

import java.util.Objects;

import javax.inject.Provider;

public final class FirebaseProvider implements Provider {
    public final PerfModule module;

    public final int id;

    public FirebaseProvider(PerfModule module, int id) {
        this.module = module;
        this.id = id;
    }

    @Override
    public Object get() {
        switch (id) {
            case 0: {
                FirebaseApp app = module.app;
                // A module built with a null app makes get throw NullPointerException instead of
                // returning null.
                Objects.requireNonNull(app, "Cannot return null from a non-@Nullable @Provides method");
                return app;
            }
            default:
            case 1: {
                RemoteConfigManager instance = RemoteConfigManager.getInstance();
                Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable @Provides method");
                return instance;
            }
        }
    }
}
