/*
 * Handles two buttons of the edit fragment. Kind 0 saves the record through the host. Any other
 * kind opens a 24-hour time picker for the start time, whose result goes to a StartTimeListener
 * bound to the host.
 */
package app.cysadex;

import android.app.TimePickerDialog;
import android.view.View;

import app.addedit.StartTimeListener;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final CysaDexEditFragment host;

    public ViewClickListener(CysaDexEditFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch(kind) {
            case 0:
                host.saveRecord();
                break;
            default: {
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                // Preselect the already entered time, if any
                if (!host.startTime.equals("")) {
                    try {
                        Date date = host.localTimeFormat.parse(host.startTime);
                        hour = Integer.valueOf(host.hourFormat.format(date));
                        minute = Integer.valueOf(host.minuteFormat.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                CysaDexEditFragment.hideKeyboard(host.context);
                new TimePickerDialog(host.context, new StartTimeListener(host, 1), hour, minute, true).show();
                break;
            }
        }
    }
}
