// Stand-in for WorkManager's work timer (androidx.work.impl.utils.WorkTimer, whose state is not
// accessible in 2.7.1): per work spec id a timeout runnable posted on the scheduler's handler and the
// listener told when the time limit passes.
package workutils;

import android.os.Handler;

import app.work2.Logger;

import java.util.HashMap;
import java.util.Map;

public class WorkExecutionTimer {
    public static final String TAG = Logger.createTag("WorkTimer");

    public final Object lock = new Object();
    public final Map<String, TimeoutRunnable> timerMap = new HashMap<>();
    public final Map<String, DelayMetCommandHandler> listeners = new HashMap<>();
    public final HandlerScheduler scheduler;

    public WorkExecutionTimer(Handler handler) {
        this.scheduler = new HandlerScheduler(handler);
    }

    public void stopTimer(String workSpecId) {
        synchronized (lock) {
            TimeoutRunnable runnable = timerMap.remove(workSpecId);
            if (runnable != null) {
                listeners.remove(workSpecId);
                scheduler.handler.removeCallbacks(runnable);
            }
        }
    }

    // Runs delayed work on a Handler.
    public static class HandlerScheduler {
        public final Handler handler;

        public HandlerScheduler(Handler handler) {
            this.handler = handler;
        }
    }

    // Fires when a work spec's time limit has passed and tells its listener.
    public static class TimeoutRunnable implements Runnable {
        public final WorkExecutionTimer timer;
        public final String workSpecId;

        public TimeoutRunnable(WorkExecutionTimer timer, String workSpecId) {
            this.timer = timer;
            this.workSpecId = workSpecId;
        }

        @Override
        public void run() {
            DelayMetCommandHandler listener;
            synchronized (timer.lock) {
                if (timer.timerMap.remove(workSpecId) == null) {
                    return;
                }
                listener = timer.listeners.remove(workSpecId);
            }
            if (listener != null) {
                listener.onTimeLimitExceeded(workSpecId);
            }
        }
    }
}
