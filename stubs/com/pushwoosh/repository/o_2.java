// Stand-in for a Pushwoosh SDK internal (obfuscated com.pushwoosh.repository.o): a pending
// registration request; c and d keep the result it got, b keeps it in the registration preferences.
package com.pushwoosh.repository;

import com.pushwoosh.function.Result;

public class o_2 {
    public Result lastResult;

    public static void c(o_2 request, Result result) {
        request.lastResult = result;
    }

    public static void d(o_2 request, Result result) {
        request.lastResult = result;
    }

    public static void b(RegistrationPrefs prefs, Result result) {
        prefs.lastResult = result;
    }
}
