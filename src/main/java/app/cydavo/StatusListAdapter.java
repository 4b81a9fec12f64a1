/*
 * Adapter that fills each status row from a CydavoItem. It shows the title, texts, a relative data
 * time, a rotated wind arrow and a colored status marker. Users without access right "16" see a
 * reduced row. Every visible property is set on each call, because views are recycled between
 * rows.
 */
package app.cydavo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritro.weo.R;

import app.login.handlers.AuthHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import util.TimeFormatter;

/**
 * Renders CydavoItem rows, using a ViewHolder on the recycled view to skip repeated lookups.
 */
public class StatusListAdapter extends ArrayAdapter<CydavoItem> {

    /**
     * Checked on every getView call to decide whether the reduced row is shown.
     */
    public AuthHelper authHelper = new AuthHelper();
    public StatusListAdapter(Context context, ArrayList<CydavoItem> items) {
        super(context, 0, items);
    }

    public static class ViewHolder {
        public TextView titleView;
        public TextView statusView;
        public TextView errorView;
        public TextView powerView;
        public TextView dateView;
        public TextView windSpeedView;
        public ImageView failureIcon;
        public ImageView windDirIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CydavoItem cydavo = getItem(position);

        ViewHolder viewHolder;

        // A new view is inflated only when there is none to recycle; a recycled view already
        // carries its ViewHolder tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.listview_item_aktuellerstatus, parent, false);

            viewHolder.failureIcon = convertView.findViewById(R.id.hasFailure);
            viewHolder.windDirIcon = convertView.findViewById(R.id.wind_dir);

            viewHolder.titleView = convertView.findViewById(R.id.title);
            viewHolder.statusView = convertView.findViewById(R.id.status);
            viewHolder.errorView = convertView.findViewById(R.id.errortext);
            viewHolder.powerView = convertView.findViewById(R.id.power);
            viewHolder.dateView = convertView.findViewById(R.id.date);
            viewHolder.windSpeedView = convertView.findViewById(R.id.windspeed);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        if(cydavo != null) {
                viewHolder.titleView.setText(cydavo.title);

                if (cydavo.statusText != null) viewHolder.statusView.setText(cydavo.statusText); else viewHolder.statusView.setText("");
                if (cydavo.errorText != null) viewHolder.errorView.setText(cydavo.errorText); else viewHolder.errorView.setText("");
                if (cydavo.powerText != null) viewHolder.powerView.setText(cydavo.powerText + " kW"); else viewHolder.powerView.setText("");
                if (cydavo.windText != null) viewHolder.windSpeedView.setText(cydavo.windText); else viewHolder.windSpeedView.setText("");

                if(!cydavo.dataDate.equals("")) {
                    // data_date is read as local time in Europe/Berlin, then passed to
                    // TimeFormatter in seconds since the epoch.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
                    sdf.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
                    Date date = null;
                    viewHolder.dateView.setVisibility(View.VISIBLE);
                    try {
                        date = sdf.parse(cydavo.dataDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);

                        viewHolder.dateView.setTextColor(parent.getResources().getColor(R.color.gray));
                        // Items with availability 7 show their time in red, while all others use
                        // gray.
                        if (cydavo.availability == 7)
                            viewHolder.dateView.setTextColor(parent.getResources().getColor(R.color.red));

                        String s = TimeFormatter.formatTime(parent.getContext(), cal.getTimeInMillis() / 1000L);
                        viewHolder.dateView.setText(s);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    viewHolder.dateView.setVisibility(View.INVISIBLE);
                }

                if (cydavo.windDir != -1) {
                    int rotation = 0;
                    // Turns the arrow by 180 degrees within 0–359: 90 gives 270, 270 gives 90, 0
                    // gives 180 and 180 gives 0.
                    if (cydavo.windDir == 180) rotation = 0;
                    else if (cydavo.windDir < 180) rotation = cydavo.windDir + 180;
                    else rotation = cydavo.windDir - 180;

                    viewHolder.windDirIcon.setRotation(rotation);
                    viewHolder.windDirIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.windDirIcon.setVisibility(View.INVISIBLE);
                }

                // Resetting the colors here stops a recycled row from keeping the red text set for
                // availability 6.
                viewHolder.windSpeedView.setTextColor(parent.getResources().getColor(R.color.gray));
                viewHolder.powerView.setTextColor(parent.getResources().getColor(R.color.black));

                // If power is limit
                if (cydavo.setpoint != -1 && cydavo.setpoint < 100) {
                    viewHolder.failureIcon.setBackgroundResource(R.color.blue);
                } else {
                    // The availability value picks the marker color, and any value not listed,
                    // including -1, shows green.
                    switch (cydavo.availability) {
                        case 0:
                            viewHolder.failureIcon.setBackgroundResource(R.color.yellow);
                            break;
                        case 1:
                        case 4:
                            viewHolder.failureIcon.setBackgroundResource(R.color.brown);
                            break;
                        case 2:
                        case 5:
                            viewHolder.failureIcon.setBackgroundResource(R.color.red);
                            break;
                        case 3:
                            viewHolder.failureIcon.setBackgroundResource(R.color.white);
                            break;
                        case 6:
                            viewHolder.failureIcon.setBackgroundResource(R.color.green);
                            viewHolder.powerView.setTextColor(parent.getResources().getColor(R.color.red));
                            viewHolder.windSpeedView.setTextColor(parent.getResources().getColor(R.color.red));
                            break;
                        case 7:
                            viewHolder.failureIcon.setBackgroundResource(R.color.gray);
                            break;
                        default:
                            viewHolder.failureIcon.setBackgroundResource(R.color.green);
                            break;
                    }
                }

                // Without access right "16" the row hides its status, shows a white marker, and
                // uses ezaName as title and ezeName as second line.
                if(!authHelper.hasAccess(getContext(), "16")) {

                    viewHolder.failureIcon.setBackgroundResource(R.color.white);
                    viewHolder.statusView.setVisibility(View.INVISIBLE);
                    viewHolder.errorView.setText(cydavo.ezeName);
                    viewHolder.titleView.setText(cydavo.ezaName);
                }
        }

        return convertView;
    }
}
