package app.addedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norritro.weo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows ActivityItem rows in listview_item_activities, reusing views through a ViewHolder kept in
 * the view tag.
 */
public class ActivityAdapter extends ArrayAdapter<ActivityItem> {

    public ActivityAdapter(Context context, ArrayList<ActivityItem> activities) {
        super(context, 0, activities);
    }

    // Cached views of one list row
    public static class ViewHolder {
        public TextView title;
        public TextView ezaEze;
        public TextView startDateView;
        public TextView stopDateView;
        public TextView phoneView;
        public TextView monteurView;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        ActivityItem activity = getItem(position);
        // Define formatting vars to format datestamps
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMAN);
        SimpleDateFormat atFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());

        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder;

        // Views are inflated and looked up only once per recycled row; later calls read the holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.listview_item_activities, parent, false);

            viewHolder.ezaEze = convertView.findViewById(R.id.eza_eze);
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.startDateView = convertView.findViewById(R.id.startdate);
            viewHolder.stopDateView = convertView.findViewById(R.id.stopdate);
            viewHolder.phoneView = convertView.findViewById(R.id.phone);
            viewHolder.monteurView = convertView.findViewById(R.id.monteur);

            convertView.setTag(viewHolder);
        } else {
            // view already defined, retrieve view holder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Add data to views
        if (activity != null) {
            // The flag overload of fromHtml exists only from API 24; older devices fall back to
            // the deprecated single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                viewHolder.title.setText(Html.fromHtml(activity.info, Html.FROM_HTML_MODE_LEGACY));
            } else {
                viewHolder.title.setText(Html.fromHtml(activity.info));
            }
            viewHolder.ezaEze.setText(activity.title);
            viewHolder.monteurView.setText(activity.serviceName);
            viewHolder.phoneView.setText(activity.servicePhone);
            // Cleared first, as a recycled row still shows its previous item's dates; an empty or
            // unparseable date then shows nothing.
            viewHolder.startDateView.setText("");
            viewHolder.stopDateView.setText("");

            // Format start date and add it to the startdate view
            if (!activity.startTime.equals("")) {
                // Set before every parse; the zone is the same both times because the formatter is
                // created anew on each getView call.
                format.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));

                try {
                    Date date = format.parse(activity.startTime);
                    String localDate = atFormat.format(date);
                    viewHolder.startDateView.setText(localDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Format stop date and add it to the stopdate view
            if (!activity.stopTime.equals("")) {
                format.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));

                try {
                    Date date = format.parse(activity.stopTime);
                    String localDate = atFormat.format(date);
                    viewHolder.stopDateView.setText(localDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // Return the completed view to render on screen
        return convertView;
    }
}
