/*
 * Applies a push message's badge count to the app badge. When the message is additive, a count of
 * 2 goes to addBadgeNumber; otherwise it goes to setBadgeNumber.
 */
package com.pushwoosh.badge.b;

import com.pushwoosh.badge.PushwooshBadge;
import com.pushwoosh.notification.PushMessage;
import com.pushwoosh.notification.handlers.message.user.NotificationMessageHandler;

public class a_2 extends NotificationMessageHandler {
    @Override
    public void handleNotification(PushMessage message) {
        int badgeNumber = message.getBadges();
        if (message.isBadgesAdditive()) {
            PushwooshBadge.addBadgeNumber(badgeNumber);
        } else {
            PushwooshBadge.setBadgeNumber(badgeNumber);
        }
    }
}
