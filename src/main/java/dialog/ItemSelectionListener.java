package dialog;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import schedule.ScheduleListFragment;
import schedule.TypeListHandler;

/**
 * Item handler of a choice dialog. Kind 3 is the type dialog of the schedule list: the tapped row
 * picks the id at the same position, which becomes the type filter, and the list is reloaded.
 */
public final class ItemSelectionListener implements DialogInterface.OnClickListener {
    public final TypeListHandler handler;
    public final CharSequence[] ids;
    public final int kind;

    public ItemSelectionListener(@NonNull TypeListHandler handler, @NonNull CharSequence[] ids, int kind) {
        this.handler = handler;
        this.ids = ids;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 3:
                ScheduleListFragment fragment = handler.fragment;
                fragment.type = ids[which].toString();
                fragment.new ScheduleLoader(fragment.adapter).loadSchedules();
                break;
        }
    }
}
