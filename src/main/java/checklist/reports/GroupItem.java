package checklist.reports;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents one group of a Prüfbericht with its item, edit and failure counts.
 */
public class GroupItem {
    public String title;
    public int itemCount;
    public int editCount;
    public int hasFailure;
    public int hasFailureNotEdited;

    /**
     * Creates a group item using a json object.
     *
     * @param json the group row as json.
     */
    public GroupItem(JSONObject json) {
        try {
            // Shown as "<group_number>. <group_name>", the same text the item list of the group
            // has as its title.
            title = json.getString("group_number") + ". " + json.getString("group_name");
            itemCount = json.getInt("item_count");
            editCount = json.getInt("edit_count");
            hasFailure = json.getInt("hasFailure");
            // Absent when the failure counts could not be read; the count then stays 0.
            if (json.has("hasFailureNotEdited")) hasFailureNotEdited = json.getInt("hasFailureNotEdited");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
