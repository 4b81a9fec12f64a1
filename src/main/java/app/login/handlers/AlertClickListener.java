/*
 * Dialog button listener whose behaviour is fixed by the integer code it is built with. The shared
 * constants cover codes 0 to 3, and only codes outside 0 to 2 act on the dialog.
 */
package app.login.handlers;

import android.content.DialogInterface;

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
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Codes 0, 1 and 2 do nothing, so those buttons rely on the platform to close the dialog.
        switch (this.code) {
            case 0:
            case 1:
            case 2:
                break;
            // Code 3 (DISMISS) and any other value, negative ones included, close the dialog
            // explicitly.
            default: {
                dialogInterface.dismiss();
                return;
            }
        }
    }
}
