/*
 * Renders RecordItem rows for a list. Each row shows the name, the HTML description, formatted
 * start and stop dates, a background chosen from the record's state and a status color from its
 * availability id. Rows are recycled through a ViewHolder kept in the view tag. So every view set
 * for one item must also be set or cleared for the next.
 */
package app.cysadex;

import android.content.Context;
import android.os.Build;
import android.text.Html;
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

public class RecordAdapter extends ArrayAdapter<RecordItem> {
    public RecordAdapter(Context context, ArrayList<RecordItem> records) {
        // Passing 0 as the resource id works because getView inflates its own layout and does not
        // fall back to ArrayAdapter's default view creation.
        super(context, 0, records);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        RecordItem item = getItem(position);

        // view lookup cache stored in tag
        final ViewHolder holder;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // The holder caches the five child views once per inflated row, so later binds of that
            // row skip findViewById.
            holder = new RecordAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.listview_item_lebenslaufakte, parent, false);
            holder.statusIcon = convertView.findViewById(R.id.hasFailure);
            holder.titleView = convertView.findViewById(R.id.title);
            holder.eventView = convertView.findViewById(R.id.ereignis);
            holder.startDateView = convertView.findViewById(R.id.startdate);
            holder.stopDateView = convertView.findViewById(R.id.stopdate);
            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (RecordAdapter.ViewHolder) convertView.getTag();
        }

        if (item != null) {
            // Populate the data into the template view using the data object
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.eventView.setText(Html.fromHtml(item.description, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.eventView.setText(Html.fromHtml(item.description));
            }
            holder.titleView.setText(item.name);

            // Mitteleuropäische Zeit anstatt Time-Stamp von UTC
            SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
            // Start date
            if (!item.startDate.equals("")) {
                sdfFrom.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
                try {
                    String startDate = item.startDate;
                    if (startDate != null) {
                        Date startDateDate = sdfFrom.parse(startDate);
                        startDate = sdf.format(startDateDate);
                        holder.startDateView.setText(startDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // A recycled row would otherwise keep the start date of the item it showed before.
                holder.startDateView.setText("");
            }

            // Stop date
            if (!item.stopDate.equals("")) {
                sdfFrom.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
                try {
                    Date stopDateDate = sdfFrom.parse(item.stopDate);
                    String stopDate = sdf.format(stopDateDate);
                    holder.stopDateView.setText(stopDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // A recycled row would otherwise keep the stop date of the item it showed before.
                holder.stopDateView.setText("");
            }

            // White is set first so a recycled row loses its previous item's color. The checks
            // below override it in priority order. Planned gives light yellow. An error start date
            // together with an error code gives green. A stop date alone gives light green. For
            // example, a planned record that also has a stop date stays light yellow.
            convertView.setBackgroundResource(R.color.white);
            if(item.planned) {
                convertView.setBackgroundResource(R.color.yellow_light);
            } else if (!item.errorStartDate.equals("") && !item.errorCode.equals("")) {
                convertView.setBackgroundResource(R.color.green);
            } else if (!item.stopDate.equals("")) {
                convertView.setBackgroundResource(R.color.green_light);
            }

            // availableId 1 shows green and 2 shows red. 0, the -1 that RecordItem sets for a
            // missing id, and any other value all fall to gray.
            switch(item.availableId) {
                case 0:
                default:
                    holder.statusIcon.setBackgroundResource(R.color.gray);
                    break;
                case 1:
                    holder.statusIcon.setBackgroundResource(R.color.green);
                    break;
                case 2:
                    holder.statusIcon.setBackgroundResource(R.color.red);
                    break;
            }
        }
        // Return the completed view to render on screen
        return convertView;
    }

    // View lookup cache
    public static class ViewHolder {
        public TextView titleView;
        public ImageView statusIcon;
        public TextView eventView;
        public TextView startDateView;
        public TextView stopDateView;
    }
}
