// Stand-in for Firebase Remote Config's fetch handler (ConfigFetchHandler): the fetch back-off steps
// in minutes and FetchResponse, one fetch response.
package com.google.firebase.remoteconfig.internal;

public class ConfigFetchHandler {
    public static final int[] BACKOFF_TIME_DURATIONS_IN_MINUTES = {2, 4, 8, 16, 32, 64, 128, 256};

    public static class FetchResponse {
    }
}
