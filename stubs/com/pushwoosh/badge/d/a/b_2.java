// Stand-in for the badge failure inside the Pushwoosh badge plugin (obfuscated com.pushwoosh.badge.d.a.b).
package com.pushwoosh.badge.d.a;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }
}
