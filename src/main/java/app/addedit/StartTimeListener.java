/*
 * Mirrors EndTimeListener for the start of a record: it pads the picked hour and minute into an
 * HH:mm:00 string and writes it into the target's startTime field and startTimeView label.
 * DateClickListener creates it with type 0 for the activity form. Any other type writes the same
 * string into the other fragment class's start fields.
 */
package app.addedit;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.cysadex.CysaDexEditFragment;

/**
 * Stores the picked start time as HH:mm:00, type 0 for an activity, else for a fault record
 */
public final class StartTimeListener implements TimePickerDialog.OnTimeSetListener {

    public final Object target;
    public final int type;

    public StartTimeListener(@NonNull Fragment target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
        // ":0" pads single-digit minutes; the else branches replace it with ":" once the minute
        // has two digits.
        String separator = ":0";
        switch (this.type) {
            // Type 0 casts the target to AddEditActivityFragment; any other type casts it to
            // CysaDexEditFragment, so a type that does not match the target throws
            // ClassCastException.
            case 0: {
                AddEditActivityFragment fragment = (AddEditActivityFragment) this.target;
                StringBuilder builder = new StringBuilder();
                // Two-digit hour: 0 gives "00", 9 gives "09", 13 stays "13".
                if (hourOfDay < 10) {
                    builder.append("0");
                    builder.append(hourOfDay);
                } else {
                    builder.append(hourOfDay);
                    builder.append("");
                }
                // A temporary value that holds just the hour; the assignment after the minute
                // check overwrites it.
                fragment.startTime = builder.toString();
                StringBuilder builder1 = new StringBuilder();
                if (minute < 10) {
                    builder1.append(fragment.startTime);
                } else {
                    builder1.append(fragment.startTime);
                    separator = ":";
                }
                // For example 9 and 0 give "09:00:00", 13 and 27 give "13:27:00"; the seconds are
                // fixed at zero.
                fragment.startTime = builder1.append(separator).append(minute).append(":00").toString();
                // The label and the field get the identical string, so what is shown is what is
                // later read back.
                fragment.startTimeView.setText(fragment.startTime);
                break;
            }

            default: {
                // Same formatting as case 0, aimed at the start fields of the other fragment
                // class.
                CysaDexEditFragment fragment = (CysaDexEditFragment) this.target;
                StringBuilder builder = new StringBuilder();
                if (hourOfDay < 10) {
                    builder.append("0");
                    builder.append(hourOfDay);
                } else {
                    builder.append(hourOfDay);
                    builder.append("");
                }
                fragment.startTime = builder.toString();
                StringBuilder builder1 = new StringBuilder();
                if (minute < 10) {
                    builder1.append(fragment.startTime);
                } else {
                    builder1.append(fragment.startTime);
                    separator = ":";
                }
                fragment.startTime = builder1.append(separator).append(minute).append(":00").toString();
                fragment.startTimeView.setText(fragment.startTime);
            }
        }
    }
}
