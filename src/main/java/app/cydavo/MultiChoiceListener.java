/*
 * Dialog multi-choice callback that writes each tick into the boolean array of the fragment it was
 * built with. The variant picks the fragment type and array, so owner must be of the matching type
 * or the cast fails.
 */
package app.cydavo;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import app.monthlysummary.MonthlySummaryFragment;
import mimedex.ChoiceDialogFragment;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int variant;
    public final Object owner;

    public MultiChoiceListener(Fragment fragment, int variant) {
        this.variant = variant;
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        switch (this.variant) {
            // Variant 0 is used by CurrentStatusFragment's EZA dialog, and which indexes
            // checkedItems in the dialog's item order.
            case 0:
                ((CurrentStatusFragment) this.owner).checkedItems[which] = isChecked;
                return;
            case 1:
                ((MonthlySummaryFragment) this.owner).selected[which] = isChecked;
                return;
            // Any variant other than 0 or 1 treats owner as a ChoiceDialogFragment.
            default:
                ((ChoiceDialogFragment) this.owner).checkedItems[which] = isChecked;
        }
    }
}
