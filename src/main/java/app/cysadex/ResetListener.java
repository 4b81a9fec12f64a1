/*
 * Handles Cancel in the EZA and EZE dialogs: kind 0 sets only ezeNumber to "-1", and any other
 * kind sets both filters to "-1". It does not reload; the new values apply at the next load.
 */
package app.cysadex;

import android.content.DialogInterface;

public final class ResetListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final CysaDexListFragment fragment;

    public ResetListener(CysaDexListFragment cysaDexListFragment, int kind) {
        this.kind = kind;
        this.fragment = cysaDexListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch(kind) {
            case 0:
                this.fragment.ezeNumber = "-1";
                break;
            default:
                fragment.cydavoId = "-1";
                fragment.ezeNumber = "-1";
                break;
        }
    }
}
