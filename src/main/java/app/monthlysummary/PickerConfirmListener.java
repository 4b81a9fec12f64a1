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
        Objects.requireNonNull(fragment);
        // The picker's range is 1 to 12, as set in onOptionsItemSelected, so month stays 1-based
        // like the value onCreateView derives from Calendar.
        fragment.month = picker.getValue();
        // MonthlyTotalsLoader is a non-static inner class, so it is created through the fragment
        // instance whose fields it reads and writes.
        fragment.new MonthlyTotalsLoader().loadMonthlyTotals(fragment.year, fragment.month);
        dialog.dismiss();
    }

    public PickerConfirmListener(MonthlySummaryFragment fragment, NumberPicker picker, Dialog dialog) {
        this.fragment = fragment;
        this.picker = picker;
        this.dialog = dialog;
    }
}
