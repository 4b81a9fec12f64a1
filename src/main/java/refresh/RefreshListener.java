package refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.addedit.ActivitiesFragment;
import app.checklist.ChecklistFragment;
import app.cydavo.CurrentStatusFragment;
import schedule.ScheduleListFragment;

/**
 * Pull-to-refresh of the list screens; kind picks the screen that target is, and a refresh reloads
 * its list the way the screen itself loads it.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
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
}
