package perf.inject;

import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.perf.session.SessionManager;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Id 0 returns the module's installations. Every other id returns the SessionManager obtained
 * through getInstance on each call.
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
                FirebaseInstallationsApi installations = module.installations;
                // A module built with null installations makes this throw NullPointerException
                // rather than return null.
                Objects.requireNonNull(installations, "Cannot return null from a non-@Nullable @Provides method");
                return installations;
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
