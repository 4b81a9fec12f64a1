package app.work2;

import androidx.work.ListenableWorker;
import androidx.work.OverwritingInputMerger;

/**
 * A {@link WorkRequest} to request a one-time unit of
 * {@link ListenableWorker} work.
 *
 */
public final class OneTimeWorkRequest extends WorkRequest {

	public OneTimeWorkRequest(Builder builder) {
		// Id, spec and tags are read from the builder when the request is constructed.
		super(builder.mId, builder.mWorkSpec, builder.mTags);
	}

	/**
	 * Builder for {@link OneTimeWorkRequest}s.
	 */
	public static final class Builder
			extends WorkRequest.Builder<Builder, OneTimeWorkRequest> {

		public Builder(Class<? extends ListenableWorker> workerClass) {
			super(workerClass);
			// Every one-time request built here starts with OverwritingInputMerger for combining
			// its inputs.
			mWorkSpec.inputMergerClassName = OverwritingInputMerger.class.getName();
		}
	}
}
