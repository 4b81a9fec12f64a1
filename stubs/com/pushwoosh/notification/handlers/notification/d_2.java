// Stand-in for a Pushwoosh SDK internal (obfuscated com.pushwoosh.notification.handlers.notification.d):
// b() names the command type of a push-opened report.
package com.pushwoosh.notification.handlers.notification;

public class d_2 {
    public static String b() {
        return "pushStat";
    }
}
