/*
 * Provides a home-screen widget. For each widget being updated, it builds that widget's views and
 * makes every clickable area trigger an update of just that widget. It then sends an API request
 * whose WidgetResponseHandler receives the views, the manager and the widget id. Within this class
 * the views are never passed to appWidgetManager; they go only to that handler. Enabling and
 * disabling the widget do nothing.
 */
package com.norritro.weo.Widget.WidgetStatus;

import handlers.WidgetResponseHandler;
import api.ApiClient;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.widget.RemoteViews;

import com.norritro.weo.R;
import com.loopj.android.http.RequestParams;

public class WidgetStatus extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetstatus);

            //Create pending intent after user clicks on widget to trigger updating data
            Intent intent = new Intent(context, WidgetStatus.class);
            // A tap broadcasts ACTION_APPWIDGET_UPDATE back to this provider with only this
            // widget's id, so onUpdate runs again for that single widget.
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,new int[]{appWidgetId});
            PendingIntent pendingIntent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Using appWidgetId as the request code keeps a separate PendingIntent for each
                // widget. If the codes were shared, FLAG_UPDATE_CURRENT would overwrite another
                // widget's id extra.
                pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The whole layout and all five status buttons share one intent, so a tap anywhere
            // gives the same refresh.
            remoteViews.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.button_not_available, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.button_maintenance, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.button_available_stands, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.button_warning, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.button_available, pendingIntent);

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            RequestParams params = new RequestParams();
            params.put("action", 3333);
            // A new RemoteViews and handler are created for each id, so each response is tied to
            // its own widget.
            ApiClient.request(context, "", params, new WidgetResponseHandler(remoteViews, appWidgetManager, appWidgetId));

        }

    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }
}
