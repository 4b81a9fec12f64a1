/*
 * Handles the step of the login sync that sets progress to 25. A JSON array reply replaces the
 * windparks table and then requests action 101, whose reply goes to WkaSyncHandler. Each element
 * supplies cydavo_id from id, plus eza_name, with latitude and longitude stored only when present.
 * Every other reply overload, success or failure, calls login.syncFailed(), and no further request
 * is sent.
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

public class CydavoSyncHandler extends JsonHttpResponseHandler {

    public final Login login;

    public CydavoSyncHandler(Login login) {
        this.login = login;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        DatabaseHelper databaseHelper = new DatabaseHelper(login.getApplicationContext());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // All parks are deleted first, so the table holds only what this reply carries; an empty
        // array leaves it empty.
        db.delete("windparks", null, null);

        for (int j = 0; j < response.length(); j++) {
            try {
                JSONObject jsonOb = response.getJSONObject(j);

                ContentValues values = new ContentValues();
                values.put("cydavo_id", jsonOb.getInt("id"));
                values.put("eza_name", jsonOb.getString("eza_name"));
                // Each coordinate is checked on its own, so a park with only latitude stores
                // latitude alone.
                if (jsonOb.has("latitude")) {
                    values.put("latitude", jsonOb.getDouble("latitude"));
                }
                if (jsonOb.has("longitude")) {
                    values.put("longitude", jsonOb.getDouble("longitude"));
                }
                db.insert("windparks", null, values);
            } catch (JSONException e) {
                // A missing or mistyped id or eza_name skips that element; the others are still
                // inserted.
                e.printStackTrace();
            }
        }
        db.close();

        login.progressBar.setProgress(25);
        RequestParams params = new RequestParams();
        params.put("action", 101);
        // The next request goes out only after db.close, so the turbine step starts with the park
        // table written.
        ApiClient.request(login.context, "", params, new WkaSyncHandler(login));

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        // A failure ends the chain here and shows the login form again with an alert.
        Log.d("LOGBUG", "bölaaa 5");
        login.syncFailed();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Log.d("LOG", "jkljkljkljk");
        login.syncFailed();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.d("LOG", "sgdsdgsdg ");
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
