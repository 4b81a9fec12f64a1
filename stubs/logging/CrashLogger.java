// Stand-in for Firebase Crashlytics' logger (here logging.CrashLogger): writes to the log under the
// tag "FirebaseCrashlytics".
package logging;

import android.util.Log;

public class CrashLogger {
    public static final CrashLogger INSTANCE = new CrashLogger();

    public void debug(String message) {
        Log.d("FirebaseCrashlytics", message);
    }

    public void warn(String message) {
        Log.w("FirebaseCrashlytics", message);
    }
}
