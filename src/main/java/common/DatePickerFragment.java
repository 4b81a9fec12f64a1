package common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog. It opens on the leading "dd.MM.yyyy" of date, or on today when date is empty
 * or not a date, and hands the picked day to listener.
 */
public class DatePickerFragment extends DialogFragment {
    public DatePickerDialog.OnDateSetListener listener;
    public String date;

    public static DatePickerFragment newInstance() {
        return new DatePickerFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        if (date != null && date.length() >= 10) {
            try {
                calendar.setTime(new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).parse(date.substring(0, 10)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new DatePickerDialog(requireActivity(), listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
