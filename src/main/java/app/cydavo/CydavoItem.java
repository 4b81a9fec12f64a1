/*
 * Converts one server status object into display-ready fields, and parseList turns a whole JSON
 * array into these items for StatusListAdapter. Missing numeric values become -1 markers, missing
 * texts become "", and power and wind are formatted with the device locale.
 */
package app.cydavo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One status row built from a server object; fields the parse does not reach after a missing key
 * stay null or 0, but dataDate stays "" and windDir -1 (no value).
 */
public class CydavoItem {
    public String title;
    public String statusText;
    public String errorText;
    public String powerText;
    public String windText;
    public String ezaName;
    public String ezeName;
    public String dataDate = "";
    public int availability;
    public int windDir = -1;
    public int setpoint;

    public CydavoItem(JSONObject cydavo) {
        // Power is shown with no decimals and wind with exactly one, using the default locale's
        // separators.
        NumberFormat powerFormat = NumberFormat.getInstance(Locale.getDefault());
        powerFormat.setMaximumFractionDigits(0);
        NumberFormat windFormat = NumberFormat.getInstance(Locale.getDefault());
        windFormat.setMaximumFractionDigits(1);
        windFormat.setMinimumFractionDigits(1);

        try {
            // isNull is true for both a missing key and a JSON null, so either case gives -1.
            if(cydavo.isNull("available")) availability = -1; else availability = cydavo.getInt("available");
            ezaName = cydavo.optString("eza_name");
            if(cydavo.has("eze_name")){
                ezeName = cydavo.getString("eze_name");
                // Title is "eze | eza" when eze_name exists, otherwise eza_name alone.
                title = cydavo.getString("eze_name") + " | " + cydavo.optString("eza_name");
            }
            else{
                title=cydavo.optString("eza_name");
            }

            if (cydavo.isNull("setpoint")) setpoint = -1; else setpoint = cydavo.getInt("setpoint");


            if(!cydavo.isNull("power")) {
                if(cydavo.has("power_unit")) {
                    // With power_unit 18 the value is divided by 1000, so power 12345 is shown as
                    // "12".
                    if (cydavo.getInt("power_unit") == 18) {
                        powerText = powerFormat.format(cydavo.getDouble("power") / 1000);
                    } else {
                        powerText = powerFormat.format(cydavo.getDouble("power"));
                    }
                } else
                    powerText = powerFormat.format(cydavo.getDouble("power"));
            } else {
                powerText = "";
            }

            if(!cydavo.isNull("wind")) {
                // For example, wind 7 gives "7.0 m/s" in an English locale.
                windText = windFormat.format(cydavo.getDouble("wind")) + " m/s";
            } else {
                windText = "";
            }

            if(cydavo.isNull("errortext")) {
                // Writes an empty errortext into the source object, so the errorText branch below
                // then reads "" instead of null.
                cydavo.put("errortext", "");
            }



            if(cydavo.isNull("substate")) {
                // getString throws if status is missing, which skips every later field.
                statusText = cydavo.getString("status");
            } else {
                statusText = cydavo.getString("status") + ":" + cydavo.getString("substate");
            }

            if(cydavo.isNull("errortext")) {
                errorText = "";
            } else {
                errorText = cydavo.getString("errortext");
            }

            if(!cydavo.isNull("schedule")) {
                int schedule = cydavo.getInt("schedule");
            }

            // A missing live_data key reads as false and parsing goes on.
            cydavo.optBoolean("live_data");

            // isNull already covers a missing key, so the has check changes nothing.
            if(!cydavo.isNull("data_date") && cydavo.has("data_date")){
                dataDate = cydavo.getString("data_date");
            } else {
                dataDate = "";
            }

            if (cydavo.isNull("wind_dir")) windDir = -1; else windDir = cydavo.getInt("wind_dir");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries that are not JSON objects are skipped, so the result can be shorter than the input
     * array.
     */
    public static ArrayList<CydavoItem> parseList(JSONArray windparks) {
        ArrayList<CydavoItem> items = new ArrayList<CydavoItem>();
        for (int i = 0; i < windparks.length(); i++) {
            try {
                items.add(new CydavoItem(windparks.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }
}
