/*
 * Runs one of two steps for a DelayMetCommandHandler, chosen by action: 0 stops the work, any
 * other value starts it. Starting moves the handler's state from 0 to 1, so a repeat run only
 * logs. It then asks the processor to start the work id. On success it registers a timeout
 * runnable and the handler as listener under the timer's lock; if the processor declines, the
 * handler is cleaned up.
 */
package app.alarm;

import android.os.Handler;

import app.work2.Logger;

import workutils.DelayMetCommandHandler;
import workutils.WorkExecutionTimer;

public final class StartRunnable implements Runnable {
    public final int action;
    public final DelayMetCommandHandler handler;

    public StartRunnable(DelayMetCommandHandler commandHandler, int action) {
        this.action = action;
        this.handler = commandHandler;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                DelayMetCommandHandler.stopWork(this.handler);
                return;
            default:
                DelayMetCommandHandler commandHandler = this.handler;
                // State 0 is the only state that starts work; after the switch to 1 any later run
                // takes the logging branch.
                if (commandHandler.mCurrentState == 0) {
                    commandHandler.mCurrentState = 1;
                    Logger.getInstance()
                            .debug(DelayMetCommandHandler.TAG, "onAllConstraintsMet for " + commandHandler.mWorkSpecId);
                    if (commandHandler.mDispatcher.mProcessor
                            .startWork(commandHandler.mWorkSpecId, null)) {
                        WorkExecutionTimer workTimer = commandHandler.mDispatcher.mWorkTimer;
                        String workSpecId = commandHandler.mWorkSpecId;
                        // The map entries and the delayed post are done under the timer's lock so
                        // they change together.
                        synchronized (workTimer.lock) {
                            Logger.getInstance().debug(WorkExecutionTimer.TAG, "Starting timer for "
                                    + workSpecId);
                            workTimer.stopTimer(workSpecId);
                            WorkExecutionTimer.TimeoutRunnable workTimerRunnable = new WorkExecutionTimer.TimeoutRunnable(workTimer, workSpecId);
                            workTimer.timerMap.put(workSpecId, workTimerRunnable);
                            workTimer.listeners.put(workSpecId, commandHandler);
                            ((Handler) workTimer.scheduler.handler).postDelayed(workTimerRunnable, 10 * 60 * 1000);
                        }
                    } else {
                        commandHandler.cleanUp();
                    }
                } else {
                    Logger.getInstance()
                            .debug(DelayMetCommandHandler.TAG, "Already started work for "
                                    + commandHandler.mWorkSpecId);
                }
                return;
        }
    }
}
