/*
 * Builds one list row per DetailItem, showing its planned date, service date and day difference.
 * getView reuses a recycled row through the view holder kept as the row's tag, or inflates a new
 * row and caches its three text views. Date strings are parsed as Berlin time and shown as
 * day.month.year. A positive difference is shown with a day suffix in red; any other value is
 * shown as given in black.
 */
package schedule;

import android.content.Context;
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
import java.util.Locale;
import java.util.TimeZone;

public class DetailAdapter extends ArrayAdapter<DetailItem> {

    /**
     * Resource 0 is passed because getView inflates its own row layout instead of using
     * ArrayAdapter's default one.
     */
    public DetailAdapter(Context context, ArrayList<DetailItem> details) {
        super(context, 0, details);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        DetailItem item = getItem(position);
        DetailViewHolder detailViewHolder;
        View view;
        // A new row caches its three views in a holder stored as the tag, so a recycled row gets
        // them back from its tag without calling findViewById again.
        if (convertView == null) {
            detailViewHolder = new DetailViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.listview_detail_item_termine, parent, false);
            detailViewHolder.planDateView = view.findViewById(R.id.plan_date);
            detailViewHolder.serviceDateView = view.findViewById(R.id.service_date);
            detailViewHolder.diffView = view.findViewById(R.id.diff);
            view.setTag(detailViewHolder);
        } else {
            detailViewHolder = (DetailViewHolder) convertView.getTag();
            view = convertView;
        }
        // The parser reads strings shaped like yyyy-MM-dd'T'HH:mm:ss, and the output format gives
        // day.month.year in the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        if (item != null) {
            // diff must be an integer string or "", or this throws. Only positive values, meaning
            // overdue, get " Tage" and red.
            if (!item.diff.equals("") && Integer.valueOf(item.diff) > 0) {
                // Example: a diff of "3" shows "3 Tage" in red, while "0" or "-2" is shown as
                // given in black.
                detailViewHolder.diffView.setText(item.diff + " Tage");
                detailViewHolder.diffView.setTextColor(parent.getResources().getColor(R.color.red));
            } else {
                // The colour is reset, so a recycled view that was red does not stay red.
                detailViewHolder.diffView.setText(item.diff);
                detailViewHolder.diffView.setTextColor(parent.getResources().getColor(R.color.black));
            }

            // An empty date empties the text, so a recycled view shows no old date.
            if (!item.planDate.equals("")) {
                // Only the parser is set to Berlin time. The output format keeps the device's
                // default zone, so the shown day is that instant seen in the device zone.
                dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
                try {
                    String planDate = format.format(dateFormat.parse(item.planDate));
                    detailViewHolder.planDateView.setText(planDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                detailViewHolder.planDateView.setText("");
            }

            if (!item.serviceDate.equals("")) {
                dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
                try {
                    String serviceDate = format.format(dateFormat.parse(item.serviceDate));
                    detailViewHolder.serviceDateView.setText(serviceDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                detailViewHolder.serviceDateView.setText("");
            }
        }
        return view;
    }

    public static class DetailViewHolder {
        public TextView planDateView;
        public TextView serviceDateView;
        public TextView diffView;
    }
}
