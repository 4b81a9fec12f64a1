/*
 * Negative-button listener for the failure list filter dialogs that sets filter fields on the
 * fragment back to "-1" without starting a reload.
 */
package app.defects;

import android.content.DialogInterface;

public final class ClearFilterListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final FailureTrackingFragment fragment;

    public ClearFilterListener(FailureTrackingFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Index 0, used by the EZA dialog, clears both the cydavo and the number filter; any
        // other index, used by the EZE dialog, clears only the number.
        switch (kind) {
            case 0:
                fragment.cydavoId = "-1";
                fragment.number = "-1";
                break;
            default:
                fragment.number = "-1";
                break;
        }
    }
}
