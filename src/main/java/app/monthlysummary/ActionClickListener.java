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

    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Dialog dialog = (Dialog) this.target;
                dialog.dismiss();
                return;
            // Every nonzero kind lands here, not just 1.
            default:
                AddEditDefectFragment addEditDefectFragment = (AddEditDefectFragment) this.target;
                Objects.requireNonNull(addEditDefectFragment);
                DatePickerFragment datePicker = DatePickerFragment.newInstance();
                datePicker.listener = addEditDefectFragment.detectedDateListener;
                datePicker.date = addEditDefectFragment.detectedDate;
                // When the fragment manager is null the picker is built but never shown, so the
                // click has no visible effect.
                if (addEditDefectFragment.getFragmentManager() != null) {
                    datePicker.show(addEditDefectFragment.getFragmentManager().beginTransaction(), "DatePickerFragment");
                    return;
                }
                return;
        }
    }
}
