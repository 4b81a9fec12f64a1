// Stand-in for the Pushwoosh SDK's handler of incoming pushes
// (com.pushwoosh.notification.handlers.message.user.NotificationMessageHandler).
package com.pushwoosh.notification.handlers.message.user;

import com.pushwoosh.notification.PushMessage;

public abstract class NotificationMessageHandler {
    public abstract void handleNotification(PushMessage message);
}
