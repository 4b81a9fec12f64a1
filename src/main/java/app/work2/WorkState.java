package app.work2;

/**
 * The state of a unit of work.
 */
public enum WorkState {
    /**
     * Indicates the work is eligible to be run.
     */
    ENQUEUED,

    /**
     * Indicates currently running work.
     */
    RUNNING,

    /**
     * Indicates successfully finished work.
     */
    SUCCEEDED,

    /**
     * Indicates failed work.
     */
    FAILED,

    /**
     * Indicates blocked work.
     */
    BLOCKED,

    /**
     * Indicates cancelled work.
     */
    CANCELLED;

    /**
     * @return {@code true} if this {@link WorkState} is finished.
     */
    public boolean isFinished() {
        // ENQUEUED, RUNNING and BLOCKED count as not finished. Only these three states return
        // true.
        return (this == SUCCEEDED || this == FAILED || this == CANCELLED);
    }
}
