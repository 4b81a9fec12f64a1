/*
 * Turns one failure record into the title, dates and status code that a list row shows, replacing
 * missing or JSON-null fields with defaults: availableType -1, empty dates and an empty error
 * text.
 */
package app.errorlist;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorItem {

    public String title;
    public String startDate = "";
    public String stopDate = "";
    public int availableType;

    public ErrorItem(JSONObject failure) {
        try {
            if(failure.isNull("available_type")) {
                availableType = -1;
            } else {
                availableType = failure.getInt("available_type");
            }
            if(failure.isNull("errortext")) {
                // This writes back into the caller's object, so later reads of errortext from the
                // same record, as in onItemClick, get an empty string.
                failure.put("errortext", "");
            }
            if(failure.isNull("substate")) {
                // Example: errorcode 512 and errortext Overspeed give "512 | Overspeed"; with
                // substate 3 the title becomes "512:3 | Overspeed".
                title = failure.getString("errorcode") + " | " + failure.getString("errortext");
            } else {
                title = failure.getString("errorcode") + ":" + failure.getString("substate") + " | " + failure.getString("errortext");
            }

            if(failure.isNull("startdate")) {
                this.startDate="";
            } else this.startDate = failure.getString("startdate");

            if(failure.isNull("stopdate")) {
                this.stopDate="";
            } else this.stopDate = failure.getString("stopdate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
