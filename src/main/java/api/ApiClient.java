package api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import app.login.handlers.AuthHelper;

/**
 * Sends every request of the app to the portal. The server origin is the one setting that points
 * the app at its backend: the system property "weo.origin", by default the portal itself.
 */
public class ApiClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static String origin() {
        return System.getProperty("weo.origin", "https://portal.example");
    }

    /**
     * Posts the params to the app endpoint; the caller and the stored auth are added when the
     * caller has not set them.
     */
    public static void request(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        if (!params.has("caller")) params.put("caller", "Android");
        if (!params.has("auth")) params.put("auth", AuthHelper.getAuth(context));
        client.post(context, origin() + "/we/portal/app/get.asp" + url, params, handler);
    }

    /**
     * Asks the grid operators' service for its current operations.
     */
    public static void fetchOperations(RequestParams params, ResponseHandlerInterface handler) {
        client.post(origin() + "/we/portal/app/operations.asp", params, handler);
    }
}
