// Stand-in for Firebase Performance's remote config holder
// (com.google.firebase.perf.config.RemoteConfigManager): a singleton that keeps the outcome of the
// last config fetch handed to it (onFetchSucceeded and onFetchFailed are the callbacks of that fetch).
package com.google.firebase.perf.config;

public class RemoteConfigManager {
    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    public Boolean lastFetchActivated;
    public Exception lastFetchFailure;

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    public static void onFetchSucceeded(RemoteConfigManager manager, Boolean activated) {
        manager.lastFetchActivated = activated;
        manager.lastFetchFailure = null;
    }

    public static void onFetchFailed(RemoteConfigManager manager, Exception failure) {
        manager.lastFetchFailure = failure;
    }
}
