// Stand-in for Firebase Crashlytics' queued report (here crash.QueuedReport): its session id and the
// file it is stored in.
package crash;

import java.io.File;

public class QueuedReport {
    public final String sessionId;
    public final File reportFile;

    public QueuedReport(String sessionId, File reportFile) {
        this.sessionId = sessionId;
        this.reportFile = reportFile;
    }

    public String sessionId() {
        return sessionId;
    }

    public File reportFile() {
        return reportFile;
    }
}
