package app.addedit;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.login.handlers.AuthHelper;
import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import database.DatabaseHelper;
import refresh.RefreshListener;
import api.ApiClient;
import common.DatePickerFragment;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class ActivitiesFragment.
 * This class fetches and displays the list of activities and lets the user pick a date range and an EZA or EZE
 *
 * @see JsonHttpResponseHandler
 * @see SwipeRefreshLayout.OnRefreshListener
 */

public class ActivitiesFragment extends Fragment implements AdapterView.OnItemClickListener {

    public Context context;
    public AuthHelper permissions = new AuthHelper();
    public ActivityAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public SimpleDateFormat dateFormat;
    public String cydavoId;
    public String ezeNumber;

    /**
     * Variables to save the date range and default EZA selection
     */

    public String startDate;
    public String endDate;

    /**
     * The entries of the server response that became rows, kept beside the adapter, so a row
     * position maps straight back to its JSON object when an activity is opened.
     */
    public JSONArray activities;

    /**
     * Fetches the activity list and replaces the adapter contents; every date or filter change
     * creates a fresh loader instead of reusing one.
     */
    public class ActivityLoader {

        public final ActivityAdapter adapter;

        public void load() {

            // The action code goes with the EZA and EZE selection and the date range stored on the
            // fragment.
            RequestParams params = new RequestParams("action", 27);
            params.put("cydavo_id", cydavoId);
            params.put("number", ezeNumber);
            params.put("from", startDate);
            params.put("to", endDate);

            ApiClient.request(context, "", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray json) {
                    // Refilled beside the adapter so that click positions and JSON indices stay
                    // aligned.
                    activities = new JSONArray();
                    adapter.clear();
                    ArrayList<ActivityItem> list = new ArrayList<>();
                    // An entry that fails to parse is skipped in both, so adapter positions and
                    // indices into activities stay the same.
                    for (int i = 0; i < json.length(); i++) {
                        try {
                            list.add(new ActivityItem(json.getJSONObject(i)));
                            activities.put(json.getJSONObject(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The list is built first and added in one call, so the adapter is changed
                    // once rather than once per row.
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Stops the spinner switched on in onCreateView and by the swipe refresh
                    // listener; a failed or other reply stops it below, with a message.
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

        public ActivityLoader(ActivityAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * selects the activity view (AddEditActivityFragment)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        // Create fragment and give it an argument for the selected activity
        Fragment newFragment = new AddEditActivityFragment();
        Bundle args = new Bundle();
        String dataString;
        try {
            // The position indexes the entries that became rows; a JSON error passes an empty
            // string on as the data.
            dataString =  activities.getJSONObject(position).toString();
        } catch (JSONException e) {
            dataString = "";
            e.printStackTrace();
        }
        args.putString("dataString", dataString);
        // The arguments have to be attached before the transaction is committed.
        newFragment.setArguments(args);

        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();

        // Show this fragment in the content frame,
        // and add the transaction to the back stack so the user can navigate back
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, newFragment, null);
        // Back stack entry name; pressing back pops this entry and returns to the list.
        fragmentTransaction.addToBackStack("Aktivitäten");

        // Commit the transaction
        fragmentTransaction.commit();
    }

    /**
     * Necessary constructor
     */
    public ActivitiesFragment() {
        // Required empty public constructor
    }

    /**
     * Enables the options menu for this fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tell the fragment that we need to use the options menu
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because the loader, the menu handlers and the date listeners all use it
        // later.
        context = this.getContext();

        View rootView = inflater.inflate(R.layout.fragment_activities, container, false);


        ListView listView = rootView.findViewById(R.id.listView_activities);

        // Set title of the fragment in the action bar
        ActionBar actionBar = ((MainActivity) requireActivity()).getSupportActionBar();
        // Throws if the host activity has no action bar, and the cast assumes the host is
        // MainActivity.
        Objects.requireNonNull(actionBar).setTitle(R.string.menu_activities);

        ArrayList<ActivityItem> activityArray = new ArrayList<>();
        adapter = new ActivityAdapter(context, activityArray);

        listView.setAdapter(adapter);

        // if user has permission, use click listener to view a single activity
        if (permissions.hasAccess(context, "227")) {
            listView.setOnItemClickListener(this);
        }

        // Create formatter & date objects, calculate start date & end date
        Calendar calendar = Calendar.getInstance();
        // Shared with the date listeners and the end date menu item, so every stored date string
        // has the form dd.LL.yyyy, e.g. 03.05.2024.
        dateFormat = new SimpleDateFormat("dd.LL.yyyy", Locale.getDefault());
        // The default range begins seven days back; a run on 10.05.2024 gives a start date of
        // 03.05.2024.
        calendar.add(Calendar.DAY_OF_MONTH, -7);

        // Set date variables
        endDate = "";
        startDate = dateFormat.format(calendar.getTime());

        // "-1" matches the "Alle EZA" id, so no cydavo is selected by default.
        cydavoId = "-1";
        ezeNumber = "-1";

        // Set swipe refresh layout listener
        swipeRefresh = rootView.findViewById(R.id.swipeContainer);
        // The spinner is set before loading starts, and the loader turns it off once the response
        // arrives.
        swipeRefresh.setOnRefreshListener(new RefreshListener(this, 2));
        // activate the progress bar for swipe refresh
        swipeRefresh.setRefreshing(true);

        new ActivityLoader(adapter).load();

        return rootView;
    }

    /**
     * Adds the options menu items (select dates & EZAs)
     * and checks to see if a user has the required options to add new activity.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.optionsmenu_activities, menu);

        // Both values come from the userAuth preferences; a missing admin flag reads as "" and
        // therefore as not an admin.
        boolean isAdmin = context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE)
                .getString("com.norritro.admin", "").equals("true");
        String optionsJson = context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE)
                .getString("com.norritro.options", "");
        // An empty options string splits into one empty entry, so a user with no options never
        // matches "227".
        List<String> options = Arrays.asList(optionsJson.split(","));
        // If user is admin or has the required option: enable the "Add activity" menu item
        menu.getItem(0).setVisible(isAdmin || options.contains("227"));
    }

    /**
     * handle the events for the select date items & select EZA items
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.add: {
                Fragment newFragment = new AddEditActivityFragment();

                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, newFragment, null);
                fragmentTransaction.addToBackStack("Anmeldungen");
                fragmentTransaction.commit();
                break;
            }
            case R.id.select_from: {
                DatePickerFragment dialog = DatePickerFragment.newInstance();
                dialog.listener = startDateListener;
                dialog.date = startDate;
                // The fragment manager field may be null when the fragment is not attached, and
                // then no dialog is shown.
                FragmentManager fm = getFragmentManager();
                if (fm !=  null) {
                    dialog.show(fm.beginTransaction(), "DatePickerFragment");
                }
                return true;
            }
            case R.id.select_to: {
                DatePickerFragment dialog = DatePickerFragment.newInstance();
                dialog.listener = endDateListener;
                
                Calendar calendar = Calendar.getInstance();
                // Fills in today when no end date has been picked, so the picker opens on a real
                // date; this also sets endDate itself.
                if (endDate.equals("")) {
                    endDate = dateFormat.format(calendar.getTime());
                }

                dialog.date = endDate;
                FragmentManager fm = getFragmentManager();
                if (fm !=  null) {
                    dialog.show(fm.beginTransaction(), "DatePickerFragment");
                }
                return true;
            }
            case R.id.select_eza: {
                ArrayList<String> ezaArray = new ArrayList<>();
                ArrayList<String> idArray = new ArrayList<>();

                // Add cydavo names and IDs to arrays
                DatabaseHelper dh = new DatabaseHelper(context);
                SQLiteDatabase db = dh.getReadableDatabase();
                // Rows are sorted by name, and the name and id lists are filled in the same order
                // so the dialog index picks the matching id.
                Cursor c = db.rawQuery("SELECT * FROM windparks ORDER BY eza_name", null);

                // Alle EZA
                ezaArray.add("Alle EZA");
                idArray.add("-1");

                // Populate arrays
                if (c.moveToFirst()) {
                    do {
                        ezaArray.add(c.getString(c.getColumnIndexOrThrow("eza_name")));
                        idArray.add(c.getString(c.getColumnIndexOrThrow("cydavo_id")));
                    } while (c.moveToNext());
                }
                c.close();
                // Cursor and database are closed before the dialog opens, since only the copied
                // strings are needed.
                db.close();

                CharSequence[] ezaList = ezaArray.toArray(new String[0]);
                CharSequence[] ezaIdList = idArray.toArray(new String[0]);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("EZA");

                builder.setNegativeButton("Abbrechen", new ConfirmListener(this, 0));
                // The listener gets the id list and maps the chosen index to the cydavo id at
                // the same position.
                builder.setItems(ezaList, new SingleChoiceClickListener(this, ezaIdList, 0));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                return true;
            }
            case R.id.select_eze: {
                ArrayList<String> ezeArray = new ArrayList<>();
                ArrayList<String> idArray = new ArrayList<>();

                // Add EZE names and numbers to arrays
                DatabaseHelper dh = new DatabaseHelper(context);
                SQLiteDatabase db = dh.getReadableDatabase();
                // cydavoId is joined straight into the SQL and must be a numeric id; the default
                // "-1" matches no rows.
                Cursor c = db.rawQuery("SELECT * FROM wka WHERE cydavo_id=" + cydavoId + " ORDER BY eze_name", null);

                // Park EZE
                ezeArray.add("Park");
                idArray.add("-2");

                // Alle EZE
                ezeArray.add("Alle EZE");
                idArray.add("-1");

                // Populate arrays
                if (c.moveToFirst()) {
                    do {
                        ezeArray.add(c.getString(c.getColumnIndexOrThrow("eze_name")));
                        idArray.add(c.getString(c.getColumnIndexOrThrow("number")));
                    } while (c.moveToNext());
                }

                c.close();
                db.close();

                // If there are no EZAs selected: create a null option
                if (ezeArray.size() == 0) {
                    ezeArray.add("KEINE EZA ausgewählt");
                    idArray.add("-1");
                }

                CharSequence[] ezeList = ezeArray.toArray(new String[0]);
                CharSequence[] ezeIdList = idArray.toArray(new String[0]);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("EZE");

                builder.setNegativeButton("Abbrechen", new ResetChoiceClickListener(this, 0));
                builder.setItems(ezeList, new MultiChoiceClickListener(this, ezeIdList, 0));

                // Create and show the AlertDialog
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing to prepare before the options menu is shown
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    /**
     * Stores the picked start date and reloads the activities
     *
     * @see DatePickerDialog.OnDateSetListener
     * @see DatePicker
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Get date from date picker and convert to string
            Calendar calendar = Calendar.getInstance();
            // The month passed in is zero-based, matching Calendar; the time of day stays at the
            // current time but only the date is formatted.
            calendar.set(year, month, day);
            startDate = dateFormat.format(calendar.getTime());

            // Each new pick starts a fresh load and leaves the swipe spinner alone.
            new ActivityLoader(adapter).load();
        }
    };

    /**
     * Stores the picked end date and reloads the activities
     *
     * @see DatePickerDialog.OnDateSetListener
     * @see DatePicker
     */
    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Get date from date picker and convert to string
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);
            endDate = dateFormat.format(calendar.getTime());

            new ActivityLoader(adapter).load();
        }
    };
}
