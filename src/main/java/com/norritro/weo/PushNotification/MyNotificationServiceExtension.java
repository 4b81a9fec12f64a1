/*
 * Shows each Pushwoosh message's header and title as a long toast. A message that arrives while
 * the app is in the foreground has its toast queued on the main thread, and the handler returns
 * true. Otherwise it returns false and shows nothing. Opening a notification runs the default
 * activity start first and then shows the same toast.
 */
package com.norritro.weo.PushNotification;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationServiceExtension extends NotificationServiceExtension {
    @Override
    public boolean onMessageReceived(final PushMessage message) {
        Log.d("Push Notification", "NotificationService.onMessageReceived: " + message.toJson().toString());


        if (isAppOnForeground()) {
            // handle the push on the UI thread

            Handler mainHandler = new Handler(getApplicationContext().getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    handlePush(message);
                }
            };
            mainHandler.post(myRunnable);
            // True is returned once the post is queued, before handlePush has run.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void startActivityForPushMessage(PushMessage message) {
        super.startActivityForPushMessage(message);
        Log.d("Push Notification", message.toString());
        handlePush(message);
    }

    private void handlePush(PushMessage pushMessage) {
        try {
            JSONObject jsonObject = pushMessage.toJson();
            // getString throws JSONException when either key is missing. A payload without
            // "header" or "title" therefore prints a stack trace and shows no toast.
            Log.d("Push Notification", "handle Push: " + jsonObject.getString("header") + " | " + jsonObject.getString("title"));
            Toast.makeText(getApplicationContext(), jsonObject.getString("header") + " | " + jsonObject.getString("title"), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
