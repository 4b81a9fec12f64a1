package dialog;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import schedule.TypeListHandler;

/**
 * Cancel handler of a choice dialog. Kind 3 is the type dialog of the schedule list: it resets the
 * type filter to "-1" (all types) and, like the EZA and EZE dialogs, does not reload.
 */
public final class NegativeButtonListener implements DialogInterface.OnClickListener {
    public final TypeListHandler handler;
    public final int kind;

    public NegativeButtonListener(@NonNull TypeListHandler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 3:
                handler.fragment.type = "-1";
                break;
        }
    }
}
