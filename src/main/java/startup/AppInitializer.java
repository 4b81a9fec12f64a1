package startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import com.pushwoosh.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.startup.Initializer;

/*
 * Discovers startup components listed in a bundle and initializes them
 * together with the components they depend on.
 */
@SuppressWarnings("unchecked")
public final class AppInitializer {
    // Lock guarding the creation of the singleton.
    public static final Object lock = new Object();
    // Components found in the bundle.
    public final Set<Class<? extends Initializer<?>>> discovered;
    // Initialized components, keyed by their class.
    public final Map<Class<?>, Object> components;
    // Lazily instantiated singleton.
    public static volatile AppInitializer instance;
    // Application context.
    public final Context context;

    public AppInitializer(Context context) {
        // We use application context everywhere in this class.
        this.context = context.getApplicationContext();
        this.discovered = new HashSet<>();
        this.components = new HashMap<>();
    }

    /**
     * Returns the singleton instance, creating it on first use.
     *
     * @param context an instance of {@link Context}
     * @return Singleton instance {@link AppInitializer}.
     */
    public static AppInitializer getInstance(Context context) {
        // The unsynchronized first check keeps the common path lock-free; volatile makes a fully
        // constructed instance visible to other threads.
        if (AppInitializer.instance == null) {
            synchronized (lock) {
                // Checked again under the lock so two threads racing past the first check do not
                // both create an instance.
                if (AppInitializer.instance == null) {
                    // Later calls ignore their context argument and reuse the context captured
                    // here.
                    AppInitializer.instance = new AppInitializer(context);
                }
            }
        }
        return AppInitializer.instance;
    }

    /**
     * Initializes every class named by a key of the bundle whose value equals the
     * {@code androidx_startup} string and which implements {@link Initializer}.
     *
     * @param bundle the bundle listing the components, may be null.
     */
    public void discoverAndInitialize(Bundle bundle) {
        String startup;
        try {
            // A bundle entry marks a component only when its value equals this resource string;
            // other keys are skipped.
            startup = context.getString(R.string.androidx_startup);
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    String value = bundle.getString(key, null);
                    if (startup.equals(value)) {
                        // A key whose value matches but names no loadable class aborts discovery
                        // with a StartupException.
                        Class<?> clazz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            Class<Initializer<?>> component = (Class<Initializer<?>>) clazz;
                            discovered.add(component);
                        }
                    }
                }
                // One tracking set is shared across every root so a dependency reached from two
                // roots is still checked for cycles.
                Set<Class<?>> initializing = new HashSet<>();
                for (Class<? extends Initializer<?>> component : discovered) {
                    initializeComponent(component, initializing);
                }
            }
        } catch (ClassNotFoundException e) {
            throw new StartupException(e);
        }
    }

    /**
     * Initializes the {@link Initializer} component along
     * with the dependencies it is known to depend on.
     *
     * @param component    The component to initialize.
     * @param initializing The current set of components tracked for initialization.
     * @param <T>          The return type for the component.
     * @return An instance of {@code T}.
     */
    public final <T> T initializeComponent(Class<? extends Initializer<?>> component, Set<Class<?>> initializing) {
        /*
         * Traces show which components are initialized and in what order.
         */
        try {
            if (androidx.tracing.Trace.isEnabled()) {
                Trace.beginSection(component.getSimpleName());
            }

            // If this graph has a cycle.
            if (initializing.contains(component)) {
                String message = String.format(
                        "Cannot initialize %s. Cycle detected.", component.getName()
                );
                throw new IllegalStateException(message);
            }

            T result = null;
            // Each component is created at most once; repeat requests return the cached result.
            if (!components.containsKey(component)) {
                // we are initializing!
                initializing.add(component);

                try {
                    // Requires a public or accessible no-argument constructor; any failure here is
                    // wrapped in StartupException.
                    Object instance = component.getDeclaredConstructor().newInstance();
                    Initializer<?> initializer = (Initializer<?>) instance;

                    List<Class<? extends Initializer<?>>> dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class<? extends Initializer<?>> clazz : dependencies) {
                            // Dependencies are created before this component, so create() can rely
                            // on them being ready.
                            if (!components.containsKey(clazz)) {
                                initializeComponent(clazz, initializing);
                            }
                        }
                    }

                    // Initialize the current component.
                    result = (T) initializer.create(context);

                    // we are now done initializing
                    initializing.remove(component);

                    components.put(component, result);

                } catch (Throwable throwable) {
                    throw new StartupException(throwable);
                }
            } else {
                result = (T) components.get(component);
            }
            return result;
        } finally {
            // Runs even when tracing is off and no section was begun.
            Trace.endSection();
        }
    }
}
