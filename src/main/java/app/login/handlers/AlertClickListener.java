package app.login.handlers;

import android.content.DialogInterface;

import app.checklist.GlobalInfoFragment;
import app.map.MapFragment;
import app.monthlysummary.MonthlySummaryFragment;
import database.DatabaseHelper;

/**
 * Dialog button listener picked by code; only the default branch, reached by code 3 or any value
 * above 2, dismisses the dialog explicitly.
 */
public final class AlertClickListener implements DialogInterface.OnClickListener {
    public static final AlertClickListener NONE = new AlertClickListener(0);
    public static final AlertClickListener RETRY = new AlertClickListener(1);
    public static final AlertClickListener SESSION_EXPIRED = new AlertClickListener(2);
    public static final AlertClickListener DISMISS = new AlertClickListener(3);

    public final int code;

    public AlertClickListener(int code) {
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Codes 0, 1 and 2 only read static fields, so those buttons rely on the platform to close
        // the dialog.
        switch (this.code) {
            case 0:
                break;
            case 1: {
                int state = MapFragment.dialogState;
                break;
            }
            case 2: {
                int state = MonthlySummaryFragment.dialogState;
                return;
            }
            default: {
                DatabaseHelper helper = GlobalInfoFragment.databaseHelper;
                // The explicit dismiss is the only visible side effect of any branch in this
                // class.
                dialogInterface.dismiss();
                return;
            }
        }
    }
}
