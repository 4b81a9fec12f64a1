/*
 * Turns the hour and minute chosen in a time picker into a zero-padded stop time string and writes
 * it both into the target fragment's stopTime field and its stopTimeView label. The type given at
 * construction picks which fragment class the target is cast to, and both branches run the same
 * steps. FormClickListener creates one with type 0 when it opens the stop time picker.
 */
package app.addedit;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.cysadex.CysaDexEditFragment;

/**
 * Stores the picked stop time as HH:mm:00, type 0 for an activity, else for a fault record
 */
public final class EndTimeListener implements TimePickerDialog.OnTimeSetListener {

    /**
     * Held as Object and only cast in onTimeSet, so the constructor accepts any Fragment and a
     * type that does not match it fails only when a time is picked.
     */
    public final Object target;
    public final int type;

    public EndTimeListener(@NonNull Fragment target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
        // Starts as the padded separator for minutes 0 to 9; two-digit minutes switch it to a
        // plain colon below.
        String separator = ":0";
        switch (this.type) {
            // Type 0 expects an AddEditActivityFragment; every other value expects a
            // CysaDexEditFragment.
            case 0: {
                AddEditActivityFragment fragment = (AddEditActivityFragment) this.target;
                StringBuilder builder = new StringBuilder();
                // Pads the hour to two digits, so 7 becomes "07" while 18 stays "18"; the empty
                // append adds nothing.
                if (hourOfDay < 10) {
                    builder.append("0");
                    builder.append(hourOfDay);
                } else {
                    builder.append(hourOfDay);
                    builder.append("");
                }
                // Holds only the hour until the full string replaces it a few lines down.
                fragment.stopTime = builder.toString();
                StringBuilder builder1 = new StringBuilder();
                if (minute < 10) {
                    builder1.append(fragment.stopTime);
                } else {
                    builder1.append(fragment.stopTime);
                    separator = ":";
                }
                // Seconds are always ":00", so 7 and 5 give "07:05:00" and 18 and 45 give
                // "18:45:00".
                fragment.stopTime = builder1.append(separator).append(minute).append(":00").toString();
                fragment.stopTimeView.setText(fragment.stopTime);
                break;
            }

            default: {
                // The same steps as case 0, written into the other fragment class's stop fields.
                CysaDexEditFragment fragment = (CysaDexEditFragment) this.target;
                StringBuilder builder = new StringBuilder();
                if (hourOfDay < 10) {
                    builder.append("0");
                    builder.append(hourOfDay);
                } else {
                    builder.append(hourOfDay);
                    builder.append("");
                }
                fragment.stopTime = builder.toString();
                StringBuilder builder1 = new StringBuilder();
                if (minute < 10) {
                    builder1.append(fragment.stopTime);
                } else {
                    builder1.append(fragment.stopTime);
                    separator = ":";
                }
                fragment.stopTime = builder1.append(separator).append(minute).append(":00").toString();
                fragment.stopTimeView.setText(fragment.stopTime);
            }
        }
    }
}
