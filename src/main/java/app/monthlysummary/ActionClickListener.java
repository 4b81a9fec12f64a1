/*
 * Handles a click in one of two ways chosen by kind: 0 closes the Dialog held as target, and any
 * other value treats target as an AddEditDefectFragment and opens a DatePickerFragment seeded with
 * that fragment's detectedDateListener and detectedDate. The caller must pair kind with a target
 * of the matching type, because the cast otherwise fails at click time.
 */
package app.monthlysummary;

import android.app.Dialog;
import android.view.View;

import java.util.Objects;

import app.defects.AddEditDefectFragment;

import common.DatePickerFragment;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(Object object, int i) {
        this.kind = i;
        this.target = object;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Dialog dialog = (Dialog) this.target;
                int i = MonthlySummaryFragment.defaultCode;
                dialog.dismiss();
                return;
            // Every nonzero kind lands here, not just 1.
            default:
                AddEditDefectFragment addEditDefectFragment = (AddEditDefectFragment) this.target;
                AddEditDefectFragment addEditDefectFragment2 = addEditDefectFragment;
                int i2 = AddEditDefectFragment.DEFAULT_VALUE;
                Objects.requireNonNull(addEditDefectFragment2);
                new DatePickerFragment();
                DatePickerFragment newInstance = DatePickerFragment.newInstance();
                newInstance.listener = addEditDefectFragment2.detectedDateListener;
                newInstance.date = addEditDefectFragment2.detectedDate;
                // When the fragment manager is null the picker is built but never shown, so the
                // click has no visible effect.
                if (addEditDefectFragment2.getFragmentManager() != null) {
                    newInstance.show(addEditDefectFragment2.getFragmentManager().beginTransaction(), "DatePickerFragment");
                    return;
                }
                return;
        }
    }
}
