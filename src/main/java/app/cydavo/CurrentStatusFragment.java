/*
 * Shows a live list of wind park status rows fetched from the server, with sorting, a text search
 * and a multi-select dialog of park names read from the local windparks table. onCreateView builds
 * the list and adapter, loads the local names, wires the search listeners and starts a
 * StatusRefresher. Each fetchStatus call sends the current sort fields and cydavoId, then refills
 * the shared adapter. The sort, search and windparks fields are state that every fetch reads and
 * writes. The stored windparks array must match the rows on screen, because item clicks index into
 * it by position.
 */
package app.cydavo;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.addedit.ConfirmListener;
import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import cz.msebera.android.httpclient.Header;

import database.DatabaseHelper;
import refresh.RefreshListener;
import api.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentStatusFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Set from the host activity in onCreateView and used for the database, requests, dialogs and
     * the keyboard service, so it is null until the view exists.
     */
    public Context context;
    /**
     * The array whose entries back the visible rows, one object per list position; onItemClick
     * reads the clicked entry from here.
     */
    public JSONArray windparks;
    public MaterialSearchView searchView;
    /**
     * Reset to "" in onCreateView and sent unchanged with every status request.
     */
    public String cydavoId;
    /**
     * Each order field holds "", "DESC" or "ASC"; onOptionsItemSelected clears the other two
     * whenever one is set, so a request carries at most one active sort key.
     */
    public String orderPower;
    public String orderTime;
    public String orderAvailability;
    /**
     * Lowercased search text; "" means no filter is applied in fetchStatus.
     */
    public String searchQuery;

    /**
     * checkedItems and ezaNames stay the same length, one entry per local windparks row; the
     * dialog index maps into both and into cydavoIds.
     */
    public boolean[] checkedItems = new boolean[0];
    public String[] ezaNames = new String[0];
    public List<String> cydavoIds = new ArrayList<>();
    public SwipeRefreshLayout swipeRefresh;

    public StatusListAdapter adapter;

    /**
     * Static, so the handler, the task and activeRefresher are shared by every instance of this
     * fragment rather than owned by one.
     */
    public static Handler refreshHandler = new Handler();
    /**
     * Each run fetches through the current activeRefresher and schedules itself again 10000 ms
     * later, so it keeps polling every ten seconds; once activeRefresher is null it removes
     * pending posts and stops.
     */
    public static Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (activeRefresher != null) {
                activeRefresher.fetchStatus();
                refreshHandler.postDelayed(refreshTask, 10000);
            } else {
                refreshHandler.removeCallbacks(refreshTask);
            }
        }
    };
    /**
     * Replaced by a new refresher on every search submit or close, so the periodic task always
     * uses the latest one.
     */
    public static StatusRefresher activeRefresher;

    /**
     * Inner class, so its requests read and write the enclosing fragment's sort, search, windparks
     * and swipeRefresh fields; only the adapter is held directly.
     */
    public class StatusRefresher {
        public final StatusListAdapter adapter;

        public StatusRefresher(StatusListAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Builds request parameters from the current fragment fields and sends them through
         * ApiClient; the JSON array reply is filtered by searchQuery and pushed into the adapter.
         */
        public void fetchStatus() {
            RequestParams params = new RequestParams("action", 3333);
            params.put("cydavo_id", cydavoId);
            params.put("order_availability", orderAvailability);
            params.put("order_power", orderPower);
            params.put("order_time", orderTime);

            ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // Stored unfiltered first so the loop below walks the full server list.
                    windparks = response;
                    if (windparks != null && searchQuery != "") {
                        // Rebuilds the reply with only the rows whose eza_name or eze_name,
                        // lowercased, contains searchQuery; a row missing either key throws and is
                        // left out.
                        response = new JSONArray();
                        for (int i = 0; i < CurrentStatusFragment.this.windparks.length(); i++) {
                            try {
                                JSONObject cydavo = CurrentStatusFragment.this.windparks.getJSONObject(i);
                                if (cydavo.getString("eza_name").toLowerCase().contains(searchQuery) || cydavo.getString("eze_name").toLowerCase().contains(searchQuery)) {
                                    response.put(cydavo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Keep the stored list in line with the rows shown, so clicks pick the right entry
                        windparks = response;
                    }

                    // Clearing before addAll replaces the old rows rather than appending, and
                    // stopping the spinner ends a pull-to-refresh that started this fetch.
                    adapter.clear();
                    adapter.addAll(CydavoItem.parseList(response));
                    adapter.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(false);
                }
            });
        }

        /**
         * Shows a ready array without a request, storing it as windparks so clicks still line up
         * with the rows.
         */
        public void showStatus(JSONArray windparks) {
            CurrentStatusFragment.this.windparks = windparks;
            adapter.clear();
            adapter.addAll(CydavoItem.parseList(windparks));
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.optionsmenu_aktuellerstatus, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Links the search view to the menu's search action; searchView is set in onCreateView,
        // which runs before the menu is created here.
        searchView.setMenuItem(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_aktuellerstatus, container, false);
        final ListView listView = rootView.findViewById(R.id.listView_aktuellerstatus);
        // requireNonNull throws if the host activity has no support action bar, and the cast
        // requires the host to be MainActivity.
        ActionBar actionBar = Objects.requireNonNull (((MainActivity) requireActivity()).getSupportActionBar());
        actionBar.setTitle(R.string.current_status);

        // The search view sits in the activity layout, not in this fragment's own layout.
        searchView = getActivity().findViewById(R.id.search_view);

        ArrayList<CydavoItem> list = new ArrayList<CydavoItem>();
        adapter = new StatusListAdapter(context, list);

        listView.setAdapter(adapter);
        cydavoId = "";
        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the list is scrolled fully to the top
                // (first position 0 and its top edge at 0); with no rows, getChildAt(0) is null
                // and the enabled state is left as it was.
                if (listView.getChildAt(0) != null) {
                    swipeRefresh.setEnabled(listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0);
                }
            }
        });

        swipeRefresh = rootView.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this, 3));

        // The initial fetch sorts by availability in descending order, with no search filter.
        orderPower = "";
        orderTime = "";
        orderAvailability = "DESC";
        searchQuery = "";
        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        // The alphabetical order here sets the index shared by ezaNames, checkedItems and
        // cydavoIds.
        String query = "SELECT * FROM windparks ORDER BY eza_name";
        Cursor cursor = db.rawQuery(query, null);

        // Sized from the cursor count, so an empty table gives empty arrays and an empty selection
        // dialog.
        ezaNames = new String[cursor.getCount()];
        checkedItems = new boolean[cursor.getCount()];
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                checkedItems[i] = false;

                ezaNames[i] = cursor.getString(cursor.getColumnIndexOrThrow("eza_name"));
                // cydavoIds is appended, not reset, so a rebuilt view adds the ids again while
                // the arrays restart from zero.
                cydavoIds.add(cursor.getString(cursor.getColumnIndexOrThrow("cydavo_id")));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        // This becomes the refresher that the periodic task calls, and it loads the list for the
        // first time.
        activeRefresher = new StatusRefresher(adapter);
        activeRefresher.fetchStatus();

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Lowercased here so the contains check in fetchStatus ignores case.
                searchQuery = query.toLowerCase();
                activeRefresher = new StatusRefresher(adapter);
                activeRefresher.fetchStatus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never fetches; only a submit or closing the search starts a
                // request.
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
                // Closing the search clears the filter and reloads the full list.
                searchQuery = "";
                activeRefresher = new StatusRefresher(adapter);
                activeRefresher.fetchStatus();
            }
        });

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Used for the sort actions only; unlike the search handlers, it is not stored in
        // activeRefresher.
        StatusRefresher refresher = new StatusRefresher(adapter);

        switch (item.getItemId()) {
            case R.id.sort_availability:
                // A sort key set to "" becomes DESC, and any other value becomes ASC. Since
                // availability starts as DESC, the first availability tap gives ASC. For power: ""
                // → DESC, then ASC, then ASC again on further taps.
                if (orderAvailability.equals("")) {
                    orderAvailability = "DESC";
                } else {
                    orderAvailability = "ASC";
                }
                orderPower = "";
                orderTime = "";
                refresher.fetchStatus();
                return true;

            case R.id.sort_power:
                if (orderPower.equals("")) {
                    orderPower = "DESC";
                } else {
                    orderPower = "ASC";
                }
                orderTime = "";
                orderAvailability = "";
                refresher.fetchStatus();
                return true;

            case R.id.sort_time:
                if (orderTime.equals("")) {
                    orderTime = "DESC";
                } else {
                    orderTime = "ASC";
                }
                orderPower = "";
                orderAvailability = "";
                refresher.fetchStatus();
                return true;

            case R.id.select_eza:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Ticks update checkedItems in place through MultiChoiceListener variant 0, and
                // the dialog rows come from ezaNames in table order.
                builder.setMultiChoiceItems(ezaNames, checkedItems, new MultiChoiceListener(this,0));

                builder.setCancelable(true);
                builder.setTitle("EZA");
                builder.setPositiveButton("OK", new ConfirmListener(this,2));

                AlertDialog alert = builder.create();
                alert.show();
                return true;

            default:
                return false;
        }
    }

    /**
     * Closes the search and hides the keyboard, then opens StatusDetailFragment with the clicked
     * row's JSON.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        searchView.closeSearch();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        Fragment fragment = new StatusDetailFragment();
        Bundle args = new Bundle();

        String cydavoString = ""; try {
            // position maps into windparks because fetchStatus stores the same filtered array it
            // shows.
            cydavoString = windparks.getJSONObject(position).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If reading the entry fails, the detail fragment receives "" as dataString.
        args.putString("dataString", cydavoString);

        fragment.setArguments(args);
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment, null);
        // Adding to the back stack lets the back button return to this list.
        fragmentTransaction.addToBackStack("Aktueller Status");
        fragmentTransaction.commit();
    }

}
