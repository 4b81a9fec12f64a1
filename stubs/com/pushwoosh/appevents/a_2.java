// Stand-in for a Pushwoosh SDK internal (obfuscated com.pushwoosh.appevents.a): c_2 is its listener
// for app events, called with the event name and value.
package com.pushwoosh.appevents;

public class a_2 {
    public interface c_2 {
        void a(String key, String value);
    }
}
