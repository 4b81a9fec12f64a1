/*
 * Renders each DefectItem as a list row showing its name, title and detected date, and gives rows
 * with a solved date a green background. Rows are reused through a ViewHolder kept in the view's
 * tag, so the three TextViews are looked up only when a row is first inflated.
 */
package app.defects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norritro.weo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FailureAdapter extends ArrayAdapter<DefectItem> {

    public FailureAdapter(Context context, ArrayList<DefectItem> items) {
        // The resource id 0 is never used for inflation because getView inflates its own row
        // layout.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        DefectItem item = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag
        final View result;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // holder stored as the tag; otherwise the stored holder is read back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.listview_item_maengelverfolgung, parent, false);
            viewHolder.ezaEze = convertView.findViewById(R.id.eza_eze);
            viewHolder.detectedDate = convertView.findViewById(R.id.detected_date);
            viewHolder.title = convertView.findViewById(R.id.title);
            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // Populate the data into the template view using the data object
        if (item != null) {
            if (item.name != null) {
                viewHolder.ezaEze.setText(item.name);
            }
            if (item.title != null) {
                viewHolder.title.setText(item.title);
            }
            if (item.detectedDate != null) {
                // The stored date is parsed as a timestamp with a literal T and no zone, read as
                // Europe/Berlin time, then shown as day.month.year in the device's default zone
                // and locale.
                SimpleDateFormat sdfsql = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
                SimpleDateFormat sdfformat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                sdfsql.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
                try {
                    Date reported = sdfsql.parse(item.detectedDate);
                    String reportedString = sdfformat.format(reported);
                    viewHolder.detectedDate.setText(reportedString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // DefectItem keeps "" for a missing solved date. A recycled row is reset first.
            if (item.solvedDate != null && !item.solvedDate.equals("")) {
                result.setBackgroundResource(R.color.green);
            } else {
                result.setBackgroundResource(0);
            }
        }

        // Return the completed view to render on screen
        return convertView;
    }

    public static class ViewHolder {
        public TextView ezaEze, detectedDate, title;
    }
}
