// Stand-in for the Pushwoosh SDK's default notification factory (com.pushwoosh.notification.
// PushwooshNotificationFactory): builds the tray notification for a push from its "header" and
// "title".
package com.pushwoosh.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

public class PushwooshNotificationFactory {
    static final String CHANNEL_ID = "pushwoosh";

    Context applicationContext;

    // The push's large icon; the stand-in loads no images, so there is none.
    public Bitmap getLargeIcon(PushMessage message) {
        return null;
    }

    public Notification onGenerateNotification(PushMessage pushMessage) {
        Context context = getApplicationContext();
        JSONObject json = pushMessage.toJson();
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(json.optString("header", null))
                .setContentText(json.optString("title", null))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setLargeIcon(getLargeIcon(pushMessage))
                .setAutoCancel(true)
                .build();
    }

    public final Context getApplicationContext() {
        return applicationContext;
    }
}
