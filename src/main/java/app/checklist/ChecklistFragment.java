/*
 * Shows the list of checklists, keeps a local SQLite copy in step with the server, and lets the
 * user filter the list and open downloaded entries. N builds the list, its adapter and the
 * database handle. When online it syncs from the server and then reloads; when offline it reloads
 * from the database alone. ChecklistController does both steps and always ends by refilling the
 * adapter and stopping the refresh spinner. The cydavoId and ezeId filter fields start at "-1"
 * and are read by reloadFromDatabase and the EZE query. The checklists array is rebuilt on every
 * reload, and onItemClick reads it by list position, so it must stay in the same order as the
 * adapter rows.
 */
package app.checklist;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.FragmentHelper;
import database.DatabaseHelper;
import app.addedit.MultiChoiceClickListener;
import app.addedit.ResetChoiceClickListener;
import app.documents.DeleteOnlineListener;
import app.documents.OkClickListener;
import refresh.RefreshListener;
import api.ApiClient;

public class ChecklistFragment extends Fragment implements
        AdapterView.OnItemClickListener, ChecklistAdapter.ChecklistListener {

    /**
     * Writable handle opened in onCreateView. hasChecklist, the menu dialogs and the sync all read
     * it, so none of them may run before onCreateView has built the view.
     */
    public SQLiteDatabase database;

    public Context context;
    public ListView listView;
    public ChecklistAdapter adapter;

    public SwipeRefreshLayout refreshLayout;

    /**
     * Cydavo filter, where "-1" means no filter. That is the same value paired with the "Alle
     * EZA" dialog row, and reloadFromDatabase adds a cydavo_id condition only for other values.
     */
    public String cydavoId;
    /**
     * Second filter, also "-1" when unset. reloadFromDatabase looks at it only after cydavoId
     * has been set.
     */
    public String ezeId;

    /* Remote Dataset (JSON) */
    public JSONArray remoteChecklists;

    /* Local Dataset (JSON) */
    public JSONArray checklists;


    /**
     * Counts rows of checklist_group_item with the given id and reports whether there is at least
     * one; the cursor is closed before returning. It reads fragment.database, so the fragment's
     * view must already have been created.
     */
    public static Boolean hasChecklist(ChecklistFragment fragment, int id) {
        Cursor itemRow = fragment.database.rawQuery("SELECT * FROM checklist_group_item WHERE " +
                "id="+id, null);

        int resultCount = itemRow.getCount();
        itemRow.close();

        if (resultCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * Initialize with proper database-, content- and ui-initializers.
     * Setup default list-filters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        boolean connected;

        /* Inflate the layout for this fragment */
        View rootView = inflater.inflate(R.layout.fragment_pruefberichte, container, false);

        /* Initialize listview */
        listView = rootView.findViewById(R.id.listView_pruefberichte);

        /* Set toolbar-title */
        Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(R.string.menu_checklist);

        /* Set adapter with listview */
        adapter = new ChecklistAdapter(context, new ArrayList<ReportItem>());
        // The adapter's download button casts this listener back to ChecklistFragment to reach its
        // context, so it must be set before a row can be tapped.
        adapter.listener = this;

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        /* Initialize database */
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        database = databaseHelper.getWritableDatabase();

        /* Setup swipe-refresh */
        refreshLayout = rootView.findViewById(R.id.swipeContainer);
        // Refreshing is switched on here so the spinner shows until ChecklistController turns it
        // off at the end of reloadFromDatabase.
        refreshLayout.setOnRefreshListener(new RefreshListener(this, 4));
        /* set default value for 'isRefreshing' */
        refreshLayout.setRefreshing(true);


        // Every newly built view starts unfiltered, so a filter chosen earlier does not carry
        // over.
        cydavoId = "-1";
        ezeId = "-1";

        ChecklistController controller = new ChecklistController(adapter);

        ConnectivityManager connectivityMan =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityMan.getActiveNetworkInfo();

        // Counts as online only when there is an active network that reports both connected and
        // available; a null NetworkInfo means offline.
        connected = (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable());

        // Online, the reload happens inside the request's callback, after the rows of a reply have
        // been written; offline it happens right away.
        if (connected) {
            /* Sync content from server, then load from database */
            controller.syncFromServer();
        } else {
            /* Make a toast to inform the user */
            Toast.makeText(context, "Offline...", Toast.LENGTH_SHORT).show();
            /* Load content from database without syncing */
            controller.reloadFromDatabase();
        }

        return rootView;
    }

    /**
     * Open the selected checklist-item and pass the required data to
     * the new fragment.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long viewId = view.getId();

        try {
            // Position indexes the checklists array built by the last reload, which has the same
            // order as the adapter rows. A position past its end throws JSONException, which the
            // catch below prints and ignores.
            JSONObject report = checklists.getJSONObject(position);

            // Taps on the download button are left to the adapter's own button listener.
            if (viewId==R.id.btn_download) {
                /* Do nothing */
                return;
            }
            // reloadFromDatabase always writes a downloaded flag, so getBoolean does not throw for
            // rows it built. Only downloaded entries open; the others are merely logged.
            if (report.getBoolean("downloaded")) {
                /* Item is downloaded, open it offline */
                Bundle args = new Bundle();
                // The whole record travels as JSON text under dataString, including id, title,
                // termin, names and the three flags.
                args.putString("dataString", report.toString());

                Fragment fragment = new GlobalInfoFragment();
                fragment.setArguments(args);

                /* Open fragment for the new list */
                FragmentManager manager = requireActivity().getSupportFragmentManager();
                FragmentTransaction transaction =
                        manager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment, null);
                transaction.addToBackStack("Prüfberichte");
                transaction.commit();

                return;
            }
            else {
                Log.d("CHeck Result", "Habe NICHT offline");
            }
            Log.d("debug!", ""+view.getId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    /**
     * Fill options-menu with children.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.optionsmenu_pruefberichte, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {}

    /**
     * Handler for item-selection on the options-menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.add:
                /* Create a new check-protocol */
                /* Open the new list's content-page */

                Fragment fragment = new CreateReportFragment();

                /* Open fragment for the new list */
                FragmentManager manager = requireActivity().getSupportFragmentManager();
                FragmentTransaction transaction =
                        manager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment, null);
                transaction.addToBackStack("Prüfberichte");
                transaction.commit();
                return true;
            case R.id.select_eza:
                /* Select EZA */
                ArrayList<CharSequence> labels = new ArrayList<>();
                // labels and values are parallel lists, so the dialog item at index i stands for
                // values[i].
                ArrayList<CharSequence> values = new ArrayList<>();

                Cursor rows = database.rawQuery(
                        "SELECT * FROM windparks ORDER BY eza_name", null);

                // addDefaultAndMoveToFirst is given "Alle EZA" with "-1", the no-filter value. When it returns
                // true, the loop below repeats while each call returns true, adding eza_name as a
                // label and cydavo_id as its value.
                if (FragmentHelper.addDefaultAndMoveToFirst(labels, "Alle EZA", values,
                        "-1", rows)) {

                    while(FragmentHelper.addRowAndMoveToNext(rows, "eza_name",
                            labels, "cydavo_id", values));
                }
                rows.close();

                CharSequence[] labelArr = labels.toArray(new String[0]);
                CharSequence[] valueArr = values.toArray(new String[0]);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("EZA");

                builder.setNegativeButton("Abbrechen",
                        new OkClickListener(this, 2));
                // DeleteOnlineListener receives valueArr, whose entries line up by index with the
                // labels shown.
                builder.setItems(labelArr,
                        new DeleteOnlineListener(this,
                                valueArr, 1));

                // Create the AlertDialog
                AlertDialog dialog = builder.create();
                dialog.show();

                return true;
            case R.id.select_eze:
                /* Select EZE */
                ArrayList<CharSequence> ezeLabels = new ArrayList<>();
                ArrayList<CharSequence> ezeValues = new ArrayList<>();

                // The query embeds the current cydavoId, so with the default "-1" it asks for
                // wka rows whose cydavo_id is -1.
                String ezeQuery = "SELECT * FROM wka WHERE cydavo_id=" + cydavoId + " ORDER BY eze_name";

                Cursor ezeRows = database.rawQuery(ezeQuery, null);

                if (FragmentHelper.addDefaultAndMoveToFirst(ezeLabels, "Alle EZE", ezeValues, "-1", ezeRows)) {

                    while(FragmentHelper.addRowAndMoveToNext(ezeRows, "eze_name", ezeLabels, "number", ezeValues));
                }
                ezeRows.close();

                // When no label was added, a placeholder row with value "-1" keeps the dialog from
                // being empty.
                if (ezeLabels.size() == 0) {
                    ezeLabels.add("KEINE EZA ausgewählt");
                    ezeValues.add("-1");
                }

                CharSequence[] ezeLabelArr = ezeLabels.toArray(new String[0]);
                CharSequence[] ezeValueArr = ezeValues.toArray(new String[0]);
                AlertDialog.Builder ezeBuilder = new AlertDialog.Builder(context);
                ezeBuilder.setTitle("EZE");

                ezeBuilder.setNegativeButton("Abbrechen",
                        new ResetChoiceClickListener(this, 2));
                // MultiChoiceClickListener receives ezeValueArr, which lines up by index with the
                // labels; its values come from the number column.
                ezeBuilder.setItems(ezeLabelArr,
                        new MultiChoiceClickListener(this, ezeValueArr, 2));

                // Create the AlertDialog
                AlertDialog ezeDialog = ezeBuilder.create();
                ezeDialog.show();

                return true;
            default:
                return false;
        }
    }

    /**
     * Load the checklists from the server and the local database into the adapter.
     */
    public class ChecklistController {

        /**
         * Same adapter the fragment attached to its list; reloadFromDatabase clears and refills
         * it.
         */
        public final ChecklistAdapter adapter;

        public ChecklistController(ChecklistAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Send a request to the server and get an up-to-date checklist dataset.
         * Once the request returns successful, download all checklists to the
         * local device.
         */
        public void syncFromServer() {
            RequestParams params = new RequestParams("action", 8);
            params.put("showDone", Boolean.FALSE);

            // An array is merged before the reload; any other reply or a failed request reloads
            // the stored rows as they are.
            ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // The raw response is kept in remoteChecklists, and each element is then
                    // merged into the checklist table by id.
                    remoteChecklists = response;

                    /*
                     * Load all content from server to Smartphone, to
                     * make it available without an internet-connection.
                     */
                    for (int i=0; i<remoteChecklists.length(); i++) {
                        // Each element has its own try, so an element missing a required key is
                        // skipped while the rest still merge. The required keys are id, title,
                        // cydavo_id, number, eza_name and eze_name, or done for a stored row.
                        try {
                            /* Loop through all remote checklists */
                            JSONObject checklist =
                                    remoteChecklists.getJSONObject(i);

                            /* Create database-entries for all remote reports, if they don't already exist. */
                            Cursor checklistRow = database.rawQuery(
                                    "SELECT * FROM checklist WHERE id=" + checklist.getInt("id"), null);
                            int resultCount = checklistRow.getCount();
                            checklistRow.close();
                            // Example: the response holds ids 5 and 7, and only 5 is stored
                            // locally. Row 5 gets its done flag updated, and row 7 is inserted.
                            // Stored rows keep their local edited and downloaded flags.
                            Boolean hasReport = resultCount > 0;
                            if (!hasReport) {
                                    /* Doesn't exist yet, create new entry */
                                ContentValues values = new ContentValues();

                                // main_company_id, termin and user_id are optional and left out
                                // when absent; a row without a company is still picked up by
                                // reloadFromDatabase through its IS NULL condition.
                                if (checklist.has("main_company_id"))
                                    values.put("main_company_id", checklist.getInt("main_company_id"));
                                values.put("id", checklist.getInt("id"));

                                values.put("title", checklist.getString("title"));
                                if (checklist.has("termin"))
                                    values.put("termin", checklist.getString("termin"));
                                values.put("cydavo_id", checklist.getInt("cydavo_id"));
                                values.put("number", checklist.getInt("number"));
                                values.put("eza_name", checklist.getString("eza_name"));
                                values.put("eze_name", checklist.getString("eze_name"));
                                // New rows start not edited, not downloaded and not done, with an
                                // empty weather text, so the adapter offers the download button
                                // for them.
                                values.put("edited", false);
                                values.put("downloaded", false);
                                values.put("done", false);
                                if (checklist.has("user_id"))
                                    values.put("user_id_1", checklist.getInt("user_id"));
                                values.put("weather", "");
                                database.insert("checklist", null, values);
                            } else {
                                    /* Already exists, update done */
                                ContentValues values = new ContentValues();
                                // For stored rows only done follows the server; title, termin and
                                // names stay as first inserted.
                                values.put("done", checklist.getBoolean("done"));
                                database.update("checklist", values, "id="+checklist.getInt("id"), null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    /* Reload content and display it */
                    reloadFromDatabase();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    reloadFromDatabase();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    reloadFromDatabase();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    reloadFromDatabase();
                }
            });



        }

        /**
         * Reload the dataset without making requests to the server,
         * by loading all data from the local database.
         */
        public void reloadFromDatabase() {
            // A fresh array is made each time, so rows from an earlier filter or sync never
            // linger.
            checklists = new JSONArray();

            SharedPreferences prefs = context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE);
            // Without a stored company id the default "-1" is used, which matches only rows whose
            // main_company_id is -1 or NULL.
            String companyId = prefs.getString("com.norritro.main_company_id", "-1");

            String query = "SELECT * FROM checklist WHERE (main_company_id="+companyId+" OR main_company_id IS NULL) ";

            // Compared as text with "-1"; any other cydavoId narrows the query to that
            // cydavo_id.
            if (!cydavoId.equals("-1")) {
                query = FragmentHelper.appendAnd(query, " AND cydavo_id=").append(cydavoId).toString();
                if (!ezeId.equals("-1"))
                    query = FragmentHelper.appendAnd(query, " AND number=").append(ezeId).toString();
            }
            // Sorting by done first puts every open checklist (done 0) above every finished one.
            // Within each group, termin values sort descending as stored.
            query = FragmentHelper.appendOrderBy(query, " ORDER BY done, termin DESC");

            Cursor rows = database.rawQuery(query, null);

            /* Fill previously defined jsonArray with records from database,
               so we can generate our adapter-data from it. */
            if (rows.moveToFirst()) {
                // moveToFirst guards the empty result: with no rows this loop never runs and the
                // list ends up empty.
                do {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", rows.getInt(rows.getColumnIndexOrThrow("id")));
                        jsonObject.put("main_company_id", rows.getInt(rows.getColumnIndexOrThrow("main_company_id")));
                        jsonObject.put("title", rows.getString(rows.getColumnIndexOrThrow("title")));
                        jsonObject.put("termin", rows.getString(rows.getColumnIndexOrThrow("termin")));

                        jsonObject.put("eza_name", rows.getString(rows.getColumnIndexOrThrow("eza_name")));
                        jsonObject.put("eze_name", rows.getString(rows.getColumnIndexOrThrow("eze_name")));

                        // The flags are stored as integers, so any non-zero value becomes true;
                        // onItemClick later reads downloaded through getBoolean.
                        jsonObject.put("edited", rows.getInt(rows.getColumnIndexOrThrow("edited")) != 0);

                        jsonObject.put("done", rows.getInt(rows.getColumnIndexOrThrow("done")) != 0);

                        jsonObject.put("downloaded", rows.getInt(rows.getColumnIndexOrThrow("downloaded")) != 0);

                        // user_id_1 is always -1 here, whatever the stored value is.
                        jsonObject.put("user_id_1", -1);
                        // Add to jsonArray
                        checklists.put(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while(rows.moveToNext());
            }
            rows.close();

            Log.d("debug!", "refresh from databae");

            // Clearing before addAll replaces the rows rather than appending to them.
            adapter.clear();
            /* Convert JSONArray to POJO-Array */
            ArrayList<ReportItem> dataArray = new ArrayList<>();
            for (int i = 0; i < checklists.length(); i++) {
                try {
                    dataArray.add(new ReportItem(checklists.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Insert to adapter
            adapter.addAll(dataArray);
            adapter.notifyDataSetChanged();

            // Ends the spinner switched on in onCreateView.
            refreshLayout.setRefreshing(false);

        }
    }

}
