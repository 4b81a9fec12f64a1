// Stand-in for WorkManager's work request base (androidx.work.WorkRequest, whose builder fields and
// constructor are not accessible outside androidx.work): an id, a work spec and tags, set up by the
// builder for a worker class.
package app.work2;

import androidx.work.ListenableWorker;
import androidx.work.impl.model.WorkSpec;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public abstract class WorkRequest {
    public final UUID id;
    public final WorkSpec workSpec;
    public final Set<String> tags;

    protected WorkRequest(UUID id, WorkSpec workSpec, Set<String> tags) {
        this.id = id;
        this.workSpec = workSpec;
        this.tags = tags;
    }

    public abstract static class Builder<B extends Builder<?, ?>, W extends WorkRequest> {
        public UUID mId;
        public WorkSpec mWorkSpec;
        public Set<String> mTags;

        public Builder(Class<? extends ListenableWorker> workerClass) {
            mId = UUID.randomUUID();
            mWorkSpec = new WorkSpec(mId.toString(), workerClass.getName());
            mTags = new HashSet<>();
            mTags.add(workerClass.getName());
        }
    }
}
