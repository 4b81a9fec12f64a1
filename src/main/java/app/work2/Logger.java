/*
 * Logging facade with one shared instance, created on first request as a LogcatLogger at DEBUG
 * level, plus a helper that builds short tags prefixed with WM-.
 */
package app.work2;

import android.util.Log;

/**
 * The main logging facility for WorkManager. By default, logging is enabled for
 * {@link Log#DEBUG} and above.
 */
public abstract class Logger {
	public static final Object LOCK = new Object();
	/**
	 * getInstance writes this under LOCK; volatile makes the value visible across threads.
	 */
	public static volatile Logger instance;

	public static Logger getInstance() {
		synchronized (LOCK) {
			// The lock ensures that concurrent first calls create a single logger.
			if (instance == null) {
				instance = new LogcatLogger(Log.DEBUG);
			}
			return instance;
		}
	}

	public static String createTag(String prefix) {
		// longest part of the prefix that is kept in the tag
		final int TAG_PREFIX_LENGTH = 20;
		// For example, InputMerger (11 chars) gives WM-InputMerger, while a 25-char prefix keeps
		// only its first 20 characters.
		int prefixLength = prefix.length() >= TAG_PREFIX_LENGTH ? TAG_PREFIX_LENGTH
				: prefix.length();
		return "WM-" + prefix.substring(0, prefixLength);
	}

	public abstract void debug(String tag, String message);

	public abstract void debug(String tag, String message, Throwable throwable);

	public abstract void info(String tag, String message);

	public abstract void warn(String tag, String message);

	public abstract void error(String tag, String message);

	public abstract void error(String tag, String message, Throwable throwable);

	/**
	 * A logger that uses the platform's logging facility.
	 */
	public static class LogcatLogger extends Logger {
		/**
		 * Android Log priority below which messages are dropped; with Log.INFO, both debug methods
		 * print nothing.
		 */
		public final int minLevel;

		public LogcatLogger(int minLevel) {
			this.minLevel = minLevel;
		}

		@Override
		public void debug(String tag, String message) {
			if (minLevel <= Log.DEBUG) {
				Log.d(tag, message);
			}
		}

		@Override
		public void debug(String tag, String message, Throwable throwable) {
			if (minLevel <= Log.DEBUG) {
				Log.d(tag, message, throwable);
			}
		}

		@Override
		public void info(String tag, String message) {
			if (minLevel <= Log.INFO) {
				Log.i(tag, message);
			}
		}

		@Override
		public void warn(String tag, String message) {
			if (minLevel <= Log.WARN) {
				Log.w(tag, message);
			}
		}

		@Override
		public void error(String tag, String message) {
			if (minLevel <= Log.ERROR) {
				Log.e(tag, message);
			}
		}

		@Override
		public void error(String tag, String message, Throwable throwable) {
			if (minLevel <= Log.ERROR) {
				Log.e(tag, message, throwable);
			}
		}
	}
}
