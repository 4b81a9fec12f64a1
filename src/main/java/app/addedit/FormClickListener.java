/*
 * Handles several buttons of the activity form, chosen by the type given at construction. Type 0
 * stamps the current date and time into the fragment's stopDate and stopTime fields and their
 * labels, then hides dateNowButton. Type 1 starts the dialer. Any other type opens a 24-hour time
 * picker, preset from the stored stop time, whose result EndTimeListener with type 0 writes back
 * into stopTime as HH:mm:00.
 */
package app.addedit;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Click handling of the activity form: type 0 sets the stop date and time to now,
 * type 1 opens the dialer, other types open the stop time picker
 */
public final class FormClickListener implements View.OnClickListener {

    public final AddEditActivityFragment fragment;
    public final int type;

    public FormClickListener(@NonNull AddEditActivityFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                // One Calendar snapshot feeds the date and every time part, so all of them
                // describe the same instant.
                Calendar calendar = Calendar.getInstance();
                fragment.stopDate = fragment.dateFormat.format(calendar.getTime());
                fragment.stopDateView.setText(fragment.stopDate);
                StringBuilder builder;
                // Hour padding matches the time listeners: 8 gives "08", 21 gives "21".
                if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                    builder = new StringBuilder();
                    builder.append("0");
                    builder.append(calendar.get(Calendar.HOUR_OF_DAY));
                } else {
                    builder = new StringBuilder();
                    builder.append(calendar.get(Calendar.HOUR_OF_DAY));
                    builder.append("");
                }
                fragment.stopTime = builder.toString();
                StringBuilder builder1;
                if (calendar.get(Calendar.MINUTE) < 10) {
                    builder1 = new StringBuilder();
                    builder1.append(fragment.stopTime);
                    builder1.append(":0");
                } else {
                    builder1 = new StringBuilder();
                    builder1.append(fragment.stopTime);
                    builder1.append(":");
                }
                // Minutes are padded through the separator, so 8 hours and 4 minutes give "08:04".
                fragment.stopTime = builder1.append(calendar.get(Calendar.MINUTE)).toString();
                StringBuilder builder2;
                if (calendar.get(Calendar.SECOND) < 10) {
                    builder2 = new StringBuilder();
                    builder2.append(fragment.stopTime);
                    builder2.append(":0");
                } else {
                    builder2 = new StringBuilder();
                    builder2.append(fragment.stopTime);
                    builder2.append(":");
                }
                // Unlike the picker listeners, the real seconds are kept: 08:04:07 gives
                // "08:04:07" and 21:30:45 gives "21:30:45".
                fragment.stopTime = builder2.append(calendar.get(Calendar.SECOND)).toString();
                fragment.stopTimeView.setText(fragment.stopTime);
                // Once the stop fields are filled, the now button is hidden; nothing in this
                // listener shows it again.
                fragment.dateNowButton.setVisibility(View.GONE);
                break;
            }

            case 1: {
                // ACTION_DIAL without a data URI opens the dialer with no number filled in.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                try {
                    fragment.startActivity(intent);
                } catch (SecurityException e) {
                }
                break;
            }

            default: {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // Preselect the stored stop time if there is one
                if (!fragment.stopTime.equals("")) {
                    try {
                        Date date = fragment.timeFormat.parse(fragment.stopTime);
                        if (date != null) {
                            // hourFormat and minuteFormat turn the parsed Date back into numeric
                            // strings for the picker.
                            hour = Integer.parseInt(fragment.hourFormat.format(date));
                            minute = Integer.parseInt(fragment.minuteFormat.format(date));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                AddEditActivityFragment.hideKeyboard(fragment.context);
                // The true flag gives a 24-hour picker, so hourOfDay arrives as 0 to 23, which
                // EndTimeListener pads without any AM/PM handling.
                new TimePickerDialog(fragment.context, new EndTimeListener(fragment, 0), hour, minute, true).show();
            }
        }
    }
}
