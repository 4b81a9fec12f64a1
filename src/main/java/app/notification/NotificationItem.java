/*
 * Turns one JSON notification into the three strings and the flag a list row shows, using "" or
 * false for missing or null fields. title joins eza_name and eze_name with " | ", e.g. "A" and "B"
 * give "A | B"; eze_name is ignored when eza_name is null. A JSONException, such as an unreadable
 * active value, is logged and leaves the fields not yet set null.
 */
package app.notification;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationItem {

    public String title; //eza_name oder...
    public String creationDate;
    public String eventName;
    public boolean active;

    public NotificationItem(JSONObject jsonObject) {
        try {
            if (jsonObject.has("active"))
                active = jsonObject.getBoolean("active");
            else
                active = false;

            if (jsonObject.isNull("event_name"))
                eventName = "";
            else
                eventName = jsonObject.getString("event_name");

            if (jsonObject.isNull("eza_name"))
                title = "";
            else {
                if (jsonObject.isNull("eze_name"))
                    title = jsonObject.getString("eza_name");
                else
                    title = jsonObject.getString("eza_name") +
                            " | " +
                            jsonObject.getString("eze_name");
            }

            if (jsonObject.isNull("creationdate"))
                creationDate = "";
            else
                creationDate = jsonObject.getString("creationdate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
