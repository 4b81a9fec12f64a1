// Stand-in for the launcher badge updater interface inside the Pushwoosh badge plugin (obfuscated
// com.pushwoosh.badge.d.a.a): a() lists the launcher packages it serves, a(context, component, count)
// sets the badge.
package com.pushwoosh.badge.d.a;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface a_2 {
    List<String> a();

    void a(Context context, ComponentName componentName, int count) throws b_2;
}
