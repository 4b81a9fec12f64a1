// Stand-in for Firebase's common component registrar (com.google.firebase.FirebaseCommonRegistrar):
// a(s) makes a value usable in a library-version string (no spaces or slashes).
package com.google.firebase;

public class FirebaseCommonRegistrar {
    public static String a(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
