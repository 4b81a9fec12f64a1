/*
 * Lists Jalsaria entries from the server for one day, filtered by EZA (cydavoId) and EZE
 * (wkaNumber). onCreateView sets up an empty adapter, sets both filters to "-1" and the day to
 * today, then starts the first load. The options menu changes the day through a date picker, or
 * changes the filters through dialogs fed from the local windparks and wka tables. Each change
 * ends in JalsariaLoader.load, which replaces entries and refills the adapter; tapping a row opens
 * JalsariaDetailFragment with that row's JSON.
 */
package jalsaria;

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

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.errorlist.DelegatingCallback;
import app.errorlist.ErrorItem;
import app.errorlist.ErrorListAdapter;
import util.FragmentHelper;
import database.DatabaseHelper;
import api.ApiClient;
import common.DatePickerFragment;

public class JalsariaFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * The single adapter created in onCreateView; every loader is handed this one, so each load
     * refills the list on screen.
     */
    public ErrorListAdapter adapter;
    /**
     * The latest server reply. onItemClick looks rows up here by list position, and the field
     * stays null until the first load succeeds.
     */
    public JSONArray entries;
    public Context context;
    public String dateFilter;
    public SimpleDateFormat dateFormat;
    /**
     * "-1" means no EZA is chosen and is the id paired with "Alle EZA"; the value is sent as
     * cydavo_id either way.
     */
    public String cydavoId;
    public String wkaNumber;
    public SwipeRefreshLayout refreshLayout;
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker's month is zero-based, as Calendar.set expects, so it passes through
            // unchanged; only the day part is formatted.
            final Calendar c = Calendar.getInstance();
            c.set(year, month, day);
            dateFilter = dateFormat.format(c.getTime());
            new JalsariaLoader(adapter).load();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActionBar actionBar = ((MainActivity) requireActivity()).getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(R.string.menu_jalsaria);

        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_jalsaria, container, false);
        final ListView listView = rootView.findViewById(R.id.listView_jalsaria);

        final ArrayList<ErrorItem> arrayOfItems = new ArrayList<>();
        adapter = new ErrorListAdapter(context, arrayOfItems);

        listView.setAdapter(adapter);

        // Both filters must be set before the load below reads them as request parameters;
        // building the view again resets any earlier choice.
        cydavoId = "-1";
        wkaNumber = "-1";

        listView.setOnItemClickListener(this);
        refreshLayout = rootView.findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(new DelegatingCallback(this, 2));
        // The spinner goes on before the first request and is turned off when the loader's
        // request ends.
        refreshLayout.setRefreshing(true);

        JalsariaLoader loader = new JalsariaLoader(adapter);

        final Calendar c = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
        dateFilter = dateFormat.format(c.getTime());

        // Runs after dateFilter is set, so the first request already carries today's day.
        loader.load();

        return rootView;
    }

    /**
     * Sends the current filters to the server and replaces the list with the reply; it holds only
     * the adapter, so a new instance per load is enough.
     */
    public class JalsariaLoader {
        public final ErrorListAdapter adapter;

        public JalsariaLoader(ErrorListAdapter adapter) {
            this.adapter =  adapter;
        }

        /**
         * The filters are read from the fragment when load runs, not when the loader is built.
         */
        public void load() {
            final RequestParams params = new RequestParams("action", 14);
            params.put("cydavo_id", cydavoId);
            params.put("number", wkaNumber);
            params.put("dataday", dateFilter);

            ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // entries is replaced before the adapter is refilled and holds just the
                    // objects shown, so later taps index the entry of the row tapped.
                    entries = new JSONArray();
                    adapter.clear();

                    ArrayList<ErrorItem> list = new ArrayList<>();
                    for (int index = 0; index < response.length(); index++) {
                        // An element that cannot be read as a JSON object is logged and skipped,
                        // in the list and in entries; the others are still shown.
                        try {
                            list.add(new ErrorItem(response.getJSONObject(index)));
                            entries.put(response.getJSONObject(index));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                }

                // A failed request or a reply that is no array ends the refresh too, with a message.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(context, R.string.load_failed, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(context, R.string.load_failed, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(context, R.string.load_failed, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment detailFragment = new JalsariaDetailFragment();
        Bundle arguments = new Bundle();
        // Stays empty if the entry at position cannot be read as an object, and is passed on as
        // is.
        String dataString = "";

        try {
            dataString = this.entries.getJSONObject(position).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // JalsariaDetailFragment reads this key in onCreateView and parses it back into a
        // JSONObject.
        arguments.putString("dataString", dataString);
        detailFragment.setArguments(arguments);
        FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, detailFragment, null);
        transaction.addToBackStack("Jalsaria");
        transaction.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.optionsmenu_jalsaria, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SQLiteDatabase database;
        Cursor cursor;
        CharSequence[] names;
        CharSequence[] ids;
        switch (item.getItemId()) {
            case R.id.option_datepicker:
                DatePickerFragment datePicker = DatePickerFragment.newInstance();
                // The picker gets the shared listener and the current day, so it opens on the day
                // shown and a choice reloads the list.
                datePicker.listener = this.dateSetListener;
                datePicker.date = this.dateFilter;
                FragmentManager fragmentManager = this.getFragmentManager();
                // The picker is only shown while the fragment manager is non-null; otherwise the tap is still
                // reported as handled.
                if (fragmentManager != null) {
                    FragmentHelper.showDialog(fragmentManager, datePicker, "DatePickerFragment");
                }

                return true;
            case R.id.select_eza:
                ArrayList<String> ezaNames = new ArrayList<>();
                ArrayList<String> ezaIds = new ArrayList<>();
                database = (new DatabaseHelper(this.context)).getReadableDatabase();
                cursor = database.rawQuery("SELECT * FROM windparks ORDER BY eza_name", null);
                // All work happens in the loop condition: addRowAndMoveToNext is called repeatedly until it
                // returns false. The loop only runs when addDefaultAndMoveToFirst returns true.
                if (FragmentHelper.addDefaultAndMoveToFirst(ezaNames, "Alle EZA", ezaIds, "-1", cursor)) {
                    do {
                    } while (FragmentHelper.addRowAndMoveToNext(cursor, "eza_name", ezaNames, "cydavo_id", ezaIds));
                }

                cursor.close();
                database.close();
                // names and ids stay parallel index for index.
                names = ezaNames.toArray(new String[0]);
                ids = ezaIds.toArray(new String[0]);

                AlertDialog.Builder ezaDialog = new AlertDialog.Builder(this.context);
                ezaDialog.setTitle("EZA");
                // Mode 1 on both listeners: cancel clears EZA and EZE, while a choice sets
                // cydavoId and clears the EZE.
                ezaDialog.setNegativeButton("Abbrechen", new ResetSelectionListener(this, 1));
                ezaDialog.setItems(names, new SelectItemListener(this, ids, 1));
                ezaDialog.create().show();
                return true;
            case R.id.select_eze:
                ArrayList<String> ezeNames = new ArrayList<>();
                ArrayList<String> ezeNumbers = new ArrayList<>();
                database = (new DatabaseHelper(this.context)).getReadableDatabase();
                // The current cydavoId goes into the SQL text as is; with the default "-1" the
                // query asks for cydavo_id=-1.
                cursor = database.rawQuery("SELECT * FROM wka WHERE cydavo_id=" + this.cydavoId + " ORDER BY eze_name", null);
                if (FragmentHelper.addDefaultAndMoveToFirst(ezeNames, "Alle EZE", ezeNumbers, "-1", cursor)) {
                    do {
                    } while (FragmentHelper.addRowAndMoveToNext(cursor, "eze_name", ezeNames, "number", ezeNumbers));
                }

                cursor.close();
                database.close();
                // If nothing was collected, a single placeholder row with id "-1" keeps the dialog
                // from being empty; picking it resets wkaNumber and reloads.
                if (ezeNames.size() == 0) {
                    ezeNames.add("KEINE EZA ausgewählt");
                    ezeNumbers.add("-1");
                }

                names = ezeNames.toArray(new String[0]);
                ids = ezeNumbers.toArray(new String[0]);

                AlertDialog.Builder ezeDialog = new AlertDialog.Builder(this.context);
                ezeDialog.setTitle("EZE");
                // Mode 0 on both listeners touches only wkaNumber and leaves the EZA choice
                // unchanged.
                ezeDialog.setNegativeButton("Abbrechen", new ResetSelectionListener(this, 0));
                ezeDialog.setItems(names, new SelectItemListener(this, ids, 0));
                ezeDialog.create().show();
                return true;
            default:
                return false;
        }
    }

}
