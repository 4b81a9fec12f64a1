// Stand-in for the Pushwoosh SDK's app-event tracker (com.pushwoosh.appevents.PushwooshAppEvents):
// b(key, value) records one app event.
package com.pushwoosh.appevents;

import java.util.LinkedHashMap;
import java.util.Map;

public class PushwooshAppEvents {
    public static final Map<String, String> EVENTS = new LinkedHashMap<>();

    public static void b(String key, String value) {
        synchronized (EVENTS) {
            EVENTS.put(key, value);
        }
    }
}
