package app.work2;

import androidx.work.Data;

import java.util.List;

/**
 * Combines several input {@link Data} objects into one.
 */
public abstract class InputMerger {
	/**
	 * The tag keeps at most 20 characters of the prefix, here giving "WM-InputMerger".
	 */
	public static final String TAG = Logger.createTag("InputMerger");

	/**
	 * Merge a list of input <strong>data</strong> objects into a single
	 * {@link Data}.
	 *
	 * @param inputs
	 *            A list of input {@link Data} objects to merge.
	 * @return The merged {@link Data}.
	 */
	public abstract Data merge(List<Data> inputs);
}
