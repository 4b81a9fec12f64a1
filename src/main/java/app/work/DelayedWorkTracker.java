/*
 * Holds a work scheduler, a CameraUpdate clock and a map from string keys to runnables that starts
 * empty; ScheduleWorkRunnable reads the scheduler and the shared log tag from here.
 */
package app.work;

import java.util.HashMap;
import java.util.Map;

import app.core.CameraUpdate;

import app.work2.Logger;

public class DelayedWorkTracker {
    public static final String TAG = Logger.createTag("DelayedWorkTracker");

    public final WorkScheduler scheduler;
    public final CameraUpdate clock;
    public final Map<String, Runnable> runnables;

    public DelayedWorkTracker(WorkScheduler scheduler, CameraUpdate clock) {
        this.scheduler = scheduler;
        this.clock = clock;
        runnables = new HashMap<>();
    }

}
