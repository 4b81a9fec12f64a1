/*
 * Turns one schedule JSON object into the values a list row shows. label is the EZA name, with " |
 * " and the EZE name appended when eze_name is not null, and a null next_service becomes "".
 */
package schedule;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleItem {
    public String label;
    public String name;
    public String nextService;
    public int dateDiff;

    public ScheduleItem(@NonNull JSONObject object) {
        try {
            if (object.isNull("eze_name")) {
                this.label = object.getString("eza_name");
            } else {
                this.label = object.getString("eza_name") + " | " + object.getString("eze_name");
            }
            this.name = object.getString("name");

            if (!object.isNull("next_service")) {
                this.nextService = object.getString("next_service");
            } else {
                this.nextService = "";
            }

            // If an earlier read throws, this line is skipped and dateDiff stays 0, which the
            // adapter colours yellow.
            this.dateDiff = object.getInt("date_diff");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
