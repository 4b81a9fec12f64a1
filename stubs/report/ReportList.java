// Stand-in for Firebase Crashlytics' immutable report list (here report.ReportList).
package report;

import java.util.ArrayList;

public class ReportList extends ArrayList<Object> {
}
