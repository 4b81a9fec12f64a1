/*
 * Passes each notification to Pushwoosh's default factory unchanged. The only addition is a log
 * line holding the incoming message's JSON.
 */
package com.norritro.weo.PushNotification;

import android.app.Notification;
import android.graphics.Bitmap;
import android.util.Log;

import com.pushwoosh.notification.PushMessage;
import com.pushwoosh.notification.PushwooshNotificationFactory;

public class MyNotificationFactory extends PushwooshNotificationFactory {

    @Override
    public Bitmap getLargeIcon(PushMessage message) {
        return super.getLargeIcon(message);
    }

    @Override
    public Notification onGenerateNotification(PushMessage pushMessage) {
        // The log is written before the default build, so the payload is recorded even if building
        // the notification fails.
        Log.d("Push Notification", "onGenerateNotification: " + pushMessage.toJson().toString());
        return super.onGenerateNotification(pushMessage);
    }

}
