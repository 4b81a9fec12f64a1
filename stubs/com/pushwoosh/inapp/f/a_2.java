// Stand-in for a Pushwoosh SDK internal (obfuscated com.pushwoosh.inapp.f.a): d_2 is its check hook.
package com.pushwoosh.inapp.f;

public class a_2 {
    public interface d_2 {
        boolean check();
    }
}
