// Stand-in for a Pushwoosh SDK internal (obfuscated com.pushwoosh.repository.g): a pending repository
// request; a and b keep the result it got.
package com.pushwoosh.repository;

import com.pushwoosh.function.Result;

public class g_2 {
    public Result lastResult;

    public static void a(g_2 request, Result result) {
        request.lastResult = result;
    }

    public static void b(g_2 request, Result result) {
        request.lastResult = result;
    }
}
