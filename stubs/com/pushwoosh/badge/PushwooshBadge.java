// Stand-in for the Pushwoosh badge plugin's facade (com.pushwoosh.badge.PushwooshBadge): it keeps
// the app icon's badge number.
package com.pushwoosh.badge;

public class PushwooshBadge {
    private static int badgeNumber;

    public static synchronized void setBadgeNumber(int newBadge) {
        badgeNumber = newBadge;
    }

    public static synchronized void addBadgeNumber(int incrementBadge) {
        badgeNumber += incrementBadge;
    }

    public static synchronized int getBadgeNumber() {
        return badgeNumber;
    }
}
