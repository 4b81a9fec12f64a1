package perf.inject;

import com.google.firebase.perf.session.SessionManager;

import settings.Settings;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Id 0 returns the module's settings. Every other id returns the SessionManager obtained through
 * getInstance on each call.
 */
public final class SessionProvider implements Provider {
    public final PerfModule module;

    public final int id;

    public SessionProvider(PerfModule module, int id) {
        this.module = module;
        this.id = id;
    }

    @Override
    public Object get() {
        switch (id) {
            case 0: {
                Settings settings = module.settings;
                // A module built with null settings makes this throw NullPointerException rather
                // than return null.
                Objects.requireNonNull(settings, "Cannot return null from a non-@Nullable @Provides method");
                return settings;
            }
            default:
            case 1: {
                SessionManager instance = SessionManager.getInstance();
                Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable @Provides method");
                return instance;
            }
        }
    }
}
