// Stand-in for the Firebase app object (FirebaseApp) that the Performance module provides: the
// app's name.
package com.google.firebase;

public class FirebaseApp {
    public final String name;

    public FirebaseApp(String name) {
        this.name = name;
    }
}
