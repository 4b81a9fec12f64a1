// Stand-in for the Pushwoosh SDK's GDPR consent manager (com.pushwoosh.GDPRManager): d keeps the
// result of a consent request and hands it on to the waiting callback.
package com.pushwoosh;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

public class GDPRManager {
    public Result lastResult;

    public static void d(GDPRManager manager, Callback callback, Result result) {
        manager.lastResult = result;
        if (callback != null) {
            callback.process(result);
        }
    }
}
