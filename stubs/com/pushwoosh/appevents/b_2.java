// Stand-in for a Pushwoosh SDK internal (obfuscated com.pushwoosh.appevents.b): an app-event
// recorder; c(recorder, key, value) records one event on it.
package com.pushwoosh.appevents;

import java.util.LinkedHashMap;
import java.util.Map;

public class b_2 {
    public final Map<String, String> events = new LinkedHashMap<>();

    public static void c(b_2 recorder, String key, String value) {
        recorder.events.put(key, value);
    }
}
