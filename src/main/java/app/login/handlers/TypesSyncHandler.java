/*
 * Handles the types step of the login sync. A JSON array replaces the types table, the progress
 * bar moves to 90, and action 103 is requested with ChecklistSyncHandler as the next handler. Each
 * element must supply id, typename_id, language_id and name, and an element missing any of them is
 * skipped. Every other reply overload calls login.syncFailed(), so no checklist request is sent.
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

public class TypesSyncHandler extends JsonHttpResponseHandler {

    public final Login login;

    public TypesSyncHandler(Login login) {
        this.login = login;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        DatabaseHelper databaseHandler_types = new DatabaseHelper(login.getApplicationContext());
        SQLiteDatabase db_types = databaseHandler_types.getWritableDatabase();

        // Rows of every language are deleted, not only the requested one, so the table holds just
        // this reply.
        db_types.delete("types", null, null);

        for (int j = 0; j < response.length(); j++) {
            try {
                JSONObject jsonObj = response.getJSONObject(j);

                ContentValues values = new ContentValues();
                // One missing or non-numeric field throws before the insert, so the whole element
                // is dropped; for example, an element without typename_id adds no row.
                values.put("id", jsonObj.getInt("id"));
                values.put("typename_id", jsonObj.getInt("typename_id"));
                values.put("language_id", jsonObj.getInt("language_id"));
                values.put("name", jsonObj.getString("name"));

                db_types.insert("types", null, values);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The handle is closed before the next request, so the checklist step opens its own.
        db_types.close();

        login.progressBar.setProgress(90);

        RequestParams params = new RequestParams();
        params.put("action", 103);
        // This request carries no language id, unlike the types request.
        ApiClient.request(login.context, "", params, new ChecklistSyncHandler(login));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        // Every failure overload ends the sync at 80 and shows the login form again with an alert.
        Log.d("logBug", "onFailure(int, Header[], Throwable, JSONArray) was not overriden, but callback was received");
        login.syncFailed();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // A string reply counts as a failure, even with a success status.
        Log.d("logBug", "onSuccess(int, Header[], String) was not overriden, but callback was received");
        login.syncFailed();

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.d("logBug", "onFailure(int, Header[], String, Throwable) was not overriden, but callback was received");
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
