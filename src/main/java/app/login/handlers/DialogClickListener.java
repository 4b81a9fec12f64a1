package app.login.handlers;

import android.content.DialogInterface;

/**
 * Dialog button listener picked by code; none of the codes does anything beyond the platform
 * closing the dialog.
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
        // No code acts on the dialog itself; the button only closes it through default dialog
        // handling.
    }
}
