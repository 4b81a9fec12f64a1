/*
 * Cancel handler for the EZA and EZE filter dialogs. It sets filter fields on the fragment back to
 * "-1" and starts no load itself.
 */
package schedule;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

public final class ResetFilterListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ScheduleListFragment fragment;

    public ResetFilterListener(@NonNull final ScheduleListFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (mode) {
            case 0:
                fragment.number = "-1";
                break;
            default:
                // Any mode other than 0 clears the EZA and, with it, the EZE number, because the
                // EZE choices are queried per EZA.
                fragment.cydavoId = "-1";
                fragment.number = "-1";
                break;
        }
    }
}
