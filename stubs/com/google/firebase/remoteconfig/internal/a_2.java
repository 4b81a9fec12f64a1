// Stand-in for Firebase Remote Config's fetch handler internals (obfuscated
// com.google.firebase.remoteconfig.internal.a): j holds the fetch back-off steps in minutes, a_3 is
// one fetch response.
package com.google.firebase.remoteconfig.internal;

public class a_2 {
    public static final int[] j = {2, 4, 8, 16, 32, 64, 128, 256};

    public static class a_3 {
    }
}
