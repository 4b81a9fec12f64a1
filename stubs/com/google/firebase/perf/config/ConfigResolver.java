// Stand-in for Firebase Performance's config resolver (ConfigResolver): one instance per process.
package com.google.firebase.perf.config;

public class ConfigResolver {
    private static ConfigResolver instance;

    public static synchronized ConfigResolver getInstance() {
        if (instance == null) {
            instance = new ConfigResolver();
        }
        return instance;
    }
}
