package app.login.handlers;

import android.content.DialogInterface;

import app.map.MapFragment;

/**
 * Dialog button listener picked by code: 0 does nothing, 1 and every other value only read a
 * static field.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public static final DialogClickListener NONE = new DialogClickListener(0);

    public static final DialogClickListener RETRY = new DialogClickListener(1);

    public static final DialogClickListener CLOSE = new DialogClickListener(2);

    public final int code;

    public DialogClickListener(int code) {
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No branch acts on the dialog itself; the button only closes it through default dialog
        // handling.
        switch (this.code) {
            case 0:
                break;
            case 1: {
                int state = MapFragment.dialogState;
                break;
            }
            default: {
                int state = MapFragment.dialogState;
                return;
            }
        }
    }
}
