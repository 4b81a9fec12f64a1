// Stand-in for Firebase Crashlytics' utilities (here crash.ReportUtils): the executor its work runs on.
package crash;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportUtils {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
}
