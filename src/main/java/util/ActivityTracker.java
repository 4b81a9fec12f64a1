/*
 * Implements all seven activity lifecycle callbacks as empty methods, so a registered instance
 * reacts to no lifecycle event.
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The activity lifecycle callbacks the main screen registers once per process.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts as null; nothing in this class sets it.
     */
    public static ActivityTracker instance;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
