/*
 * Applies a pick from the EZA or EZE dialog to ScheduleListFragment and starts a new load with the
 * changed filters. which indexes the id array, which is kept in step with the shown names.
 */
package schedule;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

public final class SelectionListener implements DialogInterface.OnClickListener {
    public final CharSequence[] items;
    public final int mode;
    public final ScheduleListFragment fragment;

    public SelectionListener(@NonNull final ScheduleListFragment fragment,
                             @NonNull CharSequence[] ids,
                             final int mode) {
        this.mode = mode;
        this.fragment = fragment;
        items = ids;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                fragment.number = items[which].toString();
                fragment.new ScheduleLoader(fragment.adapter).loadSchedules();
                break;
            default:
                // Picking an EZA also clears the EZE number, because the EZE list is queried per
                // EZA.
                fragment.cydavoId = items[which].toString();
                fragment.number = "-1";
                fragment.new ScheduleLoader(fragment.adapter).loadSchedules();
                break;
        }
    }
}
