// Stand-in for Firebase Crashlytics' shared executor holder (obfuscated, here q6.j0).
package q6;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class j0_2 {
    public static final ExecutorService a = Executors.newCachedThreadPool();
}
