/*
 * Builds a display row from one JSON activity object and turns nullable keys into plain strings.
 * title comes from the first present group. That is eza_name, with eze_name appended after " | ",
 * then project_name prefixed "P ", then uw_name prefixed "UW ", with trafo_name appended when
 * present. The remaining fields fall back to "" when their key is null or missing.
 */
package app.addedit;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityItem {

    /**
     * Stays null when none of eza_name, project_name or uw_name is set.
     */
    public String title;
    public String info;
    public String serviceName;
    public String servicePhone;
    public String startTime;
    public String stopTime;

    public ActivityItem(JSONObject json) {
        // A JSONException stops the filling at the failing key, and every field after it keeps its
        // default null.
        try{
            if(!json.isNull("eza_name")) {
                if(json.isNull("eze_name")){
                    title = json.getString("eza_name");
                } else {
                    // For example eza_name "A" and eze_name "B" give "A | B".
                    title = json.getString("eza_name")+" | "+json.getString("eze_name");
                }
            }
            else if(!json.isNull("project_name")){
                title = "P " + json.getString("project_name");
            }
            else if(!json.isNull("uw_name")){
                if(json.isNull("trafo_name")){
                    title = "UW " + json.getString("uw_name");
                } else {
                    title = "UW " + json.getString("uw_name") + " | " + json.getString("trafo_name");
                }
            }
            if(json.isNull("info")){
                info = "";
            } else {
                info = json.getString("info");
            }
            if(json.isNull("service_name")){
                serviceName = "";
            } else {
                Log.d("activites service",json.getString("service_name"));
                serviceName = json.getString("service_name");

            }
            if(json.isNull("service_phone")){
                servicePhone = "";
            } else {
                servicePhone = json.getString("service_phone");
            }
            if(json.isNull("doing_start")) {
                startTime = "";
            } else {
                startTime = json.getString("doing_start");
            }
            if(json.isNull("doing_stop")) {
                stopTime = "";
            } else {
                stopTime = json.getString("doing_stop");
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
