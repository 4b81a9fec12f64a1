/*
 * Builds one list row per ScheduleItem, with a title, a name, the next service date and a coloured
 * marker. Rows are recycled through a holder kept as the view's tag. The next service string is
 * parsed as Berlin time and shown as day.month.year, and the marker colour is chosen from
 * dateDiff.
 */
package schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norritro.weo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleAdapter extends ArrayAdapter<ScheduleItem> {

    public ScheduleAdapter(Context context, ArrayList<ScheduleItem> items) {
        // Resource 0 is passed because getView inflates its own row layout instead of using
        // ArrayAdapter's default one.
        super(context, 0, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ScheduleItem item = getItem(position);
        ScheduleViewHolder scheduleViewHolder;
        View view;

        // Both formats are made anew on each call. The parser is given Berlin time below, while
        // the output format keeps the device locale and zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        if (convertView == null) {
            scheduleViewHolder = new ScheduleViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_termine, parent, false);
            scheduleViewHolder.titleView = view.findViewById(R.id.title);
            scheduleViewHolder.nextServiceView = view.findViewById(R.id.next_service);
            scheduleViewHolder.nameView = view.findViewById(R.id.name);
            scheduleViewHolder.failureView = view.findViewById(R.id.hasFailure);
            view.setTag(scheduleViewHolder);
        } else {
            scheduleViewHolder = (ScheduleViewHolder) convertView.getTag();
            view = convertView;
        }

        if (item != null) {
            scheduleViewHolder.titleView.setText(item.label);
            scheduleViewHolder.nameView.setText(item.name);

            // If nextService is empty, the date text is emptied, so a recycled view shows no old
            // date.
            if (!item.nextService.equals("")) {
                dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
                try {
                    String nextService = format.format(dateFormat.parse(item.nextService));
                    scheduleViewHolder.nextServiceView.setText(nextService);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                scheduleViewHolder.nextServiceView.setText("");
            }
            // Every branch sets a colour, so a recycled row never keeps its old one. Example: 5
            // gives red, 0 and -27 give yellow, and -28 or below gives green.
            if (item.dateDiff > 0) {
                scheduleViewHolder.failureView.setBackgroundResource(R.color.red);
            } else if (item.dateDiff > -28) {
                scheduleViewHolder.failureView.setBackgroundResource(R.color.yellow);
            } else {
                scheduleViewHolder.failureView.setBackgroundResource(R.color.green);
            }
        }
        return view;
    }

    /**
     * Caches the four views of one row, so findViewById runs only when a row is inflated.
     */
    public static class ScheduleViewHolder {
        public TextView titleView;
        public TextView nextServiceView;
        public TextView nameView;
        public ImageView failureView;
    }
}
