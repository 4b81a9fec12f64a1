/*
 * Holds the fields shown for one defect, taken from a server JSON object. The name is eza_name,
 * followed by " | " and eze_name when that is present. Null dates become empty strings.
 */
package app.defects;

import org.json.JSONException;
import org.json.JSONObject;

public class DefectItem {
    public String name;
    public String title;
    public String detectedDate;
    public String solvedDate;

    public DefectItem(JSONObject inObj) {
        // A JSONException, such as a missing eza_name or title, is printed and leaves every field
        // not yet set as null.
        try {
            if (inObj.isNull("eze_name")) {
                this.name = inObj.getString("eza_name");
            } else {
                this.name = inObj.getString("eza_name") + " | " + inObj.getString("eze_name");
            }
            this.title = inObj.getString("title");
            if (!inObj.isNull("detected_date")) {
                this.detectedDate = inObj.getString("detected_date");
            } else {
                this.detectedDate = "";
            }
            if (!inObj.isNull("solved_date")) {
                this.solvedDate = inObj.getString("solved_date");
            } else {
                this.solvedDate = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
