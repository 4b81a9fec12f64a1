// Stand-in for the broadcast helper inside the Pushwoosh badge plugin (obfuscated
// com.pushwoosh.badge.d.a.e.a): a(context, intent) tells whether any receiver takes the broadcast.
package com.pushwoosh.badge.d.a.e;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class a_2 {
    public static boolean a(Context context, Intent intent) {
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        return receivers != null && receivers.size() > 0;
    }
}
