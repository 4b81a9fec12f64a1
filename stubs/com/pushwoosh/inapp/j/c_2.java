// Stand-in for a Pushwoosh SDK internal (obfuscated com.pushwoosh.inapp.j.c): in-app requests whose
// results k, l and m hand on to the waiting callback (m also keeps it on the request).
package com.pushwoosh.inapp.j;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

public class c_2 {
    public Result lastResult;

    public static void k(Callback callback, Result result) {
        if (callback != null) {
            callback.process(result);
        }
    }

    public static void l(Callback callback, Result result) {
        if (callback != null) {
            callback.process(result);
        }
    }

    public static void m(c_2 request, Callback callback, Result result) {
        request.lastResult = result;
        if (callback != null) {
            callback.process(result);
        }
    }
}
