package checklist.reports;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents one check item of a Prüfbericht group.
 */
public class ChecklistItem {
    public String title;
    public int edited;
    public int resultId;

    /**
     * Creates a check item using a json object.
     *
     * @param json the item row as json.
     */
    public ChecklistItem(JSONObject json) {
        try {
            // Shown as "<position>. <title>", the way the item editor shows position and title.
            title = json.getString("position") + ". " + json.getString("title");
            edited = json.getInt("edited");
            resultId = json.getInt("result_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
