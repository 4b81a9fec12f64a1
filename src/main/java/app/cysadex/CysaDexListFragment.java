/*
 * Shows a list of records fetched from the server, filtered by a date range, a cydavoId and an
 * ezeNumber. LogbookLoader sends the current filter fields, stores the returned JSON array in
 * entries and refills the adapter, so row positions match entries indices for onItemClick, which
 * passes the chosen entry to CysaDexEditFragment. Options menu items open date pickers and EZA and
 * EZE dialogs built from the local windparks and wka tables. Their listeners, here and in
 * SelectionListener and ResetListener, write the filter fields; all of them except ResetListener
 * then start a new load.
 */
package app.cysadex;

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

import api.ApiClient;
import common.DatePickerFragment;
import database.DatabaseHelper;
import util.FragmentHelper;
import app.errorlist.DelegatingCallback;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles row taps itself, but the listener is registered only when the rights check in
 * onCreateView passes.
 */
public class CysaDexListFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Filters sent as cydavo_id and number; "-1" is the value the dialogs pair with their "Alle"
     * entries, and it is also the start value and the value ResetListener writes.
     */
    public String cydavoId, ezeNumber;
    /**
     * Date strings in dateFormat's pattern; toDate starts empty and is sent empty until the
     * to-picker is opened or a date is set.
     */
    public String fromDate, toDate;

    public RecordAdapter adapter;
    /**
     * Last JSON array from a successful array response, kept index-for-index in step with the
     * adapter rows; it stays null until the first such response arrives.
     */
    public JSONArray entries;
    /**
     * Set from getActivity() in onCreateView and used by the menu, the dialogs, the database
     * helper and the loader.
     */
    public Context context;

    public SwipeRefreshLayout refreshLayout;
    /**
     * Built in onCreateView; the date listeners and the select_to case format with it, so they
     * rely on onCreateView having run.
     */
    public SimpleDateFormat dateFormat;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater infl) {
        // menu.getItem(0) below is taken to be the Add item, so it must stay first in this menu
        // resource.
        infl.inflate(R.menu.optionsmenu_lebenslaufakte, menu);
        //Schaltet "Add" Button oben rechts aus wenn er es nicht machen darf
        MenuItem itemAdd = menu.getItem(0);
        // Visible when the admin preference is the string "true"; otherwise the options preference
        // is split on commas and must contain an exact "4" element, so "2,4,7" shows the item
        // while "14" does not.
        itemAdd.setVisible(context.getSharedPreferences("com.norritro.userAuth", 0).getString("com.norritro.admin", "").equals("true") ? true : new ArrayList<String>(Arrays.asList(context.getSharedPreferences("com.norritro.userAuth", 0).getString("com.norritro.options", "").split(","))).contains("4"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached here because the loader's callbacks and the dialogs need a Context after this
        // method returns.
        context = getActivity();

        View view = inflater.inflate(R.layout.fragment_lebenslaufakte, container, false);
        ListView listView = view.findViewById(R.id.listView_lebenslaufakte);

        // Casts to MainActivity; requireNonNull throws at once if that activity has no support
        // action bar.
        ActionBar actionBar = ((MainActivity) requireActivity()).getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(R.string.menu_logbook);

        ArrayList<RecordItem> recordItems = new ArrayList<>();

        // The adapter starts empty; LogbookLoader fills it when its request succeeds.
        adapter = new RecordAdapter(context, recordItems);
        listView.setAdapter(adapter);

        //Eintraege sind nur anklickbar wenn er die Rechte dazu hat
        if (context.getSharedPreferences("com.norritro.userAuth", 0).getString("com.norritro.admin", "").equals("true") ? true : new ArrayList<String>(Arrays.asList(context.getSharedPreferences("com.norritro.userAuth", 0).getString("com.norritro.options", "").split(","))).contains("4")) {
            // The same rights check as the Add item, so without rights rows cannot be opened for
            // editing.
            listView.setOnItemClickListener(this);
        }

        //Was fuer Jahr, Monat, Tag ist AKTUELL
        Calendar calendar = Calendar.getInstance();
        // Two-digit day and standalone month with a four-digit year, joined by dots; the same
        // format is used for both filter dates.
        dateFormat = new SimpleDateFormat("dd.LL.yyyy", Locale.GERMANY);

        // "von" steht am Anfang 7 Tage zurueck
        calendar.add(Calendar.DATE, -7);

        // An empty toDate is what select_to checks to decide whether to preload today.
        toDate = "";

        // The calendar was moved back seven days, so the first load covers the last week up to
        // now.
        fromDate = dateFormat.format(calendar.getTime());

        // Both filters start at "-1", the same value the dialogs use for their "Alle" entries.
        cydavoId = "-1";
        ezeNumber = "-1";

        refreshLayout = view.findViewById(R.id.swipeContainer);

        refreshLayout.setOnRefreshListener(new DelegatingCallback(this, 1));

        // Refreshing is switched off when LogbookLoader's request is answered.
        refreshLayout.setRefreshing(true);
        // The first load runs with the defaults set above; the adapter passed in is the one bound
        // to the ListView.
        new LogbookLoader(adapter).load();

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.add:
                // Add opens the edit fragment with no arguments, whereas onItemClick passes a
                // dataString; pushing onto the back stack lets Back return to this list.
                Fragment fragment = new CysaDexEditFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment, "fragment_addeditLebenslaufakte");
                transaction.addToBackStack("Lebenslaufakte Hinzufügen");
                transaction.commit();
                break;
            case R.id.select_from:
                DatePickerFragment fromPicker = DatePickerFragment.newInstance();
                fromPicker.listener = fromListener;

                // The picker opens on the current fromDate string.
                fromPicker.date = fromDate;

                // getFragmentManager() returns null once the fragment is detached; the picker is
                // then not shown, but the item still counts as handled.
                FragmentManager fromFragmentManager = this.getFragmentManager();
                if (fromFragmentManager != null) {
                    FragmentHelper.showDialog(fromFragmentManager, fromPicker, "DatePickerFragment");
                }
                return true;
            case R.id.select_to:
                DatePickerFragment toPicker = DatePickerFragment.newInstance();
                toPicker.listener = toListener;

                Calendar today = Calendar.getInstance();
                // Fills toDate with today before the picker opens. The value is kept even if the
                // picker is cancelled, so later loads send today's date as the upper bound.
                if(toDate.equals("")) toDate = dateFormat.format(today.getTime());

                toPicker.date = toDate;

                FragmentManager toFragmentManager = this.getFragmentManager();
                if (toFragmentManager != null) {
                    FragmentHelper.showDialog(toFragmentManager, toPicker, "DatePickerFragment");
                }
                return true;
            case R.id.select_eza:
                ArrayList<String> buttonTitles = new ArrayList<>();
                // Parallel to buttonTitles: the index the user taps in the dialog selects the
                // value at the same index.
                ArrayList<String> buttonValues = new ArrayList<>();

                //EZA Liste aus der Datenbank ziehen
                DatabaseHelper dbHelper = new DatabaseHelper(context);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String selectQuery = "SELECT * FROM windparks ORDER BY eza_name";
                Cursor windparks = db.rawQuery(selectQuery, null);

                //Erste Option ist immer "Alle EZA"
                if(FragmentHelper.addDefaultAndMoveToFirst(buttonTitles, "Alle EZA", buttonValues, "-1", windparks)) {
                    // The do-while reads the current row before advancing, so the cursor must
                    // already be on its first row when the helper returns true.
                    do {
                        buttonTitles.add(windparks.getString(windparks.getColumnIndex("eza_name")));
                        buttonValues.add(windparks.getString(windparks.getColumnIndex("cydavo_id")));
                    } while (windparks.moveToNext());
                }

                // The cursor is closed before its database; the lists already hold copies of the
                // strings.
                windparks.close();
                db.close();

                // setItems takes a CharSequence array, so both lists are converted while keeping
                // their order.
                CharSequence[] ezaTitles = buttonTitles.toArray(new String[(buttonTitles.size())]);
                CharSequence[] ezaValues = buttonValues.toArray(new String[(buttonValues.size())]);

                AlertDialog.Builder ezaBuilder = new AlertDialog.Builder(context);
                ezaBuilder.setTitle("EZA");
                // Cancel clears both cydavoId and ezeNumber (kind 1) without reloading the list.
                ezaBuilder.setNegativeButton("Abbrechen", new ResetListener(this, 1));
                // A tap sets cydavoId from ezaValues at the tapped index, resets ezeNumber and
                // reloads.
                ezaBuilder.setItems(ezaTitles, new SelectionListener(this, ezaValues, 1));

                AlertDialog ezaDialog = ezaBuilder.create();
                ezaDialog.show();
                return true;
            case R.id.select_eze:
                buttonTitles = new ArrayList<>();
                ArrayList<String> buttonIds = new ArrayList<>();

                //WKA Liste aus der Datenbank ziehen
                dbHelper = new DatabaseHelper(context);
                db = dbHelper.getReadableDatabase();
                // Lists only the wka rows whose cydavo_id equals the currently chosen cydavoId.
                selectQuery = "SELECT * FROM wka WHERE cydavo_id=" + cydavoId + " ORDER BY eze_name";
                Cursor wkas = db.rawQuery(selectQuery, null);

                //Erste Option ist der ganze Park
                buttonTitles.add("Park");
                // "-2" is the value paired with the Park entry; the first two entries are added
                // before any table rows.
                buttonIds.add("-2");

                //Dann kommt wie immer die "Alles" Option
                buttonTitles.add("Alle EZE");
                buttonIds.add("-1");

                if(wkas.moveToFirst()) {
                    do {
                        buttonTitles.add(wkas.getString(wkas.getColumnIndex("eze_name")));
                        buttonIds.add(wkas.getString(wkas.getColumnIndex("number")));
                    } while (wkas.moveToNext());
                }

                wkas.close();
                db.close();

                if(buttonTitles.size() == 0) {
                    buttonTitles.add("KEINE EZA ausgewählt");
                    buttonIds.add("-1");
                }

                CharSequence[] ezeTitles = buttonTitles.toArray(new String[(buttonTitles.size())]);
                CharSequence[] ezeValues = buttonIds.toArray(new String[(buttonIds.size())]);

                AlertDialog.Builder ezeBuilder = new AlertDialog.Builder(context);
                ezeBuilder.setTitle("EZE");
                // Cancel here (kind 0) clears only ezeNumber and keeps the chosen cydavoId.
                ezeBuilder.setNegativeButton("Abbrechen", new ResetListener(this, 0));
                // Kind 0 makes a tap set only ezeNumber, then reload.
                ezeBuilder.setItems(ezeTitles, new SelectionListener(this, ezeValues, 0));

                AlertDialog ezeDialog = ezeBuilder.create();
                ezeDialog.show();
                return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment fragment = new CysaDexEditFragment(); //assigning FragmentClass to line Fragment and making fragment refer to it later

        // Scan this specific log entry and retrieve its corresponding value. JSONObject handles JSON data
        Bundle bundle = new Bundle();
        String dataString = "";
        try {
            // Changes the stored entry in place: isEdit is added first, then startdate is copied
            // to valuedate. If startdate is missing, isEdit is already set but dataString stays
            // empty.
            dataString = entries.getJSONObject(position).put("isEdit", true).put("valuedate", entries.getJSONObject(position).getString("startdate")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Pass the entry on to the edit fragment
        bundle.putString("dataString", dataString);
        fragment.setArguments(bundle);

        // Show the edit fragment
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Same tag as the Add path, so both open the edit fragment under one name.
        transaction.replace(R.id.content_frame, fragment, "fragment_addeditLebenslaufakte");
        transaction.addToBackStack("Lebenslaufakte");
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the filter and Add items never
        // appear.
        setHasOptionsMenu(true);
    }

    /**
     * An inner class, so each load reads the fragment's filter fields at call time and writes
     * entries and refreshLayout back into the fragment.
     */
    public class LogbookLoader {
        /**
         * Inside load() this field shadows the fragment's adapter, so the list that gets refilled
         * is the one passed to the constructor.
         */
        public final RecordAdapter adapter;

        public void load() {
            // Each call sends one request; the four filter values are read now, so listeners must
            // set them before calling load().
            RequestParams params = new RequestParams("action", 5);
            params.put("cydavo_id", cydavoId);
            params.put("number", ezeNumber);
            params.put("from", fromDate);
            params.put("to", toDate);

            // JsonHttpResponseHandler calls the onSuccess overload that matches the parsed body
            // type: an array, an object, or one of the failure callbacks.
            ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    entries = response;

                    // Clears the adapter, then adds all parsed items in one addAll before
                    // notifying, so the list redraws once.
                    adapter.clear();
                    ArrayList<RecordItem> items = new ArrayList<>();
                    // The bound is read again on each pass. With three entries and the one at
                    // index 1 malformed, it is removed, i goes back to 0, and the next pass reads
                    // the former index 2 at index 1.
                    for (int i = 0; i < entries.length(); i++) {
                        try {
                            items.add(new RecordItem(entries.getJSONObject(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed entry leaves entries too, so positions still match.
                            entries.remove(i--);
                        }
                    }
                    adapter.addAll(items);
                    adapter.notifyDataSetChanged();

                    // Ends the spinner that onCreateView or a swipe started.
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // An object body is treated as a failed load: the spinner stops and a toast
                    // shows, while the list and entries keep their old contents.
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(context, R.string.load_failed, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A failure with a JSON error body shows the same toast as the other failure
                    // cases.
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(context, R.string.load_failed, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failure with a non-JSON body also keeps the old list.
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(context, R.string.load_failed, Toast.LENGTH_LONG).show();
                }
            });
        }

        public LogbookLoader(RecordAdapter adapter) {
            this.adapter = adapter;
        }
    }

    //Sets the "from" date and reloads the list
    public DatePickerDialog.OnDateSetListener fromListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Only year, month and day are replaced, leaving the current time of day; month is
            // zero-based as DatePicker reports it, and the format drops the time.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);

            fromDate = dateFormat.format(calendar.getTime());
            new LogbookLoader(adapter).load();
        }
    };

    //Sets the "to" date and reloads the list
    public DatePickerDialog.OnDateSetListener toListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Same as fromListener, but it writes toDate, replacing any value select_to preloaded.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);

            toDate = dateFormat.format(calendar.getTime());
            new LogbookLoader(adapter).load();
        }
    };
}
