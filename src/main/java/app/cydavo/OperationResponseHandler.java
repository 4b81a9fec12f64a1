/*
 * Handles the reply to an operation request by passing the first entry of its "operations" array
 * to StatusDetailFragment.showOperation. An empty array does nothing, and a missing key is caught
 * and printed.
 */
package app.cydavo;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationResponseHandler extends JsonHttpResponseHandler {

    public final StatusDetailFragment fragment;

    public OperationResponseHandler(StatusDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            // Only the first operation is used, even when the array has more entries.
            if (response.getJSONArray("operations").length() > 0) {
                JSONObject operation = response.getJSONArray("operations").getJSONObject(0);
                StatusDetailFragment.showOperation(fragment, operation);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
