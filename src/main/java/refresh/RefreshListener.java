package refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.addedit.ActivitiesFragment;
import app.checklist.ChecklistFragment;
import app.cydavo.CurrentStatusFragment;
import schedule.ScheduleListFragment;
import store.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Pull-to-refresh of the list screens; kind picks the screen that target is, and a refresh reloads
 * its list the way the screen itself loads it. Kind 7 is the upload scheduler's clean-up of the
 * event store that target is.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener, SynchronizationGuard.CriticalSection {
    public final int kind;
    public final Object target;

    public RefreshListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onRefresh() {
        switch (kind) {
            case 2: {
                ActivitiesFragment fragment = (ActivitiesFragment) target;
                fragment.new ActivityLoader(fragment.adapter).load();
                return;
            }
            case 3: {
                CurrentStatusFragment fragment = (CurrentStatusFragment) target;
                fragment.new StatusRefresher(fragment.adapter).fetchStatus();
                return;
            }
            case 4: {
                ChecklistFragment fragment = (ChecklistFragment) target;
                fragment.new ChecklistController(fragment.adapter).syncFromServer();
                return;
            }
            case 5: {
                ScheduleListFragment fragment = (ScheduleListFragment) target;
                fragment.new ScheduleLoader(fragment.adapter).loadSchedules();
                return;
            }
        }
    }

    @Override
    public Object execute() {
        ((EventStore) target).cleanUp();
        return null;
    }
}
