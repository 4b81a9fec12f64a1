/*
 * Reacts to clicks on the add/edit form's buttons, with the behaviour fixed by the action number
 * given at construction. Action 0 hides the keyboard and saves. Action 1 opens a date picker for
 * the stop date. Any other value opens a 24-hour time picker for the planned stop time. Every
 * branch reads or writes fields of the shared form object, and the pickers report back through the
 * form's stopDateListener or a TimeOfDayListener built for that form.
 */
package app.addedit;

import android.app.TimePickerDialog;
import android.view.View;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import common.DatePickerFragment;

// Click listener for the form's buttons; the action selects save, stop date picker or planned stop time picker
public final class WorkOrderClickListener implements View.OnClickListener {
    /**
     * Any value other than 0 or 1 falls into the time-picker branch.
     */
    public final int action;
    public final AddEditActivityFragment target;

    public WorkOrderClickListener(AddEditActivityFragment form, int action) {
        this.action = action;
        this.target = form;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                AddEditActivityFragment.hideKeyboard(this.target.context);
                this.target.saveActivity();
                break;
            case 1:
                // Default to the calendar's date if no stop date is set
                if (target.stopDate.equals("")) {
                    // Once this is set, the stop date stays filled even if the picker is dismissed
                    // without a choice.
                    target.stopDate = target.dateFormat.format(target.calendar.getTime());
                }
                AddEditActivityFragment.hideKeyboard(this.target.context);
                final DatePickerFragment datePicker = DatePickerFragment.newInstance();
                datePicker.listener = this.target.stopDateListener;
                datePicker.date = this.target.stopDate;
                // The date picker is shown only when the fragment has a FragmentManager. Otherwise
                // the click only hides the keyboard and may fill stopDate.
                if (this.target.getFragmentManager() != null) {
                    datePicker.show(this.target.getFragmentManager().beginTransaction(),
                            "DatePickerFragment");
                }
                break;
            default:
                int timeHour;
                int timeMinute;
                Calendar calendar;
                calendar = Calendar.getInstance();
                // Get current hour/minute as defaults for the time picker
                timeHour = calendar.get(Calendar.HOUR_OF_DAY);
                timeMinute = calendar.get(Calendar.MINUTE);

                // Choose the initial time from the defined fields
                if (!this.target.plannedStopTime.equals("")) {
                    try {
                        Date date;
                        // The stored planned time is parsed with germanTimeFormat, then hourFormat
                        // and minuteFormat turn it into the two integers. A ParseException keeps
                        // the current hour and minute.
                        date = this.target.germanTimeFormat.parse(this.target.plannedStopTime);
                        if (date != null) {
                            timeHour = Integer.parseInt(this.target.hourFormat.format(date));
                            timeMinute = Integer.parseInt(this.target.minuteFormat.format(date));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Open a TimePickerDialog
                AddEditActivityFragment.hideKeyboard(this.target.context);
                // The final true argument makes the dialog use a 24-hour view, matching the
                // HOUR_OF_DAY default.
                final TimePickerDialog timePickerDialog =
                        new TimePickerDialog(target.context, new TimeOfDayListener(this.target),
                                timeHour, timeMinute, true);
                timePickerDialog.show();
                break;
        }
    }
}
