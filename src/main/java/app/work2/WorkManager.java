package app.work2;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.List;

import workimpl.WorkManagerImpl;

/**
 * Manages {@link WorkRequest}s.
 *
 */
@SuppressLint("AddedAbstractMethod")
public abstract class WorkManager {

  /**
   * Gets an instance of {@link WorkManager}.
   *
   * @param context The context to load the {@link WorkManager} with
   * @return The {@link WorkManager} instance associated with init context
   */
  public static WorkManager getInstance(Context context) {
    // The returned object comes from WorkManagerImpl.getInstance, and this class adds no caching of
    // its own.
    return WorkManagerImpl.getInstance(context);
  }

  /**
   * Enqueues one or more items of {@link WorkRequest} work under a given unique work name.
   *
   * @param uniqueWorkName     A unique name which for this chain of work
   * @param existingWorkPolicy Policy for how to deal with existing work with the same unique name
   * @param work               {@link OneTimeWorkRequest}s to enqueue
   * @return The {@link Operation} representing the enqueue request
   */
  public abstract Operation enqueueWork(String uniqueWorkName,
      ExistingWorkPolicy existingWorkPolicy,
      List<OneTimeWorkRequest> work);
}
