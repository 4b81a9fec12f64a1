/*
 * Shows one day's production per wind park as a list grouped by park, with a subtotal after each
 * park and a grand total in a footer. onCreateView reads the parks from the local windparks table
 * into three index-aligned structures, sets the day to today and starts a load. The options menu
 * changes the day through a date picker, whose onDateSet reloads, or the park set through a
 * multi-choice dialog. LoadTask sends the day and selection to ApiClient, keeps the raw response
 * in resultArray and rebuilds the adapter from it. onItemClick maps a tapped DataItem back to its
 * JSON object and opens a detail or chart screen with it.
 */
package mimedex;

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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import api.ApiClient;
import app.addedit.ConfirmListener;
import app.chart.CydavoChartFragment;
import app.cydavo.MultiChoiceListener;
import app.login.handlers.AuthHelper;
import common.DataItem;
import common.DatePickerFragment;
import common.HeaderItem;
import common.SubtotalItem;
import database.DatabaseHelper;
import ui.yearlysums.SummaryAdapter;
import util.FragmentHelper;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Daily totals ("Mimedex"): production per wind park for one day, the sibling of the monthly and
 * yearly sums. The menu picks the day and, in a multi-choice dialog, the parks. Tapping a row opens
 * MimedexDetailFragment for admins and users with option 50, else the chart of that day.
 */
public class ChoiceDialogFragment extends Fragment implements AdapterView.OnItemClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Set from getActivity() in onCreateView and used for the adapter, the dialogs, the database
     * helper and the API request.
     */
    public Context context;
    public ListView listView;
    public SummaryAdapter adapter;
    public View footerView;
    public TextView headerText;
    public TextView footerSumText;
    /**
     * The last response; DataItem.index points into it.
     */
    public JSONArray resultArray;
    /**
     * The day shown, "dd.MM.yyyy", sent as dataday.
     */
    public String selectedDay;
    /**
     * Both the initial day and every picked day go through this one format, so selectedDay always
     * has the same shape for the request and the subtitle.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
    /**
     * One slot per windparks row; index k of ezaNames, checkedItems and cydavoIds is the same park.
     */
    public String[] ezaNames = new String[0];
    /**
     * Passed straight to setMultiChoiceItems, so the dialog records its ticks in this array and
     * shows them again the next time it opens.
     */
    public boolean[] checkedItems = new boolean[0];
    public List<String> cydavoIds = new ArrayList<>();
    /**
     * The chosen cydavo ids, comma-separated, sent as cydavo_ids; empty for all parks.
     */
    public String selection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.optionsmenu_mimedex, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_mimedex, container, false);
        listView = view.findViewById(R.id.listView_mimedex);
        // The footer is not part of the adapter, so its list position is adapter.getCount();
        // onItemClick relies on that to ignore it.
        footerView = inflater.inflate(R.layout.listview_footer_model, null, false);
        Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(R.string.menu_dailyTotal);

        // Starts on today.
        selectedDay = dateFormat.format(Calendar.getInstance().getTime());
        // Reset together with the park arrays on every view creation, so a recreated view starts
        // again with all parks and today.
        selection = "";

        // Empty until the first response replaces it in LoadTask.
        adapter = new SummaryAdapter(context, new ArrayList<>(), 1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        headerText = footerView.findViewById(R.id.lv_header_title);
        footerSumText = footerView.findViewById(R.id.footer_eza_sum);
        listView.addFooterView(footerView);

        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        // Ordering by eza_name lists the parks alphabetically in the dialog, and index k then
        // points to the same park in ezaNames, checkedItems and cydavoIds.
        Cursor cursor = database.rawQuery("SELECT * FROM windparks ORDER BY eza_name", null);
        // Sized from the row count before the loop; an empty table gives zero-length arrays and a
        // dialog with no entries.
        ezaNames = new String[cursor.getCount()];
        checkedItems = new boolean[cursor.getCount()];
        cydavoIds = new ArrayList<>();
        int idx = 0;
        // moveToFirst returns false on an empty cursor, which skips the loop.
        if (cursor.moveToFirst()) {
            do {
                ezaNames[idx] = cursor.getString(cursor.getColumnIndexOrThrow("eza_name"));
                cydavoIds.add(cursor.getString(cursor.getColumnIndexOrThrow("cydavo_id")));
                ++idx;
            } while (cursor.moveToNext());
        }
        // Closed before the load starts, because only the arrays filled above are used later.
        cursor.close();
        database.close();

        new LoadTask().load(selectedDay);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown items return false so that other handlers can still process them.
        switch (item.getItemId()) {
            case R.id.option_datepicker:
                DatePickerFragment picker = DatePickerFragment.newInstance();
                picker.listener = this;
                // Hands the picker the current day string so that it can open on that day.
                picker.date = selectedDay;
                FragmentHelper.showDialog(getParentFragmentManager(), picker, "DatePickerFragment");
                return true;
            case R.id.select_eza:
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setMultiChoiceItems(ezaNames, checkedItems, new MultiChoiceListener(this, 2));
                alert.setCancelable(true);
                alert.setTitle("EZA");
                alert.setPositiveButton("OK", new ConfirmListener(this, 5));
                // Cancel has no listener, so only the OK button runs the ConfirmListener.
                alert.setNeutralButton("Cancel", null);
                alert.create().show();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // DatePicker months are zero-based, as are Calendar's, so the value passes through
        // unchanged; the time of day is kept but does not appear in the format.
        calendar.set(year, month, day);
        selectedDay = dateFormat.format(calendar.getTime());
        // The park selection is kept, so only the day changes in the new request.
        new LoadTask().load(selectedDay);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Header, subtotal and footer rows open nothing.
        if (position < adapter.getCount() && adapter.getItem(position) instanceof DataItem) {
            Fragment fragment;
            if (new AuthHelper().hasAccess(context, "50")) {
                fragment = new MimedexDetailFragment();
            } else {
                fragment = new CydavoChartFragment();
            }
            // If the lookup fails, the screen still opens, with an empty dataString.
            String data = "";
            try {
                // index is the row's position in the response, so this is the whole raw object,
                // including an availability_percent already replaced by -1.
                data = resultArray.getJSONObject(((DataItem) adapter.getItem(position)).index).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Bundle arguments = new Bundle();
            arguments.putString("dataString", data);
            fragment.setArguments(arguments);
            // Replacing the content frame and adding to the back stack lets Back return here;
            // onCreateView then runs again, which resets the day to today and reloads.
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment, null);
            transaction.addToBackStack("Mimedex");
            transaction.commit();
        }
    }

    // Loads the totals of one day for the chosen parks, grouped by park with subtotals
    public class LoadTask {
        public void load(String dataday) {
            // The subtitle is set before the request, so it shows the new day even while the old
            // rows are still listed.
            Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setSubtitle(dataday);
            RequestParams params = new RequestParams();
            params.put("action", 35);
            params.put("dataday", dataday);
            // Sent as is; an empty string asks for all parks.
            params.put("cydavo_ids", selection);
            ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // Stored before the rows are built, so the index in every new DataItem refers
                    // to this response.
                    resultArray = response;
                    ArrayList<Object> rows = new ArrayList<>();
                    int total = 0;
                    // An empty response gives no rows and a footer of 0 kWh.
                    if (response.length() > 0) {
                        try {
                            // Grouping only compares each row with the previous park, so one
                            // park's rows must arrive together: parks A, A, B give header A, two
                            // rows, subtotal, header B, one row, subtotal.
                            JSONObject row = response.getJSONObject(0);
                            int parkId = row.getInt("cydavo_id");
                            rows.add(new HeaderItem(row.getString("eza_name")));
                            int sum = 0;
                            for (int i = 0; i < response.length(); i++) {
                                row = response.getJSONObject(i);
                                // A change of park closes the previous group with its subtotal
                                // before the new header.
                                if (parkId != row.getInt("cydavo_id")) {
                                    rows.add(new SubtotalItem(sum));
                                    parkId = row.getInt("cydavo_id");
                                    sum = 0;
                                    rows.add(new HeaderItem(row.getString("eza_name")));
                                }
                                // getDouble below would throw on a null, so the object itself is
                                // changed to -1, which the detail screen then also receives.
                                if (row.isNull("availability_percent")) {
                                    row.put("availability_percent", -1);
                                }
                                // A row without production counts and shows as 0 kWh, as in the
                                // monthly and yearly totals.
                                sum += row.optInt("production");
                                total += row.optInt("production");
                                // A JSONException here stops the loop; the rows built so far are
                                // still shown, without the closing subtotal, and the total covers
                                // only those rows.
                                rows.add(new DataItem(row.getString("eze_name"), row.getString("eza_name"), row.optInt("production"), row.getDouble("availability_percent"), i));
                            }
                            rows.add(new SubtotalItem(sum));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    headerText.setText("Gesamtsumme:");
                    // Uses the device locale's grouping, so a total of 12345 shows as "12,345 kWh"
                    // in English and "12.345 kWh" in German.
                    footerSumText.setText(String.format("%s kWh", NumberFormat.getInstance(Locale.getDefault()).format(total)));
                    // The field is replaced as well, so onItemClick reads the rows of this
                    // response.
                    adapter = new SummaryAdapter(context, rows, 1);
                    listView.setAdapter(adapter);
                }
            });
        }
    }
}
