/*
 * Lists schedules from the server and lets the user narrow them by EZA, EZE and type. onCreateView
 * sets up the adapter, sets every filter to "-1" and starts a ScheduleLoader. The loader sends the
 * filters with action 6 and, on an array reply, keeps the raw array in items and rebuilds the
 * rows. The options menu opens pick lists: EZA and EZE come from the local database, and type
 * comes from an action 45 request handled by TypeListHandler. SelectionListener and
 * ResetFilterListener write the choice back into the filter fields. A row click hands the matching
 * raw JSON object to ScheduleDetailFragment.
 */
package schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import database.DatabaseHelper;
import refresh.RefreshListener;
import util.FragmentHelper;

/**
 * Schedule list with filters for EZA (cydavoId), EZE (number) and type. "-1" in each filter
 * means none.
 */
public class ScheduleListFragment extends Fragment implements AdapterView.OnItemClickListener {

    public Context context;
    public ScheduleAdapter adapter;
    /**
     * Raw reply of the last successful load. onItemClick indexes it by row position, and it is
     * null until the first array reply arrives.
     */
    public JSONArray items;
    /**
     * Each ScheduleLoader reads these fields when it builds its request, so a change takes effect
     * on the next load.
     */
    public String cydavoId;
    public String number;
    public String type;
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        View view = inflater.inflate(R.layout.fragment_termine, container, false);

        ListView listView = view.findViewById(R.id.listView_termine);

        ActionBar actionBar = ((MainActivity) requireActivity()).getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(R.string.menu_schedule);

        ArrayList<ScheduleItem> items = new ArrayList<>();
        adapter = new ScheduleAdapter(context, items);
        listView.setAdapter(adapter);

        // Click Listener für jeden Listeneintrag setzen
        // Only admins and users whose comma-separated options include "82" get the click
        // listener, so nobody else opens a schedule's detail from the list.
        SharedPreferences pref = context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE);
        boolean canEdit = pref.getString("com.norritro.admin", "").equals("true");
        // split(",") compares whole entries, so "1,82" matches and "182" does not.
        if (canEdit || Arrays.asList(pref.getString("com.norritro.options", "").split(",")).contains("82")) {
            listView.setOnItemClickListener(this);
        }

        // The filters must be set before loadSchedules runs, because it sends them with the
        // request.
        this.number = "-1";
        this.cydavoId = "-1";
        this.type = "-1";

        swipeRefresh =  view.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this, 5));
        // The spinner shows until the first load's request ends.
        swipeRefresh.setRefreshing(true);

        ScheduleLoader scheduleLoader = new ScheduleLoader(adapter);

        scheduleLoader.loadSchedules();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.optionsmenu_termine, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        List<String> names;

        switch (item.getItemId())  {
            case R.id.select_eza:
                names = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                SQLiteDatabase database = databaseHelper.getReadableDatabase();
                // The do-while runs only when the helper returns true, so each row is read before
                // moveToNext, and names and ids grow in step.
                Cursor query = database.rawQuery("SELECT * FROM windparks ORDER BY eza_name", null);
                if (FragmentHelper.addDefaultAndMoveToFirst(names, "Alle EZA", ids, "-1", query)) {
                    do {
                        names.add(query.getString(query.getColumnIndex("eza_name")));
                        ids.add(query.getString(query.getColumnIndex("cydavo_id")));
                    } while (query.moveToNext());
                }
                query.close();
                database.close();
                // The two arrays are parallel: the dialog passes the index of the tapped name, and
                // SelectionListener reads the id at that index.
                CharSequence[] nameValues = names.toArray(new String[0]);
                CharSequence[] idValues = ids.toArray(new String[0]);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("EZA");
                // Mode 1: cancel clears both the EZA and EZE filters without reloading, while a
                // pick sets cydavoId, clears number and reloads.
                alertDialog.setNegativeButton("Abbrechen", new ResetFilterListener(this, 1));
                alertDialog.setItems(nameValues, new SelectionListener(this, idValues, 1));
                alertDialog.create().show();
                return true;
            case R.id.select_eze:
                names = new ArrayList<>();
                ids = new ArrayList<>();
                databaseHelper = new DatabaseHelper(context);
                database = databaseHelper.getReadableDatabase();
                // cydavoId is joined into the SQL as text. When it is "-1", the query matches
                // cydavo_id=-1.
                query = database.rawQuery("SELECT * FROM wka WHERE cydavo_id=" + cydavoId + " ORDER BY eze_name", null);
                if (FragmentHelper.addDefaultAndMoveToFirst(names, "Alle EZE", ids, "-1", query)) {
                    do {
                        names.add(query.getString(query.getColumnIndex("eze_name")));
                        ids.add(query.getString(query.getColumnIndex("number")));
                    } while (query.moveToNext());
                }
                query.close();
                database.close();
                // Fallback so the dialog never shows an empty list; picking it sets number to
                // "-1".
                if (names.size() == 0) {
                    names.add("KEINE EZA ausgewählt");
                    ids.add("-1");
                }
                nameValues = names.toArray(new String[0]);
                idValues = ids.toArray(new String[0]);
                alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("EZE");
                // Mode 0: cancel clears only number, while a pick sets number and reloads.
                alertDialog.setNegativeButton("Abbrechen", new ResetFilterListener(this, 0));
                alertDialog.setItems(nameValues, new SelectionListener(this, idValues, 0));
                alertDialog.create().show();
                return true;
            case R.id.select_type:
                names = new ArrayList<>();
                ids = new ArrayList<>();
                RequestParams params = new RequestParams("action", 45);
                // TypeListHandler fills these lists and opens the dialog when the reply arrives,
                // not here.
                ApiClient.request(context, "", params, new TypeListHandler(this, names, ids));
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment fragment = new ScheduleDetailFragment();

        String itemString = "";
        Bundle bundle = new Bundle();
        try {
            // The row's raw object, with any detail_id it holds, goes to the detail as a string.
            // If reading it fails, an empty string is passed instead.
            itemString = items.getJSONObject(position).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle.putString("dataString", itemString);
        fragment.setArguments(bundle);

        //Start fragment transaction
        FragmentManager supportFragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // The list goes on the back stack, so back returns here. onCreateView then builds the view
        // again, which resets the filters and reloads.
        fragmentTransaction.replace(R.id.content_frame, fragment, null);
        fragmentTransaction.addToBackStack("Termine");
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Inner class, so it reads the fragment's filters, context, items and swipeRefresh.
     */
    public class ScheduleLoader {
        public final ScheduleAdapter adapter;

        public ScheduleLoader(@NonNull ScheduleAdapter adapter) {
            this.adapter = adapter;
        }

        public void loadSchedules() {
            RequestParams params = new RequestParams("action", 6);
            // The filters are read when the request is built, so values set before this call are
            // the ones sent.
            params.put("cydavo_id", cydavoId);
            params.put("number", number);
            params.put("type", type);

            ApiClient.request(context, "", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // items is replaced from the same reply as the rows, so row positions match
                    // its indexes.
                    items = response;
                    adapter.clear();
                    ArrayList<ScheduleItem> scheduleItems = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            scheduleItems.add(new ScheduleItem(response.getJSONObject(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.addAll(scheduleItems);

                    adapter.notifyDataSetChanged();
                    // Ends the spinner started in onCreateView or by a pull on the list.
                    swipeRefresh.setRefreshing(false);
                }

                // A failed request or a reply that is no array ends the refresh too, with a message.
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
}
