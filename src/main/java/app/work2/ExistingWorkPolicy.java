package app.work2;

/**
 * What to do when work with the same name is already in progress.
 */
public enum ExistingWorkPolicy {
	/**
	 * Passed to WorkManager.enqueueWork together with the unique work name.
	 */
	REPLACE,

	KEEP,

	APPEND,

	APPEND_OR_REPLACE
}
