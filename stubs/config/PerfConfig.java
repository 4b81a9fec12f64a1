// Stand-in for Firebase Performance's config resolver (ConfigResolver, here config.PerfConfig): one
// instance per process.
package config;

public class PerfConfig {
    private static PerfConfig instance;

    public static synchronized PerfConfig getInstance() {
        if (instance == null) {
            instance = new PerfConfig();
        }
        return instance;
    }
}
