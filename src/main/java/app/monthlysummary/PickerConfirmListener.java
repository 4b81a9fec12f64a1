/*
 * Confirms the month dialog: it copies the chosen number into the fragment's month, reloads the
 * totals for the unchanged year and that month, and then closes the dialog.
 */
package app.monthlysummary;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Objects;

public final class PickerConfirmListener implements View.OnClickListener {
    public final MonthlySummaryFragment fragment;
    public final NumberPicker picker;
    public final Dialog dialog;

    public final void onClick(View view) {
        MonthlySummaryFragment monthlySummaryFragment = this.fragment;
        NumberPicker numberPicker = this.picker;
        Dialog dialog = this.dialog;

        int i = MonthlySummaryFragment.defaultCode;
        Objects.requireNonNull(monthlySummaryFragment);
        // The picker's range is 1 to 12, as set in T, so month stays 1-based like the value N
        // derives from Calendar.
        monthlySummaryFragment.month = numberPicker.getValue();
        // MonthlyTotalsLoader is a non-static inner class, so it is created through the fragment
        // instance whose fields it reads and writes.
        monthlySummaryFragment.new MonthlyTotalsLoader().loadMonthlyTotals(monthlySummaryFragment.year, monthlySummaryFragment.month);
        dialog.dismiss();
    }

    public PickerConfirmListener(MonthlySummaryFragment fragment, NumberPicker picker, Dialog dialog) {
        this.fragment = fragment;
        this.picker = picker;
        this.dialog = dialog;
    }
}
