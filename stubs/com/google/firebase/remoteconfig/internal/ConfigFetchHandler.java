// Stand-in for Firebase Remote Config's fetch handler (ConfigFetchHandler): FetchResponse is one fetch
// response.
package com.google.firebase.remoteconfig.internal;

public class ConfigFetchHandler {
    public static class FetchResponse {
    }
}
