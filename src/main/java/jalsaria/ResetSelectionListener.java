/*
 * Cancel handler for the EZA and EZE choice dialogs in JalsariaFragment. It writes the "-1"
 * sentinel back into the selection fields, the same id the dialogs pair with their "Alle" rows. It
 * starts no load, so the list keeps its rows until something else reloads.
 */
package jalsaria;

import android.content.DialogInterface;

public final class ResetSelectionListener implements DialogInterface.OnClickListener {
    public final JalsariaFragment owner;
    public final int mode;

    public ResetSelectionListener(JalsariaFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    // Mode 0 only resets the EZE selection, any other mode resets EZA and EZE
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                this.owner.wkaNumber = "-1";
                break;
            default:
                this.owner.cydavoId = "-1";
                this.owner.wkaNumber = "-1";
        }

    }
}
