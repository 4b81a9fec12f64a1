// Stand-in for the Pushwoosh SDK's push handling hook (com.pushwoosh.notification.
// NotificationServiceExtension). The push service takes the extension fromManifest (the app's
// subclass named by the meta-data "com.pushwoosh.notification_service_extension", which overrides
// onMessageReceived and startActivityForPushMessage) and hands it each incoming push through
// handleMessage and each opened push through handleNotificationOpened.
package com.pushwoosh.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.badge.b.a_2;

import java.util.List;

public class NotificationServiceExtension {
    private Context applicationContext;

    // An incoming push: the badge plugin's handler applies its badge; unless the extension claims
    // the push, the notification factory builds a tray notification for it.
    public final void handleMessage(Context context, PushMessage message) {
        applicationContext = context.getApplicationContext();
        new a_2().handleNotification(message);
        if (!onMessageReceived(message)) {
            PushwooshNotificationFactory factory = createFactory(applicationContext);
            factory.applicationContext = applicationContext;
            Notification notification = factory.onGenerateNotification(message);
            if (notification != null) {
                NotificationManagerCompat manager = NotificationManagerCompat.from(applicationContext);
                manager.createNotificationChannel(new NotificationChannelCompat.Builder(
                        PushwooshNotificationFactory.CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                        .setName(PushwooshNotificationFactory.CHANNEL_ID).build());
                manager.notify((int) System.currentTimeMillis(), notification);
            }
        }
    }

    // The user opened the push's notification: it becomes the launch notification and the app is
    // started for it.
    public final void handleNotificationOpened(Context context, PushMessage message) {
        applicationContext = context.getApplicationContext();
        Pushwoosh.getInstance().setLaunchNotification(message);
        startActivityForPushMessage(message);
    }

    // Returns true when the app handled the push itself, so no notification is shown.
    protected boolean onMessageReceived(PushMessage message) {
        return false;
    }

    // Starts the app's launcher activity with the push payload as extra.
    protected void startActivityForPushMessage(PushMessage message) {
        Context context = getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Pushwoosh.PUSH_RECEIVE_EVENT, message.toJson().toString());
            context.startActivity(intent);
        }
    }

    protected Context getApplicationContext() {
        return applicationContext;
    }

    protected boolean isAppOnForeground() {
        Context context = getApplicationContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && context.getPackageName().equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    // The extension named by the manifest meta-data "com.pushwoosh.notification_service_extension",
    // else the default one: the one the push service hands pushes to.
    public static NotificationServiceExtension fromManifest(Context context) {
        NotificationServiceExtension extension = (NotificationServiceExtension)
                fromMetaData(context, "com.pushwoosh.notification_service_extension");
        return extension != null ? extension : new NotificationServiceExtension();
    }

    // The factory named by the manifest meta-data "com.pushwoosh.notification_factory", else the
    // default one.
    private static PushwooshNotificationFactory createFactory(Context context) {
        PushwooshNotificationFactory factory = (PushwooshNotificationFactory)
                fromMetaData(context, "com.pushwoosh.notification_factory");
        return factory != null ? factory : new PushwooshNotificationFactory();
    }

    // A new instance of the class the app's meta-data names under the key, or null.
    private static Object fromMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String name = metaData != null ? metaData.getString(key) : null;
            if (name != null) {
                if (name.startsWith(".")) {
                    name = context.getPackageName() + name;
                }
                return Class.forName(name).getDeclaredConstructor().newInstance();
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            // falls back to the default
        }
        return null;
    }
}
