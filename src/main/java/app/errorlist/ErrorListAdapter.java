package app.errorlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritro.weo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows one row per ErrorItem: title, start and stop time, and a status colour.
 */
public class ErrorListAdapter extends ArrayAdapter<ErrorItem> {
    public ErrorListAdapter(Context context, ArrayList<ErrorItem> failures) {
        super(context, 0, failures);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ErrorItem errorItem = getItem(position);

        ViewHolder viewHolder; // view lookup cache stored in tag
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Create a new "View" or inflate one from XML
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.listview_item_errorlist, parent, false);

            //Cache the viewHolder object inside the fresh view
            viewHolder.titleView = convertView.findViewById(R.id.title);
            viewHolder.startDateView = convertView.findViewById(R.id.startdate);
            viewHolder.stopDateView = convertView.findViewById(R.id.stopdate);
            viewHolder.statusIcon = convertView.findViewById(R.id.hasFailure);

            convertView.setTag(viewHolder);
        }

        // View is being recycled, retrieve the viewHolder object from tag
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Formats are built per row because SimpleDateFormat is not thread safe and the zone is
        // changed below.
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
        SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());

        // Populate the data into the template view using the data object
        if (errorItem != null) {

            viewHolder.titleView.setText(errorItem.title);

            // A recycled row keeps the dates of the item it showed before, so both are cleared
            // first; an empty or unparsable date then shows as empty.
            viewHolder.startDateView.setText("");
            viewHolder.stopDateView.setText("");
            if (!errorItem.startDate.equals("")) {
                isoDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
                try {
                    Date startDate = isoDateFormat.parse(errorItem.startDate);
                    String formatted = displayDateFormat.format(startDate);
                    viewHolder.startDateView.setText(formatted);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
                if (!errorItem.stopDate.equals("")) {
                    isoDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
                    try {
                        Date stopDate = isoDateFormat.parse(errorItem.stopDate);
                        String formattedStop = displayDateFormat.format(stopDate);
                        viewHolder.stopDateView.setText(formattedStop);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            // Type -1 means the server sent no type; it and any type above 3 show green.
            if(errorItem.availableType != -1) {
                // if the errorcode is available we can set the status image to the appropriate color
                if(errorItem.availableType == 0) {
                    viewHolder.statusIcon.setBackgroundResource(R.color.yellow);


                } else if (errorItem.availableType ==1) {
                    viewHolder.statusIcon.setBackgroundResource(R.color.brown);
                } else if (errorItem.availableType == 2) {
                    viewHolder.statusIcon.setBackgroundResource(R.color.red);
                } else if (errorItem.availableType ==3) {
                    viewHolder.statusIcon.setBackgroundResource(R.color.gray);
                } else {
                    //green
                    viewHolder.statusIcon.setBackgroundResource(R.color.green);
                }
            } else {
                // if the errorcode wasnt set the WEA is available
                viewHolder.statusIcon.setBackgroundResource(R.color.green);
            }

        }
        // Return the completed view to render on screen
        return convertView;
    }

    public static class ViewHolder {
        public TextView titleView, startDateView, stopDateView;
        public ImageView statusIcon;
    }
}
