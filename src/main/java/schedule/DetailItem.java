/*
 * Holds one entry of a schedule's history, read from a JSON object: the planned date, the day
 * difference and the service date, each kept as text.
 */
package schedule;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null dates and a null diff become "", which the adapter reads as no date and no difference.
 */
public class DetailItem {
    public String planDate;
    public String diff;
    public String serviceDate;

    public DetailItem(@NonNull JSONObject object) {
        try {
            if (!object.isNull("plan_date")) {
                // getString turns any non-null value into text, so a numeric diff of 3 is stored
                // as "3", which the adapter parses back into a number.
                this.planDate = object.getString("plan_date");
            } else {
                this.planDate = "";
            }

            if (!object.isNull("diff")) {
                this.diff = object.getString("diff");
            } else {
                this.diff = "";
            }

            if (!object.isNull("service_date")) {
                this.serviceDate = object.getString("service_date");
            } else {
                this.serviceDate = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
