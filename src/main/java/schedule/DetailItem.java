package schedule;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null dates become "", which the adapter reads as no date. If diff is missing it stays null.
 */
public class DetailItem {
    public String planDate;
    public String diff;
    public String serviceDate;

    public DetailItem(@NonNull JSONObject object) {
        try {
            if (!object.isNull("plan_date")) {
                this.planDate = object.getString("plan_date");
            } else {
                this.planDate = "";
            }

            this.diff = object.getString("diff");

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
