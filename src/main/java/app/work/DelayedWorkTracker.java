/*
 * Holds a work scheduler, a RunnableScheduler clock and a map from string keys to runnables that starts
 * empty; ScheduleWorkRunnable reads the scheduler and the shared log tag from here.
 */
package app.work;

import java.util.HashMap;
import java.util.Map;

import androidx.work.RunnableScheduler;

import app.work2.Logger;

import androidx.work.impl.Scheduler;

public class DelayedWorkTracker {
    public static final String TAG = Logger.createTag("DelayedWorkTracker");

    public final Scheduler scheduler;
    public final RunnableScheduler clock;
    public final Map<String, Runnable> runnables;

    public DelayedWorkTracker(Scheduler scheduler, RunnableScheduler clock) {
        this.scheduler = scheduler;
        this.clock = clock;
        runnables = new HashMap<>();
    }

}
