// Stand-in for Firebase Crashlytics' crash report (here report.Report): its fields, and the charset
// its text uses.
package report;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public class Report {
    public static final Charset CHARSET = Charset.forName("UTF-8");

    public final Map<String, Object> fields = new LinkedHashMap<>();
}
