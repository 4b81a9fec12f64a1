/*
 * Checks small pieces of the work library in this package: how log tags are cut to length, how a
 * one-time request copies its builder, which work states count as finished, and the text names of
 * operation states and worker threads. SyncWorker is a worker that does nothing and succeeds; only
 * its class is used, as the worker class of the built request.
 */
package app.work2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.OverwritingInputMerger;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkApiTest {

    /**
     * Minimal worker whose class name is what the request's spec and tags are expected to carry;
     * doWork never runs in these tests.
     */
    public static class SyncWorker extends Worker {
        public SyncWorker(Context context, WorkerParameters params) {
            super(context, params);
        }

        @Override
        public Result doWork() {
            return Result.success();
        }
    }

    @Test
    public void tagsKeepAtMostTwentyCharactersOfThePrefix() {
        assertEquals("WM-InputMerger", InputMerger.TAG);
        // The prefix here has 25 characters and only the first 20, A through T, survive after
        // "WM-", so the tag is "WM-" plus 20 characters.
        assertEquals("WM-ABCDEFGHIJKLMNOPQRST", Logger.createTag("ABCDEFGHIJKLMNOPQRSTUVWXY"));
    }

    @Test
    public void oneTimeRequestTakesTheBuildersSpecWithTheOverwritingMerger() {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(SyncWorker.class);
        // The request is built straight from the builder, so it must take the builder's id and
        // spec: the worker class name, the overwriting merger as input merger, and that class name
        // as a tag.
        OneTimeWorkRequest request = new OneTimeWorkRequest(builder);

        assertEquals(builder.mId, request.id);
        assertEquals(SyncWorker.class.getName(), request.workSpec.workerClassName);
        assertEquals(OverwritingInputMerger.class.getName(), request.workSpec.inputMergerClassName);
        assertTrue(request.tags.contains(SyncWorker.class.getName()));
    }

    @Test
    public void onlySucceededFailedAndCancelledAreFinished() {
        assertTrue(WorkState.SUCCEEDED.isFinished());
        assertTrue(WorkState.FAILED.isFinished());
        assertTrue(WorkState.CANCELLED.isFinished());
        assertFalse(WorkState.ENQUEUED.isFinished());
        assertFalse(WorkState.RUNNING.isFinished());
        assertFalse(WorkState.BLOCKED.isFinished());
    }

    @Test
    public void statesAndThreadsAreNamed() {
        assertEquals("SUCCESS", Operation.SUCCESS.toString());
        assertEquals("FAILURE (disk full)", new Operation.State.Failure(new Exception("disk full")).toString());
        // Each factory is new, so its first thread is numbered 1; the boolean switches the name
        // prefix from "androidx.work-" to "WM.task-".
        assertEquals("androidx.work-1", new WorkerThreadFactory(null, false).newThread(() -> { }).getName());
        assertEquals("WM.task-1", new WorkerThreadFactory(null, true).newThread(() -> { }).getName());
    }
}
