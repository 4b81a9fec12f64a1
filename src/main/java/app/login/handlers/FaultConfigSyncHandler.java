/*
 * Handles the sync step after the turbine table. A JSON array replaces fault_config, the progress
 * bar goes to 80, and action 40 is requested with the login's language id, its reply going to
 * TypesSyncHandler. Each element must have id, name and bdb_export, while five id columns are
 * optional. Every other overload calls login.syncFailed(), which ends the chain.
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

public class FaultConfigSyncHandler extends JsonHttpResponseHandler {

    public final Login login;

    public FaultConfigSyncHandler(Login login) {
        this.login = login;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

        SQLiteDatabase db = new DatabaseHelper(login.getApplicationContext()).getWritableDatabase();

        // The table is cleared before parsing, so rows from an earlier sync never mix with this
        // reply; an empty array leaves it empty.
        db.delete("fault_config", null, null);

        for (int j = 0; j < response.length(); j++) {
            try {
                JSONObject jsonOb = response.getJSONObject(j);

                ContentValues values = new ContentValues();
                values.put("id", jsonOb.getInt("id"));
                values.put("name", jsonOb.getString("name"));

                // isNull is true both for a missing key and for JSON null, so such a column is
                // left out of the row rather than set to 0.
                if (!jsonOb.isNull("fault_cause_id"))
                    values.put("fault_cause_id", jsonOb.getInt("fault_cause_id"));
                if (!jsonOb.isNull("available_id"))
                    values.put("available_id", jsonOb.getInt("available_id"));
                // bdb_export has no null check, so an element without it throws and is skipped,
                // and its earlier puts are discarded.
                values.put("bdb_export", jsonOb.getBoolean("bdb_export"));
                if (!jsonOb.isNull("bdb_cause_id"))
                    values.put("bdb_cause_id", jsonOb.getInt("bdb_cause_id"));
                if (!jsonOb.isNull("bdb_part_id"))
                    values.put("bdb_part_id", jsonOb.getInt("bdb_part_id"));
                if (!jsonOb.isNull("bdb_solution_id"))
                    values.put("bdb_solution_id", jsonOb.getInt("bdb_solution_id"));


                db.insert("fault_config", null, values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        db.close();

        login.progressBar.setProgress(80);
        // The language id is sent as text; for example, 2 becomes "2".
        String language = String.valueOf(login.languageId);

        RequestParams params = new RequestParams();
        params.put("action", 40); //list types
        params.put("language_id", language);

        // TypesSyncHandler continues the chain and writes the types table.
        ApiClient.request(this.login.context, "", params, new TypesSyncHandler(this.login));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        // A failure ends the chain at 50 and shows the login form again with an alert.
        Log.d("LOGBUG", "onFailure(int, Header[], Throwable, JSONArray) was not overriden, but callback was received");
        login.syncFailed();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // A string reply counts as a failed sync even when the status is a success.
        Log.d("LOG", "onSuccess(int, Header[], String) was not overriden, but callback was received");
        login.syncFailed();

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.d("LOG", "onFailure(int, Header[], String, Throwable) was not overriden, but callback was received");
        login.syncFailed();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        login.syncFailed();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        login.syncFailed();
    }

}
