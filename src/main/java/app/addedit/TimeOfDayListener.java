/*
 * Formats a picked time of day as an HH:mm:00 string and stores it in the fragment's
 * plannedStopTime field and plannedStopTimeView label. It has only one target and no type switch,
 * unlike the start and stop time listeners.
 */
package app.addedit;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

/**
 * Stores the picked time as HH:mm:00 in the fragment's planned stop time field
 *
 * @see TimePickerDialog.OnTimeSetListener
 * @see TimePicker
 */
public final class TimeOfDayListener implements TimePickerDialog.OnTimeSetListener {

    public final AddEditActivityFragment fragment;

    public TimeOfDayListener(@NonNull AddEditActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfDay) {
        StringBuilder builder = new StringBuilder();
        // A one-digit hour gets a leading zero: 6 becomes "06".
        if (hourOfDay < 10) {
            builder.append("0");
            builder.append(hourOfDay);
        } else {
            builder.append(hourOfDay);
            builder.append("");
        }
        fragment.plannedStopTime = builder.toString();
        StringBuilder builder1;
        String separator;
        if (minuteOfDay < 10) {
            builder1 = new StringBuilder();
            builder1.append(fragment.plannedStopTime);
            separator = ":0";
        } else {
            builder1 = new StringBuilder();
            builder1.append(fragment.plannedStopTime);
            separator = ":";
        }
        // For example 6 and 3 give "06:03:00", and 16 and 40 give "16:40:00"; seconds are always
        // zero.
        fragment.plannedStopTime = builder1.append(separator).append(minuteOfDay).append(":00").toString();
        fragment.plannedStopTimeView.setText(fragment.plannedStopTime);
    }
}
