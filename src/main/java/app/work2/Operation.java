package app.work2;

import android.annotation.SuppressLint;

/**
 * The outcome of an asynchronous work operation, reported as a {@link State}.
 */
public interface Operation {

	/**
	 * The state of an {@link Operation}.
	 */
	abstract class State {

		/**
		 * Indicates an in progress operation
		 */
		public static final class InProgress extends State {
			@Override
			public String toString() {
				return "IN_PROGRESS";
			}
		}

		/**
		 * Indicates a successful operation
		 */
		public static final class Success extends State {
			@Override
			public String toString() {
				return "SUCCESS";
			}
		}

		/**
		 * Indicates an error
		 */
		public static final class Failure extends State {

			public final Throwable error;

			public Failure(Throwable error) {
				this.error = error;
			}

			@Override
			public String toString() {
				// The error's message is read here, so a null error throws, and an error without a
				// message prints "FAILURE (null)".
				return "FAILURE (" + error.getMessage() + ")";
			}
		}
	}

	/**
	 * Success and in-progress states carry no data, so one shared instance each is enough, while
	 * Failure is created per error.
	 */
	@SuppressLint("SyntheticAccessor")
	State.Success SUCCESS = new State.Success();

	@SuppressLint("SyntheticAccessor")
	State.InProgress IN_PROGRESS = new State.InProgress();
}
