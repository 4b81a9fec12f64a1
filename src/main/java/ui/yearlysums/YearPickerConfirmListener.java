/*
 * Confirms a year chosen in a NumberPicker dialog. It writes the value into the owning fragment's
 * year field, starts that fragment's loader for the new year and dismisses the dialog. The mode
 * decides the owner's type: DEFAULT_MODE means AnnualTotalsFragment, and any other value means
 * MonthlySummaryFragment, whose month field is kept unchanged.
 */
package ui.yearlysums;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import app.monthlysummary.MonthlySummaryFragment;

public final class YearPickerConfirmListener implements View.OnClickListener{
    public final int mode;
    public final Object owner;
    public final NumberPicker picker;
    public final Dialog dialog;
    public YearPickerConfirmListener(Fragment owner, NumberPicker picker, Dialog dialog, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.picker = picker;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View view) {
        switch (this.mode){
            // The owner passed to the constructor must match the mode; otherwise the cast throws
            // ClassCastException.
            case AnnualTotalsFragment.DEFAULT_MODE:
                ((AnnualTotalsFragment) this.owner).selectedYear = picker.getValue();
                ((AnnualTotalsFragment) owner).new YearDataLoader().loadYearData(((AnnualTotalsFragment) owner).selectedYear);
                dialog.dismiss();
                break;
            default:
                ((MonthlySummaryFragment) this.owner).year = this.picker.getValue();
                ((MonthlySummaryFragment) this.owner).new MonthlyTotalsLoader().loadMonthlyTotals(((MonthlySummaryFragment) owner).year,((MonthlySummaryFragment) owner).month);
                dialog.dismiss(); break;
        }
    }
}
