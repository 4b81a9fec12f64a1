/*
 * Shows the defect list, filtered by cydavo (EZA) and unit number (EZE). Building the view
 * resets both filters to "-1", creates the FailureAdapter and starts a FailureLoader. The menu
 * opens dialogs filled from the local windparks and wka tables, whose ItemSelectListener and
 * ClearFilterListener write cydavoId and number and, on selection, start a new load. Each load
 * sends the current filters to the API, refills the adapter and items with the entries that
 * become rows, and tapping a row opens AddEditDefectFragment with that row's JSON object as its
 * argument.
 */
package app.defects;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import app.login.handlers.AuthHelper;
import database.DatabaseHelper;
import util.FragmentHelper;
import app.errorlist.DelegatingCallback;
import api.ApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FailureTrackingFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Listener index for the EZA dialogs; ClearFilterListener and ItemSelectListener treat 0 as
     * the cydavo filter and any other value as the number filter.
     */
    public static final int EZA_DIALOG = 0;
    public Context context;
    public SwipeRefreshLayout refreshLayout;
    public AuthHelper authChecker = new AuthHelper();
    /**
     * Current filters, "-1" when none is chosen; written by the dialog listeners and read by
     * FailureLoader when each request is built.
     */
    public String cydavoId;
    public String number;
    public FailureAdapter adapter;
    /**
     * Entries of the last successful load that became rows; onItemClick indexes into it by list
     * position.
     */
    public JSONArray items;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the menu code, the dialogs and FailureLoader all use it after
        // this method returns.
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_maengelverfolgung, container, false);
        ListView listView = rootView.findViewById(R.id.listView_maengelverfolgung);
        ActionBar actionBar = ((MainActivity) requireActivity()).getSupportActionBar();
        Objects.requireNonNull(actionBar).setTitle(R.string.menu_failureTracking);
        ArrayList<DefectItem> defectList = new ArrayList<>();
        adapter = new FailureAdapter(context, defectList);
        listView.setAdapter(adapter);
        // Rows open the edit screen only when the user has option "82", the same option that shows
        // the add menu item.
        if (authChecker.hasAccess(context, "82"))
            listView.setOnItemClickListener(this);

        // Filters are reset every time the view is built, so the first load is unfiltered even if
        // a filter was chosen earlier.
        cydavoId = "-1";
        number = "-1";

        refreshLayout = rootView.findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(new DelegatingCallback(this, 3));
        // The indicator is shown before the first load and is switched off when FailureLoader's
        // request is answered or fails.
        refreshLayout.setRefreshing(true);

        new FailureLoader(adapter).loadFailures();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.optionsmenu_maengelverfolgung, menu);
        MenuItem addFailure = menu.getItem(0);
        // Visible when the admin flag in shared preferences is the string "true"; otherwise the
        // comma-separated options string must contain "82" as a whole entry. Example: "12,82"
        // splits into "12" and "82" and shows the item, while "820" or an empty string does not.
        addFailure.setVisible(context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).getString("com.norritro.admin", "").equals("true") || Arrays.asList(context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).getString("com.norritro.options", "").split(",")).contains("82"));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.add:
                Fragment addMaengel = new AddEditDefectFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, addMaengel, null);
                transaction.addToBackStack("Mängelverfolgung");
                transaction.commit();
                return false;
            case R.id.select_eza:
                ArrayList<String> ezaSelectNames = new ArrayList<>();
                ArrayList<String> ezaSelectIds = new ArrayList<>();
                DatabaseHelper dbHelper = new DatabaseHelper(context);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursorEzaSelect = db.rawQuery("SELECT * FROM windparks ORDER BY eza_name", null);
                // The do-while reads a row before advancing, so a true result must mean the cursor
                // already sits on a row; names and ids are appended in step so dialog position i
                // matches id i.
                if (FragmentHelper.addDefaultAndMoveToFirst(ezaSelectNames, "Alle EZA", ezaSelectIds, "-1", cursorEzaSelect)) {
                    do {
                        ezaSelectNames.add(cursorEzaSelect.getString(cursorEzaSelect.getColumnIndex("eza_name")));
                        ezaSelectIds.add(cursorEzaSelect.getString(cursorEzaSelect.getColumnIndex("cydavo_id")));
                    } while (cursorEzaSelect.moveToNext());
                }
                cursorEzaSelect.close();
                db.close();
                CharSequence[] ezaSelectNameList = ezaSelectNames.toArray(new String[0]);
                CharSequence[] ezaSelectIdList = ezaSelectIds.toArray(new String[0]);

                AlertDialog.Builder ezaSelectBuilder = new AlertDialog.Builder(context);
                ezaSelectBuilder.setTitle("EZA");
                ezaSelectBuilder.setNegativeButton("Abbrechen", new ClearFilterListener(this, EZA_DIALOG));
                // The dialog shows the names, but the listener gets the id array and looks up
                // values[which] by the tapped position.
                ezaSelectBuilder.setItems(ezaSelectNameList, new ItemSelectListener(this, ezaSelectIdList, EZA_DIALOG));
                ezaSelectBuilder.create().show();
                break;
            case R.id.select_eze:
                ArrayList<String> ezeSelectNames = new ArrayList<>();
                ArrayList<String> ezeSelectIds = new ArrayList<>();
                DatabaseHelper ezeDbHelper = new DatabaseHelper(context);
                SQLiteDatabase ezeDb = ezeDbHelper.getReadableDatabase();
                // Units are limited to the cydavo currently chosen; with cydavoId "-1" the
                // query only matches wka rows whose cydavo_id is exactly "-1".
                Cursor cursorEzeSelect = ezeDb.rawQuery("SELECT * FROM wka WHERE cydavo_id=? ORDER BY eze_name", new String[]{cydavoId});
                if (FragmentHelper.addDefaultAndMoveToFirst(ezeSelectNames, "Alle EZE", ezeSelectIds, "-1", cursorEzeSelect)) {
                    do {
                        ezeSelectNames.add(cursorEzeSelect.getString(cursorEzeSelect.getColumnIndex("eze_name")));
                        ezeSelectIds.add(cursorEzeSelect.getString(cursorEzeSelect.getColumnIndex("number")));
                    } while (cursorEzeSelect.moveToNext());
                }
                cursorEzeSelect.close();
                ezeDb.close();
                // If nothing was added at all, one placeholder entry with id "-1" is offered so
                // the dialog is not empty; choosing it sets number back to "-1" and reloads.
                if (ezeSelectNames.size() == 0) {
                    ezeSelectNames.add("KEINE EZA ausgewählt");
                    ezeSelectIds.add("-1");
                }
                CharSequence[] ezeSelectNameList = ezeSelectNames.toArray(new String[0]);
                CharSequence[] ezeSelectIdList = ezeSelectIds.toArray(new String[0]);

                AlertDialog.Builder ezeSelectBuilder = new AlertDialog.Builder(context);
                ezeSelectBuilder.setTitle("EZE");
                // Index 1 makes both listeners act on the number only, leaving the cydavo filter
                // in place.
                ezeSelectBuilder.setNegativeButton("Abbrechen", new ClearFilterListener(this, 1));
                ezeSelectBuilder.setItems(ezeSelectNameList, new ItemSelectListener(this, ezeSelectIdList, 1));
                ezeSelectBuilder.create().show();
                break;
            default:
                return false;
        }
        // Both filter items report the selection as handled; any other item id falls to the
        // default case and returns false.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment editMaengelDetail = new AddEditDefectFragment();
        Bundle bundle = new Bundle();
        String itemString;
        try {
            // position is used directly as an index into items, which holds one entry per row in
            // the same order.
            itemString = items.getJSONObject(position).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse error the edit screen receives an empty dataString.
            itemString = "";
        }
        bundle.putString("dataString", itemString);
        // Set Fragment Arguments
        editMaengelDetail.setArguments(bundle);
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, editMaengelDetail, null);
        transaction.addToBackStack("Mängelverfolgung");
        transaction.commit();
    }

    /**
     * Inner class so it reads the outer fragment's cydavoId, number, context, items and
     * refreshLayout; every call sends the filters as they are at that moment.
     */
    public class FailureLoader {

        public final FailureAdapter adapter;

        public FailureLoader(FailureAdapter adapter) {
            this.adapter = adapter;
        }

        public void loadFailures() {
            RequestParams requestParams = new RequestParams();
            requestParams.put("action", 7);
            requestParams.put("cydavo_id", cydavoId);
            requestParams.put("number", number);
            ApiClient.request(context, "", requestParams, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // items is refilled with the adapter, so positions seen by onItemClick match
                    // the newly shown rows.
                    items = new JSONArray();
                    Log.d("Mängelverfolgung: ", response.toString());
                    // Clearing first means each load replaces the list rather than appending to
                    // it.
                    adapter.clear();
                    adapter.addAll(getItemsFromJSON(response));
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                }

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

                private ArrayList<DefectItem> getItemsFromJSON(JSONArray jsonArray) {
                    ArrayList<DefectItem> itemArrayList = new ArrayList<>();
                    DefectItem item;
                    // An entry that fails to build a DefectItem is logged and skipped, in items
                    // too, while the remaining entries are still added.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            item = new DefectItem(jsonArray.getJSONObject(i));
                            itemArrayList.add(item);
                            items.put(jsonArray.getJSONObject(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return itemArrayList;
                }

            });
        }

    }
}
