// Stand-in for a Pushwoosh SDK internal (obfuscated com.pushwoosh.internal.platform.utils.a.g): a
// value lookup; a_3 receives the value, a(lookup, holder, value) stores it in the holder.
package com.pushwoosh.internal.platform.utils.a_2;

import com.pushwoosh.internal.platform.utils.b_2;

public class g_2 {
    public interface a_3 {
        void a(String value);
    }

    public static void a(g_2 lookup, b_2 holder, String value) {
        holder.value = value;
    }
}
