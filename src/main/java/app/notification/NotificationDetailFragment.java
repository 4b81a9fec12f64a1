/*
 * Shows one notification's details from a JSON string passed in the arguments under dataString.
 * When that JSON has an event_id other than -1, the details are fetched from the API and the first
 * element of the reply is shown; otherwise the passed object is shown directly. populate fills the
 * text views, records eventId, and shows either a single date row or the from/to rows. The delete
 * menu item sends eventId to the API and returns to the list through DetailResponseHandler.
 */
package app.notification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import api.ApiClient;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDetailFragment extends Fragment {

    public TextView ezaNameView;
    public TextView ezeNameView;
    public TextView eventTypeView;
    public TextView startDateView;
    public TextView stopDateView;
    public TextView infoView;
    public TextView infoInternView;
    public TextView dateOnView;
    public LinearLayout linearDateOnView;
    public LinearLayout linearFromView;
    public LinearLayout linearToView;
    public View lineDateOnView;
    public View lineFromView;
    public View lineToView;
    public Context context;

    /**
     * Set by populate from the id field; stays null until populate has run, and it is what the
     * delete request sends.
     */
    public Integer eventId;

    public SimpleDateFormat outputDateFormat;
    public SimpleDateFormat inputDateFormat;

    public NotificationDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Objects.requireNonNull(((MainActivity) this.requireActivity()).getSupportActionBar()).setTitle(getString(R.string.menu_notifications) + " Detail");
        context = this.getContext();
        View view = layoutInflater.inflate(R.layout.fragment_detail_notification, viewGroup, false);

        ezaNameView = view.findViewById(R.id.eza_name);
        ezeNameView = view.findViewById(R.id.eze_name);
        dateOnView = view.findViewById(R.id.date_on);
        eventTypeView = view.findViewById(R.id.event_type);
        startDateView = view.findViewById(R.id.startdate);
        stopDateView = view.findViewById(R.id.stopdate);
        infoView = view.findViewById(R.id.info);
        infoInternView = view.findViewById(R.id.info_intern);

        linearDateOnView = view.findViewById(R.id.linear_date_on);
        lineDateOnView = view.findViewById(R.id.line_date_on);
        linearFromView = view.findViewById(R.id.linear_from);
        lineFromView = view.findViewById(R.id.line_from);
        linearToView = view.findViewById(R.id.linear_to);
        lineToView = view.findViewById(R.id.line_to);

        inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
        outputDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());

        Bundle arguments = getArguments();
        if (arguments != null) {
            String dataString = arguments.getString("dataString");
            try {
                JSONObject object = new JSONObject(dataString);
                // A missing event_id or the value -1 both fall to the else branch and show the
                // passed object as is.
                if (object.has("event_id") && object.getInt("event_id") != -1) {
                    RequestParams messageParams = new RequestParams();
                    // Action 24 is the same action number the list load sends, here with event_id
                    // in place of status.
                    messageParams.put("action", 24);
                    messageParams.put("event_id", object.getInt("event_id"));

                    ApiClient.request(context, "", messageParams, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            try {
                                // An empty reply makes getJSONObject(0) throw JSONException, which
                                // is only logged, leaving the views as inflated.
                                populate(response.getJSONObject(0));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    populate(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.delete:
                RequestParams messageParams = new RequestParams();
                messageParams.put("action", 26);
                // Action 26 with the event id; on a JSON array reply DetailResponseHandler swaps
                // back to a fresh list.
                messageParams.put("event_id", this.eventId);

                ApiClient.request(this.context, "", messageParams, new DetailResponseHandler(this));
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.optionsmenu_notification_detail, menu);
    }

    /**
     * Each text field is written only when its key holds a non-null value, so absent keys keep the
     * layout's text. Because getInt("id") throws when id is missing, the four fields before it are
     * set and everything after it is skipped.
     */
    public final void populate(JSONObject object) throws JSONException {
        if (!object.isNull("eza_name"))
            ezaNameView.setText(object.getString("eza_name"));

        if (!object.isNull("eze_name"))
            ezeNameView.setText(object.getString("eze_name"));

        if (!object.isNull("info"))
            infoView.setText(object.getString("info"));

        if (!object.isNull("info_intern"))
            infoInternView.setText(object.getString("info_intern"));

        eventId = object.getInt("id");

        // Unlike the fields above, event_name is checked with has, not isNull, so only an absent
        // key skips it.
        if (object.has("event_name"))
            eventTypeView.setText(object.getString("event_name"));

        if (!object.isNull("date_from")) {
            // Setting the zone before each parse makes the strings read as Berlin local time;
            // outputDateFormat keeps the default zone, so the shown time is converted to the
            // device zone.
            inputDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
            Date startDate;
            try {
                startDate = inputDateFormat.parse(object.getString("date_from"));
                // Wenn nur date_from gefuellt ist wird date_on angezeigt
                if (object.isNull("date_from") != object.isNull("date_to")) {
                    String strDateOn = outputDateFormat.format(startDate);
                    dateOnView.setText(strDateOn);

                    lineFromView.setVisibility(View.GONE);
                    linearFromView.setVisibility(View.GONE);
                    lineToView.setVisibility(View.GONE);
                    linearToView.setVisibility(View.GONE);
                } else {
                    lineDateOnView.setVisibility(View.GONE);
                    linearDateOnView.setVisibility(View.GONE);

                    String strStartDate = outputDateFormat.format(startDate);
                    startDateView.setText(strStartDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Handled on its own: with date_from null and date_to set, only the stop date is filled
        // and no rows are hidden.
        if (!object.isNull("date_to")) {
            inputDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
            Date stopDate;
            try {
                stopDate = inputDateFormat.parse(object.getString("date_to"));
                String strStopDate = outputDateFormat.format(stopDate);
                stopDateView.setText(strStopDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }
}
