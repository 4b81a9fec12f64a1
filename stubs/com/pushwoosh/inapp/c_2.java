// Stand-in for a Pushwoosh SDK internal (obfuscated com.pushwoosh.inapp.c): an in-app request; c
// keeps its result and hands it on to the waiting callback.
package com.pushwoosh.inapp;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

public class c_2 {
    public Result lastResult;

    public static void c(c_2 request, Callback callback, Result result) {
        request.lastResult = result;
        if (callback != null) {
            callback.process(result);
        }
    }
}
