package app.addedit;

import android.app.TimePickerDialog;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import common.DatePickerFragment;

/**
 * Click handling of the activity form: type 0 opens the start date picker,
 * type 1 the start time picker, other types the date picker for the other date
 */
public final class DateClickListener implements View.OnClickListener {

    public final AddEditActivityFragment fragment;
    public final int type;

    public DateClickListener(@NonNull AddEditActivityFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0: {
                DatePickerFragment dialog = DatePickerFragment.newInstance();
                dialog.listener = fragment.startDateListener;
                dialog.date = fragment.startDate;
                // No picker is shown while the fragment manager is null.
                FragmentManager fm = fragment.getFragmentManager();
                if (fm != null) {
                    dialog.show(fm.beginTransaction(), "DatePickerFragment");
                }
                break;
            }

            case 1: {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // Preselect the stored start time if there is one
                if (!fragment.startTime.equals("")) {
                    try {
                        Date date = fragment.timeFormat.parse(fragment.startTime);
                        // No null check here, unlike the stop time path; a null parse result goes
                        // straight to format.
                        hour = Integer.parseInt(fragment.hourFormat.format(date));
                        minute = Integer.parseInt(fragment.minuteFormat.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                AddEditActivityFragment.hideKeyboard(fragment.context);
                new TimePickerDialog(fragment.context, new StartTimeListener(fragment, 0), hour, minute, true).show();
                break;
            }

            default: {
                // Fills in today from the fragment calendar when empty, so the picker has a date
                // to open on; this also stores it in plannedStopDate.
                if (fragment.plannedStopDate.equals("")) {
                    fragment.plannedStopDate = fragment.dateFormat.format(fragment.calendar.getTime());
                }
                AddEditActivityFragment.hideKeyboard(fragment.context);
                DatePickerFragment dialog = DatePickerFragment.newInstance();
                dialog.listener = fragment.plannedStopDateListener;
                dialog.date = fragment.plannedStopDate;
                FragmentManager fm = fragment.getFragmentManager();
                if (fm != null) {
                    dialog.show(fm.beginTransaction(), "DatePickerFragment");
                }
            }
        }
    }
}
