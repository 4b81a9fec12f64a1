/*
 * Holds one log tag, created once when the class initializes.
 */
package work.constraints;

import app.work2.Logger;

public final class WorkConstraintsTag {
    public static final String TAG;

    static {
        TAG = Logger.createTag("WorkConstraintsTracker");
    }
}
