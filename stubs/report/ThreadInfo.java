// Stand-in for Firebase Crashlytics' report thread (here report.ThreadInfo): name, importance and frames.
package report;

public class ThreadInfo {
    public final String name;
    public final int importance;
    public final ReportList frames;

    public ThreadInfo(String name, int importance, ReportList frames, Object unused) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }
}
