/*
 * Click listener that dismisses its dialog. The mode is stored, but every mode takes the same
 * dismiss path.
 */
package ui.yearlysums;

import android.app.Dialog;
import android.view.View;

public final class DismissListener implements View.OnClickListener{
    public final int mode;
    public final Dialog dialog;

    public DismissListener(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode){
            case AnnualTotalsFragment.DEFAULT_MODE: dialog.dismiss(); break;
            default: dialog.dismiss(); break;
        }
    }
}
