// Stand-in for WorkManager's implementation class (androidx.work.impl.WorkManagerImpl) in the form the
// app.work2 copy of the WorkManager API uses: getInstance gives an app.work2.WorkManager that enqueues
// the requests as unique work on the real WorkManager.
package workimpl;

import android.content.Context;

import androidx.work.ListenableWorker;

import app.work2.ExistingWorkPolicy;
import app.work2.OneTimeWorkRequest;
import app.work2.Operation;
import app.work2.WorkManager;

import java.util.ArrayList;
import java.util.List;

public class WorkManagerImpl extends WorkManager {
    public final Context context;

    public WorkManagerImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WorkManager getInstance(Context context) {
        // Gives a new instance on each call in this stub, unlike WorkManager, which returns one
        // shared instance.
        return new WorkManagerImpl(context);
    }

    @Override
    public Operation enqueueWork(String uniqueWorkName, ExistingWorkPolicy existingWorkPolicy, List<OneTimeWorkRequest> work) {
        List<androidx.work.OneTimeWorkRequest> requests = new ArrayList<>();
        for (OneTimeWorkRequest request : work) {
            Class<? extends ListenableWorker> workerClass;
            try {
                workerClass = Class.forName(request.workSpec.workerClassName).asSubclass(ListenableWorker.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            // Only the worker class and tags carry over here, while WorkManager itself enqueues
            // the request's whole work spec.
            androidx.work.OneTimeWorkRequest.Builder builder = new androidx.work.OneTimeWorkRequest.Builder(workerClass);
            for (String tag : request.tags) {
                builder.addTag(tag);
            }
            requests.add(builder.build());
        }
        return new EnqueueOperation(androidx.work.impl.WorkManagerImpl.getInstance(context).enqueueUniqueWork(uniqueWorkName,
                androidx.work.ExistingWorkPolicy.valueOf(existingWorkPolicy.name()), requests));
    }

    // The real WorkManager's operation for one enqueue.
    public static class EnqueueOperation implements Operation {
        public final androidx.work.Operation operation;

        public EnqueueOperation(androidx.work.Operation operation) {
            this.operation = operation;
        }
    }
}
