/*
 * Handles the turbine step of the login sync. A JSON array replaces the wka table with rows of
 * cydavo_id, number, eze_name and optional coordinates. Then action 102 is requested with
 * FaultConfigSyncHandler as the next handler. Every other reply overload calls login.syncFailed(),
 * so fault configs are not fetched.
 */
package app.login.handlers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norritro.weo.Login;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import database.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;

public class WkaSyncHandler extends JsonHttpResponseHandler {

    public final Login login;

    public WkaSyncHandler(Login login) {
        this.login = login;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {


        DatabaseHelper databaseHelper = new DatabaseHelper(login.getApplicationContext());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // All turbines are deleted first, so an empty array leaves the table empty.
        db.delete("wka", null, null);

        for (int j = 0; j < response.length(); j++) {
            try {
                JSONObject jsonOb = response.getJSONObject(j);

                ContentValues values = new ContentValues();
                // Every row is tied to a park by cydavo_id, so this step follows the cydavo
                // sync.
                values.put("cydavo_id", jsonOb.getInt("cydavo_id"));
                values.put("number", jsonOb.getInt("number"));
                values.put("eze_name", jsonOb.getString("eze_name"));
                // Coordinates are stored only as a pair: an element with latitude but no longitude
                // gets neither.
                if (jsonOb.has("latitude") && jsonOb.has("longitude")) {
                    values.put("latitude", jsonOb.getDouble("latitude"));
                    values.put("longitude", jsonOb.getDouble("longitude"));
                }
                db.insert("wka", null, values);
            } catch (JSONException e) {
                // A missing cydavo_id, number or eze_name drops only that element; for example, of
                // four elements with one lacking number, three rows are written.
                e.printStackTrace();
            }
        }
        db.close();

        // Set only after db.close, so reaching 50 means the turbine table is written.
        login.progressBar.setProgress(50);
        RequestParams params = new RequestParams();
        params.put("action", 102);
        // FaultConfigSyncHandler moves progress from 50 to 80 if its reply is an array.
        ApiClient.request(login.context, "", params, new FaultConfigSyncHandler(login));

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        // Any failure ends the chain here with no further request and shows the login form again
        // with an alert.
        Log.d("LOGBUG", "zuilufilfiuzhliufl");
        login.syncFailed();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // A string reply counts as a failed sync, even with a success status.
        Log.d("LOG", "turjtzzrjzrt");
        login.syncFailed();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.d("LOG", "uiluilugil");
        login.syncFailed();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // An object reply instead of an array is treated as a failure too.
        login.syncFailed();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        login.syncFailed();
    }

}
