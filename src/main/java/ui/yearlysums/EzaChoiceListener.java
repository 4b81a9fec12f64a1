package ui.yearlysums;

import android.content.DialogInterface;

/**
 * OnMultiChoiceClickListener used in AnnualTotalsFragment to store which EZA entries are checked
 */
public final class EzaChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final AnnualTotalsFragment fragment;

    public EzaChoiceListener(AnnualTotalsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * which is the row position in the EZA dialog, so checked needs at least as many entries as
     * ezaNames.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        fragment.checked[which] = isChecked;
    }
}
