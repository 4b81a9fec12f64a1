package app.login.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norritro.weo.Login;
import com.norritro.weo.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

/**
 * Logout from the main screen, run after the server confirms: clears local data and returns to
 * login.
 */
public class MainLogoutHandler extends JsonHttpResponseHandler {
    public final MainActivity activity;

    public MainLogoutHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // Data is cleared before Login starts, so the new screen never sees the old user's tables
        // or files.
        AuthHelper.clearDatabases(activity.getApplicationContext());
        AuthHelper.clearCaches(activity.getApplicationContext());
        AuthHelper.clearLocalFiles(activity.getApplicationContext());
        SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit();
        // The stored user id is removed, so the Login started below shows its form, and the auth
        // value with it, so no request sends the old user's credentials.
        editor.remove("com.norritro.user_id");
        editor.remove("com.norritro.auth");
        editor.apply();
        activity.startActivity(new Intent(activity.getApplication(), Login.class));
    }
}
