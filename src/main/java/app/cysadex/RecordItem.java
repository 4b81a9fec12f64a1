/*
 * Builds one list record from a server JSON object, turning JSON null or missing keys into
 * defaults: -1 for the availability id, empty strings for the text and date fields, and false for
 * planned. The display name is taken from the first group of name keys that is present.
 */
package app.cysadex;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordItem {
    public String name;
    public String description;
    public String startDate;
    public String stopDate;
    public String errorStartDate;
    public String errorCode;
    public int availableId;
    public Boolean planned;

    @SuppressWarnings({"WeakerAccess", "unused"})
    public RecordItem(JSONObject obj) {
        try {
            // isNull is true for a missing key as well as for a JSON null, so each guard covers
            // both cases.
            if(obj.isNull("available_id"))
                this.availableId = -1;
            else
                this.availableId = obj.getInt("available_id");

            // Name precedence: eza_name (plus " | " and eze_name when present), else "P " plus
            // project_name, else "UW " plus uw_name (plus " | " and trafo_name when present).
            // eza_name "A" with eze_name "B" gives "A | B". With none of these keys, name stays
            // null.
            if(!obj.isNull("eza_name")) {
                if(obj.isNull("eze_name"))
                    this.name = obj.getString("eza_name");
                else
                    this.name = obj.getString("eza_name") + " | " + obj.getString("eze_name");
            } else if(!obj.isNull("project_name")) {
                this.name = "P " + obj.getString("project_name");
            } else if(!obj.isNull("uw_name")) {
                if(obj.isNull("trafo_name"))
                    this.name = "UW " + obj.getString("uw_name");
                else
                    this.name = "UW " + obj.getString("uw_name") + " | " + obj.getString("trafo_name");
            }

            if(obj.isNull("description"))
                this.description = "";
            else
                this.description = obj.getString("description");
            if(obj.isNull("startdate"))
                this.startDate = "";
            else
                this.startDate = obj.getString("startdate");
            if(obj.isNull("stopdate"))
                this.stopDate = "";
            else
                this.stopDate = obj.getString("stopdate");
            if(obj.isNull("err_start_startdate"))
                this.errorStartDate = "";
            else
                this.errorStartDate = obj.getString("err_start_startdate");
            if(obj.isNull("err_stop_errorcode"))
                this.errorCode = "";
            else
                this.errorCode = obj.getString("err_stop_errorcode");
            if(obj.isNull("planned"))
                this.planned = false;
            else
                this.planned = obj.getBoolean("planned");
        } catch(JSONException e) {
            // A value of the wrong type makes its getter throw; the exception is logged and the
            // fields after that point are left unassigned.
            e.printStackTrace();
        }
    }
}
