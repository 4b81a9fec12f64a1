/*
 * Opens a date picker for the host fragment's start date (kind 0) or stop date (any other kind),
 * wiring in the host's matching picker listener so the chosen date goes back to the host. The
 * picker is preselected with the host's current string for that date.
 */
package app.cysadex;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import common.DatePickerFragment;

public final class DateFieldClickListener implements View.OnClickListener {
    public final int kind;
    public final CysaDexEditFragment host;

    public DateFieldClickListener(CysaDexEditFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        // Kind 0 neither fills in a default nor hides the keyboard; every other kind value takes
        // the stop-date path.
        switch (kind) {
            case 0: {
                DatePickerFragment picker = DatePickerFragment.newInstance();
                picker.listener = host.startDatePickerListener;
                picker.date = host.startDate;
                FragmentManager fragmentManager = host.getFragmentManager();
                picker.show(fragmentManager.beginTransaction(), "DatePickerFragment");
                break;
            }
            default: {
                // Default the stop date to today
                if (host.stopDate.equals("")) {
                    host.stopDate = host.localDateFormat.format(host.calendar.getTime());
                }
                CysaDexEditFragment.hideKeyboard(host.context);
                DatePickerFragment picker = DatePickerFragment.newInstance();
                picker.listener = host.stopDatePickerListener;
                picker.date = host.stopDate;
                FragmentManager fragmentManager = host.getFragmentManager();
                picker.show(fragmentManager.beginTransaction(), "DatePickerFragment");
                break;
            }
        }
    }
}
