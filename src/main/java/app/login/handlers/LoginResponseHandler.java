/*
 * Reads the server's reply to a login attempt, taking the first object of an array reply. A user
 * who is logged in or an admin has the auth value, user id, main company id and admin flag saved
 * in the userAuth preferences. That user is also given to Pushwoosh as the in-app user id, and
 * login.fetchOptions() is called. Otherwise an alert says the account is not enabled when
 * mobile_access is true, or that the credentials are wrong. The remaining overloads here only log.
 */
package app.login.handlers;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.norritro.weo.Login;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pushwoosh.inapp.PushwooshInApp;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseHandler extends JsonHttpResponseHandler {

    public final Login login;

    public LoginResponseHandler(Login login) {
        this.login = login;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // The keyboard is hidden and the welcome toast shown before the reply is read, so both
        // happen even when the reply holds no object or a denied user.
        InputMethodManager imm = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow((login.etPasswort).getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        Toast.makeText(login.getApplicationContext(), "Willkommen", Toast.LENGTH_LONG).show();

        try {
            // Only the first element is read. An empty array throws JSONException, which is caught
            // below and leaves the form without any dialog.
            JSONObject userDetails = response.getJSONObject(0);

            // A reply without admin gets false, so the getBoolean below does not throw for
            // ordinary users.
            if(!userDetails.has("admin")){
                userDetails.put("admin", false);
            }
            if (userDetails.getBoolean("loggedin") || userDetails.getBoolean("admin")) {

                userDetails.getString("app_id");
                // Each key is applied on its own, so a reply lacking user_id keeps the auth value
                // already written and stops before fetchOptions.
                login.getApplicationContext().getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit().putString("com.norritro.auth", userDetails.getString("app_id")).apply();
                login.getApplicationContext().getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit().putString("com.norritro.user_id", userDetails.getString("user_id")).apply();
                PushwooshInApp.getInstance().setUserId(userDetails.getString("user_id"));
                login.getApplicationContext().getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit().putString("com.norritro.main_company_id", userDetails.getString("main_company_id")).apply();
                // optInt reads the false placed above as 0, so a reply without "admin" stores
                // "false" and still reaches fetchOptions.
                if (userDetails.optInt("admin") == 1) {
                    login.getApplicationContext().getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit().putString("com.norritro.admin", "true").apply();
                } else {
                    login.getApplicationContext().getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit().putString("com.norritro.admin", "false").apply();
                }
                login.fetchOptions();

            } else if (userDetails.getBoolean("mobile_access")) {
                // mobile_access is read only when the user is neither logged in nor an admin.
                new AlertDialog.Builder(login).setTitle("Oops!").setMessage(Html.fromHtml("<font color='#1f87bd'>Account nicht freigeschaltet! Bitte wenden Sie sich an Ihren Betriebsführer...</font>")).setPositiveButton(android.R.string.yes, DialogClickListener.NONE).setIcon(android.R.drawable.ic_dialog_alert).show();
            } else {
                new AlertDialog.Builder(login).setTitle("Oops!").setMessage(Html.fromHtml("<font color='#1f87bd'>Benutzername oder Passwort falsch...</font>")).setPositiveButton(android.R.string.yes, AlertClickListener.NONE).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.d("scuess", "1");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // This is logged only; the form stays as it is and no sync starts.
        Log.d("problem: ", throwable.toString() + " . " + statusCode + " header: " + Arrays.toString(headers));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.d("LOG", "Failure2 -> " + responseString + " Trhowable: " + throwable.toString());
    }

}
