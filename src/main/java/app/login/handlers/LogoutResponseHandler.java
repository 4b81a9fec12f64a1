/*
 * Completes a logout tied to the Login screen. On an array reply it unregisters Pushwoosh push
 * notifications and clears databases, caches and local files through AuthHelper. It then removes
 * the stored user id and auth value and starts a fresh Login activity. Finally it makes the
 * username, password and login button visible again while hiding the loading text. The failure and
 * string overloads only log, leaving state and screen unchanged.
 */
package app.login.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.norritro.weo.Login;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pushwoosh.Pushwoosh;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

public class LogoutResponseHandler extends JsonHttpResponseHandler {
    public final Login login;

    public LogoutResponseHandler(Login login) {
        this.login = login;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // These steps run on every array reply, whatever the array holds, even an empty one.
        Pushwoosh.getInstance().unregisterForPushNotifications();
        AuthHelper.clearDatabases(login.getApplicationContext());
        AuthHelper.clearCaches(login.getApplicationContext());
        AuthHelper.clearLocalFiles(login.getApplicationContext());
        // The user id and the auth value written at login are removed, as at a logout from the
        // main screen; other keys in this preference file stay unless cleared elsewhere.
        SharedPreferences.Editor editor = login.getApplicationContext().getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit();
        editor.remove("com.norritro.user_id");
        editor.remove("com.norritro.auth");
        editor.apply();
        // The views changed below belong to this handler's login instance, not to the newly
        // started activity.
        login.startActivity(new Intent(login.getApplication(), Login.class));
        login.findViewById(R.id.etUsername).setVisibility(View.VISIBLE);
        login.findViewById(R.id.etPasswort).setVisibility(View.VISIBLE);
        login.findViewById(R.id.bLogin).setVisibility(View.VISIBLE);
        login.findViewById(R.id.loading_text).setVisibility(View.INVISIBLE);
        Log.d("Succes", "Device unRegistered on server");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        // A failure only logs; no data is cleared and the form is not shown again.
        Log.d("LOGBUG", "onFailure(int, Header[], Throwable, JSONArray) was not overriden, but callback was received");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Log.d("LOG", "onSuccess(int, Header[], String) was not overriden, but callback was received");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.d("LOG", "onFailure(int, Header[], String, Throwable) was not overriden, but callback was received");

    }
}
