/*
 * Shows the failures of one device, named by cydavo_id and number in the JSON string argument
 * dataString, for a date range loaded from the server with action 11. onAttach captures the host
 * activity as the listener, and onCreateView builds the adapter, sets the range and starts the
 * first load. Pull to refresh (DelegatingCallback kind 0) and the two date pickers each start a
 * new ErrorLoader, which reads the current ids and dates when it sends and replaces both
 * errorArray and the adapter rows on success. Rows are clickable only when the arguments carry
 * errorAction. A click copies the chosen failure's code, text and dates into arguments, pops the
 * back stack and passes arguments to the listener.
 */
package app.errorlist;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import common.DatePickerFragment;

public class ErrorListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Day strings in dd.MM.yyyy form; toDate always carries a " 23:59:59" suffix. fromDate is
     * assigned only in the errorAction branch of onCreateView or by the from-date picker.
     */
    public String fromDate, toDate;
    public SimpleDateFormat dateFormat, displayDateFormat, isoDateFormat;
    /**
     * Parsed from dataString; onItemClick adds keys to this same object and hands it to the
     * listener.
     */
    public JSONObject arguments;
    /**
     * Holds the last array response, index-aligned with the adapter rows so that a click position
     * selects the matching record.
     */
    public JSONArray errorArray;
    public Context context;
    public String cydavoId, number;
    public ErrorListAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * "0" sends a click down the start-date path; any other value takes the stop-date path.
     */
    public String errorAction;

    public ErrorActionListener listener;

    // Container Ativity muss dieses Interface implementieren.
    public interface  ErrorActionListener {
        void onErrorAction(JSONObject  params);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activity an Interface uebergeben
        try {
            // A host that does not implement the interface makes attaching fail with
            // ClassCastException naming the activity.
            listener = (ErrorActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentSendText");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // nothing to inflate here
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the adapter, the API request and the toasts that run later in callbacks.
        context = getActivity();
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_errorlist, container, false);
        ListView listView = rootView.findViewById(R.id.listView_errorlist);
        ((MainActivity)requireActivity()).getSupportActionBar().setTitle(R.string.errorlist);

        // Parses server timestamps such as 2024-03-05T14:30:00; onItemClick sets its zone to
        // Europe/Berlin before each parse.
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
        displayDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
        ArrayList<ErrorItem> failureArray = new ArrayList<>();
        adapter = new ErrorListAdapter(context, failureArray);
        listView.setAdapter(adapter);

        Calendar calendar = Calendar.getInstance();

        // Two-letter L formats the month as a number, so 5 March 2024 gives 05.03.2024.
        dateFormat = new SimpleDateFormat("dd.LL.yyyy", Locale.getDefault());
        swipeRefresh = rootView.findViewById(R.id.swipeContainer);
        // Setup pull to refresh gesture
        swipeRefresh.setOnRefreshListener(new DelegatingCallback(this, 0));
        // The spinner shows until the first load answers.
        swipeRefresh.setRefreshing(true);

        // Defaults sent when no dataString is given; the load then still runs with both set to
        // "-1".
        cydavoId= "-1";
        number = "-1";

        // to date can be current day since failures do reach up until now
        toDate = dateFormat.format(calendar.getTime()) + " 23:59:59";

        // get the Parameter which started this fragment
        Bundle b = getArguments();
        // Without an arguments bundle no request is made at all.
        if(b!=null) {
            try {
                if (b.getString("dataString") != null) {
                    arguments = new JSONObject(getArguments().getString("dataString"));
                    Log.d("Aufruf Object", arguments.toString());
                    // A missing cydavo_id or number throws JSONException, which jumps past the
                    // load below.
                    cydavoId = arguments.getString("cydavo_id");
                    number = arguments.getString("number");
                    if (arguments.has("eze_name")) {
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.errorlist) + ": " + arguments.getString("eze_name"));
                    }

                    // ListItem clicks enabled
                    if (arguments.has("errorAction")) {
                        listView.setOnItemClickListener(this);
                        // fromDate is chosen in this order: err_start_startdate, then startdate,
                        // then seven days before today.
                        if (arguments.has("err_start_startdate")) {
                            fromDate = arguments.getString("err_start_startdate");
                        } else {
                            Log.d("Errorlist", "else no error action");

                            if (arguments.has("startdate")) {
                                fromDate = arguments.getString("startdate");
                            } else {
                                // toDate was already formatted from this calendar, so moving it
                                // back a week changes only fromDate; for example, on 12.03.2024
                                // fromDate becomes 05.03.2024.
                                calendar.add(Calendar.DATE, -7);
                                fromDate = dateFormat.format(calendar.getTime());
                            }

                        }
                        // Set only together with the click listener, so errorAction is non-null
                        // whenever onItemClick runs.
                        errorAction = arguments.getString("errorAction");
                    }

                }

                ErrorLoader errorLoader = new ErrorLoader(adapter);
                errorLoader.load();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return rootView;

    }

    /**
     * Reads cydavoId, number, fromDate and toDate from the fragment when load is called, not when
     * the loader is built, so a new date takes effect on the next load.
     */
    public class ErrorLoader {
        public final ErrorListAdapter adapter;

        public ErrorLoader(ErrorListAdapter adapter) {
            this.adapter = adapter;
        }

        public void load(){
            RequestParams params = new RequestParams("action", 11);
            params.put("cydavo_id", cydavoId);
            params.put("number",number);
            params.put("from", fromDate);
            params.put("to",toDate);
            ApiClient.request(context, "",
                    params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                            // Replaced before the rows are rebuilt, so clicks after this response
                            // index into the new records.
                            errorArray = response;
                            Log.d("Loaded JSON", response.toString());

                            // Clearing first makes each response replace the list instead of
                            // appending to it.
                            adapter.clear();
                            ArrayList<ErrorItem> items = new ArrayList<>();
                            for (int i = 0; i < errorArray.length(); i++) {
                                try {
                                    items.add(new ErrorItem(errorArray.getJSONObject(i)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A malformed entry leaves errorArray too, so row positions
                                    // still match errorArray, which item clicks index into.
                                    errorArray.remove(i--);
                                }
                            }
                            adapter.addAll(items);
                            adapter.notifyDataSetChanged();
                            // Stops the spinner set in onCreateView or by the pull gesture.
                            swipeRefresh.setRefreshing(false);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(context, R.string.load_failed, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(context, R.string.load_failed, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(context, R.string.load_failed, Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DatePickerFragment df;
        FragmentManager fragmentManager;

        switch (item.getItemId()) {
            // Both cases open a date picker preset with the current string and return true to
            // consume the item, even when there is no fragment manager and nothing is shown.
            case R.id.select_from:
                df = DatePickerFragment.newInstance();
                df.listener = fromDateListener;
                df.date = fromDate;
                fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    df.show(fragmentManager.beginTransaction(), "DatePickerFragment");
                }

                return true;
            case R.id.select_to:
                df = DatePickerFragment.newInstance();
                df.listener = toDateListener;
                df.date = toDate;
                fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    df.show(fragmentManager.beginTransaction(), "DatePickerFragment");
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Picking a date makes from a plain day string, for example 05.03.2024, and to the end of the
     * picked day, 05.03.2024 23:59:59.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            // Only the date is replaced; the time of day stays, but dateFormat drops it, and the
            // month is zero-based in both DatePicker and Calendar, so no shift is needed.
            c.set(year, month, day);

            fromDate = dateFormat.format(c.getTime());
            // Each pick reloads at once with the new range.
            new ErrorLoader(adapter).load();
        }
    };

    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            c.set(year, month, day);
            // Extends the range to the end of the picked day, for example 05.03.2024 23:59:59.
            toDate = dateFormat.format(c.getTime()) + " 23:59:59";
            new ErrorLoader(adapter).load();
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject selectedError = null;
        try {
            // position is the row index, which matches errorArray because the loader removes
            // malformed entries from it.
            selectedError = errorArray.getJSONObject(position);
            if(errorAction.equals("0")) {
                arguments.put("errorAction",0);
                arguments.put("fromJalsaria","true");
                // A non-numeric or missing errorcode throws JSONException, so nothing is handed to
                // the listener.
                arguments.put("err_start_errorcode", selectedError.getInt("errorcode"));
                arguments.put("err_start_errortext", selectedError.getString("errortext"));
                isoDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
                try {
                    // The server time is read as Berlin time and formatted in the device's default
                    // zone, so 2024-03-05T14:30:00 shows as 05.03.2024 14:30:00 on a device set to
                    // Berlin.
                    Date startDate = isoDateFormat.parse(selectedError.getString("startdate"));
                    arguments.put("startdate", displayDateFormat.format(startDate));
                    arguments.put("err_start_startdate", displayDateFormat.format(startDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                arguments.put("errorAction",1);
                arguments.put("fromJalsaria","true");

                // The stop path writes its own err_stop_ keys, so start values stored by an
                // earlier start click stay in arguments.
                arguments.put("err_stop_errorcode", selectedError.getInt("errorcode"));
                arguments.put("err_stop_errortext", selectedError.getString("errortext"));
                isoDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
                SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
                try {
                    Date startDate = isoDateFormat.parse(selectedError.getString("startdate"));
                    arguments.put("stopdate", displayDateFormat.format(startDate));
                    arguments.put("err_stop_startdate", displayDateFormat.format(startDate));
                    // When the record has no stopdate key, err_stop_stopdate falls back to the
                    // failure's start time.
                    if(selectedError.has("stopdate")) {
                        Date stopDate = isoDateFormat.parse(selectedError.getString("stopdate"));
                        arguments.put("err_stop_stopdate", displayDateFormat.format(stopDate));
                    } else {
                       Date stopDate = isoDateFormat.parse(selectedError.getString("startdate"));
                        arguments.put("err_stop_stopdate", displayDateFormat.format(stopDate));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }



            // pop the back stack to get to the right page
            int backStack = getParentFragmentManager().getBackStackEntryCount();
            // Pops the top back stack entry so the listener's page opens from there.
            if (backStack > 0) {
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.popBackStack();
            }

            // The listener receives the same arguments object this fragment keeps, including every
            // key added above.
            listener.onErrorAction(arguments);

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }




}
