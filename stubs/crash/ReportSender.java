// Stand-in for Firebase Crashlytics' report sender (here crash.ReportSender).
package crash;

public class ReportSender {
}
