/*
 * Tests that ScheduleWorkRunnable hands its WorkSpec to the scheduler inside DelayedWorkTracker. A
 * stub Scheduler records every spec it gets, and a RunnableScheduler with empty methods ensures
 * that nothing runs later. After run(), the test checks that exactly this spec was scheduled and
 * that the tracker holds no runnables.
 */
package app.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.work.RunnableScheduler;
import androidx.work.impl.Scheduler;
import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleWorkRunnableTest {

    @Test
    public void runHandsTheSpecToTheTrackersScheduler() {
        List<WorkSpec> scheduled = new ArrayList<>();
        // Records the scheduled specs and ignores cancellation, which is all this test needs.
        Scheduler scheduler = new Scheduler() {
            @Override
            public void schedule(WorkSpec... workSpecs) {
                scheduled.addAll(Arrays.asList(workSpecs));
            }

            @Override
            public void cancel(String workSpecId) {
            }

            @Override
            public boolean hasLimitedSchedulingSlots() {
                return false;
            }
        };
        // Does nothing, so no delayed runnable can run during the test.
        RunnableScheduler clock = new RunnableScheduler() {
            @Override
            public void scheduleWithDelay(long delayInMillis, Runnable runnable) {
            }

            @Override
            public void cancel(Runnable runnable) {
            }
        };
        DelayedWorkTracker tracker = new DelayedWorkTracker(scheduler, clock);
        WorkSpec spec = new WorkSpec("spec-1", "com.example.Worker");

        // run() executes directly on the test thread, so the checks that follow see its effects at
        // once.
        new ScheduleWorkRunnable(tracker, spec).run();

        assertEquals(1, scheduled.size());
        assertSame(spec, scheduled.get(0));
        // No pending runnables remain in the tracker after the spec has been handed over.
        assertTrue(tracker.runnables.isEmpty());
        assertEquals("WM-DelayedWorkTracker", DelayedWorkTracker.TAG);
    }
}
