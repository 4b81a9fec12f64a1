package app.notification;

import android.content.Context;
import android.graphics.Color;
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

/**
 * Resource id 0 is passed because getView inflates its own row layout.
 */
public class NotificationAdapter extends ArrayAdapter<NotificationItem> {
    public NotificationAdapter(Context context, ArrayList<NotificationItem> notifications) {
        super(context, 0, notifications);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        NotificationItem notificationItem = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_notifications, parent, false);
            viewHolder.titleView = convertView.findViewById(R.id.title);
            viewHolder.subtitleView = convertView.findViewById(R.id.eza_eze);
            viewHolder.dateView = convertView.findViewById(R.id.creationdate);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Populate the data into the template view using the data object
        if (notificationItem != null) {
            // The item's title (the names) goes into the subtitle row, and the event name into the
            // title row.
            viewHolder.subtitleView.setText(notificationItem.title);
            viewHolder.titleView.setText(notificationItem.eventName);
            // Both branches set a color because a recycled row keeps the previous item's color.
            if(!notificationItem.active)
                viewHolder.titleView.setTextColor(Color.GRAY);
            else
                viewHolder.titleView.setTextColor(Color.parseColor("#0faaa2"));

            // Timestamps carry no zone in the text, so they are parsed as Berlin time and shown in
            // the device's default zone and locale.
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
            inputDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
            SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());

            Date creationDate;
            // Cleared first, as a recycled row still shows its previous item's date. Null or empty
            // dates skip parsing; a parse error is only logged.
            viewHolder.dateView.setText("");
            if (notificationItem.creationDate != null && !notificationItem.creationDate.equals("")) {
                try {
                    creationDate = inputDateFormat.parse(notificationItem.creationDate);
                    String strCreationDate = outputDateFormat.format(creationDate);
                    viewHolder.dateView.setText(strCreationDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // Return the completed view to render on screen
        return convertView;
    }

    public static class ViewHolder {
        public TextView titleView;
        public TextView dateView;
        public TextView subtitleView;
    }
}
