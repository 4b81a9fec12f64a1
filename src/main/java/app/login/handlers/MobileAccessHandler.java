/*
 * Checks the mobile_access flag of the first object in an array reply. If it is true,
 * login.fetchOptions() runs. Otherwise action 61 is sent with this device's Pushwoosh hardware id,
 * and LogoutResponseHandler handles the reply. The string failure and JSONObject overloads call
 * login.syncFailed(), and the others fall back to the library's defaults.
 */
package app.login.handlers;

import android.util.Log;

import com.norritro.weo.Login;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pushwoosh.Pushwoosh;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;

public class MobileAccessHandler extends JsonHttpResponseHandler {
    public final Login login;

    public MobileAccessHandler(Login login) {
        this.login = login;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        try {
            approve(this.login, response);
        } catch (JSONException e) {
            // An empty array or a missing mobile_access throws and is only printed, so neither
            // fetchOptions nor the logout request runs.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.d("LOG", "Failure2 -> " + responseString + " Trhowable: " + throwable.toString());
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

    /**
     * Static and given the login explicitly, so it uses no field of the handler.
     */
    private static void approve(final Login login, JSONArray response) throws JSONException {
        JSONObject userDetails = response.getJSONObject(0);
        if (userDetails.getBoolean("mobile_access")) {
            login.fetchOptions();
        } else {
            // no mobile access: unregister this device on the server
            RequestParams params = new RequestParams();
            params.put("action", 61);
            params.put("hardware_id", Pushwoosh.getInstance().getHwid());
            ApiClient.request(login.context, "", params, new LogoutResponseHandler(login));
        }
    }

}
