// Stand-in for the Firebase app object (com.google.firebase.FirebaseApp, here core.CoreApp) that the
// Performance module provides: the app's name.
package core;

public class CoreApp {
    public final String name;

    public CoreApp(String name) {
        this.name = name;
    }
}
