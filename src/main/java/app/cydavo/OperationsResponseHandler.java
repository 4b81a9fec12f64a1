/*
 * Handles the reply to an operations request: a non-empty "operations" array shows its first
 * entry. An empty array falls back to loading EDI operations for the fragment's grid_key1, so a
 * detail view still tries a second source.
 */
package app.cydavo;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationsResponseHandler extends JsonHttpResponseHandler {

    public final StatusDetailFragment fragment;

    public OperationsResponseHandler(StatusDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            if (response.getJSONArray("operations").length() > 0) {
                JSONObject operation = response.getJSONArray("operations").getJSONObject(0);
                StatusDetailFragment.showOperation(fragment, operation);
            } else {
                // fragment.data must hold grid_key1, or getString throws and the fallback is
                // skipped.
                StatusDetailFragment.loadEdiOperations(fragment, fragment.data.getString("grid_key1"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
