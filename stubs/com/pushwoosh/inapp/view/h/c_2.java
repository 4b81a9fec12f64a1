// Stand-in for a Pushwoosh SDK internal (obfuscated com.pushwoosh.inapp.view.h.c): a rich-media
// view's pending loads; a keeps each load's result under its code.
package com.pushwoosh.inapp.view.h;

import com.pushwoosh.function.Result;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    public final Map<String, Result> results = new HashMap<>();

    public static void a(c_2 view, String code, Result result) {
        view.results.put(code, result);
    }
}
