// Stand-in for a Pushwoosh SDK internal (obfuscated com.pushwoosh.internal.platform.utils.b): a
// holder of a looked-up value.
package com.pushwoosh.internal.platform.utils;

public class b_2 {
    public String value;
}
