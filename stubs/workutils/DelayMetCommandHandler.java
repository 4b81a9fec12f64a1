// Stand-in for WorkManager's delay-met handler (androidx.work.impl.background.systemalarm.
// DelayMetCommandHandler, whose state is private in 2.7.1): the work spec whose delay is met, its
// state (0 initial, 1 started, 2 stopped) and the dispatcher's processor and work timer.
package workutils;

import androidx.work.impl.Processor;

import app.work2.Logger;

public class DelayMetCommandHandler {
    public static final String TAG = Logger.createTag("DelayMetCommandHandler");

    public final String mWorkSpecId;
    public final Dispatcher mDispatcher;
    public int mCurrentState;

    public DelayMetCommandHandler(String workSpecId, Dispatcher dispatcher) {
        this.mWorkSpecId = workSpecId;
        this.mDispatcher = dispatcher;
    }

    // Stops the work once and releases its timer.
    public static void stopWork(DelayMetCommandHandler handler) {
        if (handler.mCurrentState < 2) {
            handler.mCurrentState = 2;
            Logger.getInstance().debug(TAG, "Stopping work for WorkSpec " + handler.mWorkSpecId);
            handler.mDispatcher.mProcessor.stopWork(handler.mWorkSpecId);
            handler.cleanUp();
        }
    }

    public void onTimeLimitExceeded(String workSpecId) {
        Logger.getInstance().debug(TAG, "Exceeded time limits on execution for " + workSpecId);
        stopWork(this);
    }

    public void cleanUp() {
        mDispatcher.mWorkTimer.stopTimer(mWorkSpecId);
    }

    // The system-alarm dispatcher's parts the handler uses.
    public static class Dispatcher {
        public final Processor mProcessor;
        public final WorkExecutionTimer mWorkTimer;

        public Dispatcher(Processor processor, WorkExecutionTimer workTimer) {
            this.mProcessor = processor;
            this.mWorkTimer = workTimer;
        }
    }
}
