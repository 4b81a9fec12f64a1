/*
 * Handles two click kinds. Kind 0 opens a 24-hour time picker for the edit fragment's stop time.
 * Any other kind opens the image detail screen for one thumbnail of a ThumbnailLoadHandler's
 * fragment. The time picker starts at the entered stop time when it parses, otherwise at the
 * current time. Its result goes to an EndTimeListener bound to the fragment.
 */
package app.cysadex;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;

import app.addedit.EndTimeListener;
import app.defects.ThumbnailLoadHandler;

import com.norritro.weo.P_Pruefberichte.Groups.Pruefberichte_Gruppen_Image_Detail;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener for two click kinds. For kind 0, target must be a CysaDexEditFragment. For any
 * other kind, it must be a ThumbnailLoadHandler, otherwise the cast throws.
 */
public final class FieldClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public FieldClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch(kind) {
            case 0: {
                CysaDexEditFragment fragment = (CysaDexEditFragment) target;
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                // Preselect the already entered time, if any
                if (!fragment.stopTime.equals("")) {
                    try {
                        // The stop time is parsed with localTimeFormat and split back with
                        // hourFormat and minuteFormat; if hourFormat yields "07", Integer.valueOf
                        // gives 7. On a parse failure the current hour and minute are kept.
                        Date date = fragment.localTimeFormat.parse(fragment.stopTime);
                        hour = Integer.valueOf(fragment.hourFormat.format(date));
                        minute = Integer.valueOf(fragment.minuteFormat.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                CysaDexEditFragment.hideKeyboard(fragment.context);
                new TimePickerDialog(fragment.context, new EndTimeListener(fragment, 1), hour, minute, true).show();
                break;
            }
            default: {
                ThumbnailLoadHandler handler = (ThumbnailLoadHandler) target;
                try {
                    // The view id is the index of the document in the list
                    JSONObject document = handler.fragment.thumbnailArray.getJSONObject(v.getId());
                    Intent intent = new Intent(handler.fragment.context, Pruefberichte_Gruppen_Image_Detail.class);
                    intent.putExtra("document_id", document.getString("document_id"));
                    intent.putExtra("filename", document.getString("filename"));
                    intent.putExtra("title", document.getString("title"));
                    handler.fragment.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
