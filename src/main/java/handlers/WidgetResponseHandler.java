/*
 * Handles the JSON array reply for one home-screen widget. onSuccess walks each entry, sorts it
 * into one of five counters by its "available" code, writes each count into its button's text in
 * the given RemoteViews, and pushes the views to the widget with appWidgetId. The views, manager
 * and id are fixed when the handler is made.
 */
package handlers;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.norritro.weo.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Counts the turbines of the live status list (action 3333) per availability, as the status list
 * colours them, shows the counts on the widget's buttons and updates the widget.
 */
public class WidgetResponseHandler extends JsonHttpResponseHandler {
    public final RemoteViews remoteViews;
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;

    public WidgetResponseHandler(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId) {
        this.remoteViews = remoteViews;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        int warning = 0, maintenance = 0, notAvailable = 0, availableStands = 0, available = 0;
        for (int i = 0; i < response.length(); i++) {
            try {
                // A null or absent "available" becomes -1 and falls to the default branch, so it
                // counts as available, as does any code outside 0 to 5.
                int state = response.getJSONObject(i).isNull("available") ? -1 : response.getJSONObject(i).getInt("available");
                switch (state) {
                    case 0: warning++; break;
                    case 1: case 4: maintenance++; break;
                    case 2: case 5: notAvailable++; break;
                    case 3: availableStands++; break;
                    default: available++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        remoteViews.setTextViewText(R.id.button_not_available, String.valueOf(notAvailable));
        remoteViews.setTextViewText(R.id.button_maintenance, String.valueOf(maintenance));
        remoteViews.setTextViewText(R.id.button_available_stands, String.valueOf(availableStands));
        remoteViews.setTextViewText(R.id.button_warning, String.valueOf(warning));
        remoteViews.setTextViewText(R.id.button_available, String.valueOf(available));
        // The RemoteViews changes above only take effect on the widget through this call.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
}
