/*
 * Turns one report entry from a JSON object into flat fields, storing the done, edited and
 * downloaded flags as 1 or 0. A JSONException, such as a missing eza_name or title, is printed,
 * and that field and all later ones stay unset.
 */
package app.checklist;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the data of a Prüfbericht.
 */
public class ReportItem {
    public Integer id;
    public Integer done;
    public String location;
    public String title;
    public String date;
    public Integer edited;
    public Integer downloaded;

    /**
     * Creates a report item using a json object.
     *
     * @param json information about the item as json.
     */
    public ReportItem(JSONObject json) {
        try {
            if (json.has("id")) id = json.getInt("id");
            // For example eza_name "North" with eze_name "T3" gives "North | T3"; a null or
            // missing eze_name gives just "North".
            location = json.isNull("eze_name")
                    ? json.getString("eza_name")
                    : json.getString("eza_name") + " | " + json.getString("eze_name");
            title = json.getString("title");
            date = json.isNull("termin")
                    ? ""
                    : json.getString("termin");
            edited = !json.isNull("edited")
                    ? (json.getBoolean("edited") ? 1 : 0)
                    : 0;
            // done stays null when the key is absent, whereas edited and downloaded default to 0.
            if (json.has("done")) done = json.getBoolean("done") ? 1 : 0;
            downloaded = !json.isNull("downloaded")
                    ? (json.getBoolean("downloaded") ? 1 : 0)
                    : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
