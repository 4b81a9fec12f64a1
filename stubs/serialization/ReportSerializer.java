// Stand-in for Firebase Crashlytics' report JSON serializer (here serialization.ReportSerializer).
package serialization;

import org.json.JSONObject;

import report.Report;

public class ReportSerializer {
    public static final ReportSerializer DEFAULT = new ReportSerializer();

    public String serialize(Report report) {
        return new JSONObject(report.fields).toString();
    }
}
