// Stand-in for a Pushwoosh SDK internal (obfuscated com.pushwoosh.inapp.f.d): an in-app resource
// state; a(state) tells whether it is ready.
package com.pushwoosh.inapp.f;

public class d_2 {
    public boolean ready;

    public static boolean a(d_2 state) {
        return state.ready;
    }
}
