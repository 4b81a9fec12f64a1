// Stand-in for Firebase Cloud Messaging's analytics event (here reporting.MessagingEvent): its fields.
package reporting;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessagingEvent {
    public final Map<String, Object> fields = new LinkedHashMap<>();
}
