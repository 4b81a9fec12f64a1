/*
 * Tests for the upload scheduling actions, run against a fixed clock of 1000 ms. Each test builds
 * an Uploader around an in-memory EventStore, which is passed in for two parameters. Its scheduler
 * lambda records "backend#attempt" strings, and its upload override only records the attempt
 * number. The actions change the store's next call time and the event states, and they report
 * retries through the recorded list.
 */
package app.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.time.Clock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.Listener;
import events.Event;
import store.EventStore;
import transport.TransportContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
    final TransportContext transportContext = new TransportContext("cct");
    /**
     * Always returns 1000, so any next call time equals 1000 plus the delay.
     */
    final Clock clock = () -> 1000L;
    final List<String> scheduled = new ArrayList<>();
    final List<Integer> uploads = new ArrayList<>();
    EventStore store;
    Uploader runner;

    @Before
    public void setUp() {
        store = new EventStore();
        runner = new Uploader(RuntimeEnvironment.getApplication(), store,
                (context, attempt) -> scheduled.add(context.backendName + "#" + attempt), store, clock) {
            @Override
            public void upload(TransportContext context, int attempt) {
                uploads.add(attempt);
            }
        };
    }

    @Test
    public void actionsMoveTheNextCallTimeAndMarkEvents() {
        store.persist(transportContext, "e1");
        store.persist(transportContext, "e2");

        new DelayedScheduleAction(runner, transportContext, 500).execute();
        // 1000 from the clock plus a delay of 500 gives 1500.
        assertEquals(1500, store.getNextCallTime(transportContext));

        // Marks e1 failed and sets the next call to 1000 + 200 = 1200, overwriting the earlier
        // 1500.
        new BatchScheduleAction(runner, Collections.singletonList("e1"), transportContext, 200).execute();
        assertTrue(store.failed.contains("e1"));
        assertEquals(1200, store.getNextCallTime(transportContext));

        assertEquals(true, new CallbackAdapter(runner, transportContext, 0).execute());
        // After this call, loadBatch returns only e1, so e2 is no longer in the batch.
        new CallbackAdapter(runner, Collections.singletonList("e2"), 1).execute();
        assertEquals(Collections.singletonList("e1"), store.loadBatch(transportContext));

        // Given attempt 2, the action schedules attempt 3.
        new RetryAfterFailure(runner, transportContext, 2).execute();
        assertEquals(Collections.singletonList("cct#3"), scheduled);
    }

    @Test
    public void resultGoesToBothCallbacksInOrder() {
        List<String> calls = new ArrayList<>();
        Event event = new Event("payload");
        Listener.ResultCallback first = e -> calls.add("first " + e.payload);
        Listener.ResultCallback second = e -> calls.add("second " + e.payload);

        // Both callbacks get the same event, and the first runs before the second.
        new CallbackAdapter(first, second, 0).onResult(event);

        assertEquals(List.of("first payload", "second payload"), calls);
    }

    @Test
    public void retryUploadsWhenOnlineAndReschedulesWhenOffline() {
        store.persist(transportContext, "old");
        store.markFailed(Collections.singletonList("old"));
        List<String> done = new ArrayList<>();

        // Robolectric reports an active network by default, so this run uploads with attempt 1;
        // afterwards the store has no pending events.
        new RetryTask(runner, transportContext, 1, () -> done.add("online")).run();
        assertEquals(Collections.singletonList(1), uploads);
        assertFalse(store.hasPendingEvents(transportContext));

        Context context = RuntimeEnvironment.getApplication();
        // Setting a null active network makes the device look offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // When offline, the task schedules the next attempt (1 gives "cct#2") instead of
        // uploading. The completion callback runs in both cases.
        new RetryTask(runner, transportContext, 1, () -> done.add("offline")).run();
        assertEquals(Collections.singletonList("cct#2"), scheduled);
        assertEquals(List.of("online", "offline"), done);
    }

    @Test
    public void configComparesClockAndValues() {
        // Equality and hashCode depend on the clock instance and on the values map; the same
        // lambda with an equal map compares equal, and an empty map does not.
        SchedulerConfig config = new SchedulerConfig(clock, Collections.singletonMap(Priority.DEFAULT, new ConfigValue(30_000, 86_400_000)));
        assertEquals(config, new SchedulerConfig(clock, config.getValues()));
        assertEquals(config.hashCode(), new SchedulerConfig(clock, config.getValues()).hashCode());
        assertNotEquals(config, new SchedulerConfig(clock, Collections.emptyMap()));
    }

    @Test(expected = NullPointerException.class)
    public void configNeedsAClock() {
        // A null clock is rejected at construction with NullPointerException.
        new SchedulerConfig(null, Collections.emptyMap());
    }
}
