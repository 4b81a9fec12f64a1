// Stand-in for DataTransport's synchronization guard (SynchronizationGuard, here sync.TaskExecutor):
// runs each task as one critical section and gives its result.
package sync;

public class TaskExecutor {
    public interface Task {
        Object call();
    }

    public synchronized Object execute(Task task) {
        return task.call();
    }
}
