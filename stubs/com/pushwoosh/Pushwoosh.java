// Stand-in for the Pushwoosh push SDK's entry class (com.pushwoosh.Pushwoosh): registration with a
// device token, the device's hardware id, user id and tags, app-open events and the push that opened
// the app, all kept in memory for the running process.
package com.pushwoosh;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.notification.PushMessage;
import com.pushwoosh.tags.TagsBundle;

import java.util.UUID;

public class Pushwoosh {
    // Intent extra that carries an opened push's payload to the activity it starts.
    public static final String PUSH_RECEIVE_EVENT = "PUSH_RECEIVE_EVENT";

    private static final Pushwoosh INSTANCE = new Pushwoosh();

    private final String hwid = UUID.randomUUID().toString();
    private String pushToken;
    private String userId;
    private TagsBundle tags;
    private PushMessage launchNotification;
    private int appOpenCount;

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    // Registers the device and hands the callback the device token.
    public void registerForPushNotifications(Callback<String> callback) {
        if (pushToken == null) {
            pushToken = UUID.randomUUID().toString().replace("-", "");
        }
        if (callback != null) {
            callback.process(Result.fromData(pushToken));
        }
    }

    public void unregisterForPushNotifications() {
        pushToken = null;
    }

    public String getHwid() {
        return hwid;
    }

    // The device token, or null while the device is not registered.
    public String getPushToken() {
        return pushToken;
    }

    // The push whose notification opened the app, or null.
    public PushMessage getLaunchNotification() {
        return launchNotification;
    }

    // Called by the notification path when the user opens a push.
    public void setLaunchNotification(PushMessage message) {
        launchNotification = message;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setTags(TagsBundle tags) {
        this.tags = tags;
    }

    public TagsBundle getTags() {
        return tags;
    }

    public void sendAppOpen() {
        appOpenCount++;
    }

    public int getAppOpenCount() {
        return appOpenCount;
    }
}
