// Stand-in for the Pushwoosh SDK's rich-media screen (com.pushwoosh.inapp.view.RichMediaWebActivity):
// e(result) keeps the result of the last rich-media load.
package com.pushwoosh.inapp.view;

import com.pushwoosh.function.Result;

public class RichMediaWebActivity {
    public static Result lastResult;

    public static void e(Result result) {
        lastResult = result;
    }
}
