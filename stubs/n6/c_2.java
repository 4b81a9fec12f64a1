// Stand-in for Firebase Crashlytics' native component proxy (obfuscated, here n6.c): b holds the
// native component once it is available.
package n6;

import java.util.concurrent.atomic.AtomicReference;

public class c_2 {
    public final AtomicReference<a_2> b = new AtomicReference<>(null);
}
