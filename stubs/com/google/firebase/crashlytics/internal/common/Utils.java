// Stand-in for Firebase Crashlytics' utilities: the executor that task continuations run on.
package com.google.firebase.crashlytics.internal.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utils {
    public static final ExecutorService TASK_CONTINUATION_EXECUTOR_SERVICE = Executors.newCachedThreadPool();
}
