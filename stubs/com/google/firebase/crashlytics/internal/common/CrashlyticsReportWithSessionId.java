// Stand-in for Firebase Crashlytics' queued report (CrashlyticsReportWithSessionId): its session id
// and the file it is stored in.
package com.google.firebase.crashlytics.internal.common;

import java.io.File;

public class CrashlyticsReportWithSessionId {
    public final String sessionId;
    public final File reportFile;

    public CrashlyticsReportWithSessionId(String sessionId, File reportFile) {
        this.sessionId = sessionId;
        this.reportFile = reportFile;
    }

    public String getSessionId() {
        return sessionId;
    }

    public File getReportFile() {
        return reportFile;
    }
}
