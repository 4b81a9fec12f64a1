/*
 * Response handler that only logs. An array reply writes a success line, and the failure and
 * string overloads write warnings through the library's logger, passing the throwable where there
 * is one. The activity given to the constructor is not stored, so nothing on screen changes.
 */
package app.login.handlers;

import android.util.Log;

import com.norritro.weo.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

public class DebugResponseHandler extends JsonHttpResponseHandler {

    public DebugResponseHandler(MainActivity activity) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Log.d("Debug:", "success");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        AsyncHttpClient.log.w("debug", "onFailure(int, Header[], Throwable, JSONArray) was not overriden, but callback was received", throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // A string success has no throwable, so this warning carries only the message.
        AsyncHttpClient.log.w("debug", "onSuccess(int, Header[], String) was not overriden, but callback was received");

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        AsyncHttpClient.log.w("debug", "onFailure(int, Header[], String, Throwable) was not overriden, but callback was received", throwable);

    }


}
