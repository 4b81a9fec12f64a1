/*
 * Handles the reply that ends the login sync chain. A JSON array replaces every row of
 * checklist_templates, storing each element's id as id and its title as name. The progress bar is
 * then set to 100 and MainActivity is started. Any other kind of reply, success or failure, goes
 * to login.syncFailed() instead, so MainActivity is reached only after an array reply.
 */
package app.login.handlers;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norritro.weo.Login;
import com.norritro.weo.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import database.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChecklistSyncHandler extends JsonHttpResponseHandler {

    public final Login login;

    public ChecklistSyncHandler(Login login) {
        this.login = login;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        SQLiteDatabase db = new DatabaseHelper(login.getApplicationContext()).getWritableDatabase();
        // The table is emptied before any element is read, so an empty array leaves it empty and
        // the earlier templates are not kept.
        db.delete("checklist_templates", null, null);

        for (int j = 0; j < response.length(); j++) {
            try {
                JSONObject jsonOb = response.getJSONObject(j);
                ContentValues values = new ContentValues();
                values.put("id", jsonOb.getInt("id"));
                values.put("name", jsonOb.getString("title"));

                db.insert("checklist_templates", null, values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        db.close();
        // Progress reaches 100 only here, after the database is closed.
        this.login.progressBar.setProgress(100);
        this.login.startActivity(new Intent(this.login, MainActivity.class));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        // A failure here shows the login form again with an alert, with all earlier tables already
        // replaced.
        Log.d("logBug", "onFailure(int, Header[], Throwable, JSONArray) was not overriden, but callback was received");
        login.syncFailed();

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // A string reply counts as a failed sync, even with a success status.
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
