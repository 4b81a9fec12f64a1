/*
 * Runnable that, when run, logs the work spec's id under the tracker's tag and passes the spec to
 * the scheduler held by the given DelayedWorkTracker.
 */
package app.work;

import androidx.work.impl.model.WorkSpec;

import app.work2.Logger;

/**
 * {@link Runnable} that hands a work spec to the scheduler of a {@link DelayedWorkTracker}.
 */
public class ScheduleWorkRunnable implements Runnable {

    public final DelayedWorkTracker tracker;
    public final WorkSpec workSpec;

    public ScheduleWorkRunnable(DelayedWorkTracker tracker, WorkSpec workSpec) {
        this.tracker = tracker;
        this.workSpec = workSpec;
    }

    @Override
    public void run() {
        Logger.getInstance().debug(DelayedWorkTracker.TAG, "Scheduling work " + workSpec.id);
        tracker.scheduler.schedule(workSpec);
    }
}
