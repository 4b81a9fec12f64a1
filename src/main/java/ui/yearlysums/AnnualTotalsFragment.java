/*
 * Shows production totals for one year in a list, grouped by cydavo_id, with a grand total in a
 * footer. onCreateView builds the list and footer, reads the local windparks table into the
 * parallel ezaNames, checked and cydavoIdList arrays, and starts YearDataLoader for the current
 * year. The loader's response handler stores the rows in dataArray, turns them into header, data
 * and subtotal items for SummaryAdapter, and writes the grand total into the footer. The options
 * menu either reloads another year through YearPickerConfirmListener or edits the checked flags
 * through EzaChoiceListener. Tapping a data row opens a detail or chart fragment with that row's
 * JSON.
 */
package ui.yearlysums;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.chart.CydavoChartFragment;
import app.documents.OkClickListener;
import app.login.handlers.ConstantClickListener;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import database.DatabaseHelper;
import api.ApiClient;
import common.DataItem;
import common.HeaderItem;
import common.SubtotalItem;

import java.text.NumberFormat;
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
 * Displays yearly summaries. If the logged in user is an administrator or has option 50,
 * selecting an entry opens YearlySumsDetailFragment, else CydavoChartFragment.
 *
 * @see app.chart.CydavoChartFragment
 * @see YearlySumsDetailFragment
 */

public class AnnualTotalsFragment extends Fragment  implements AdapterView.OnItemClickListener {

    /**
     * Replaced by a new SummaryAdapter on every successful load, so other code must read this
     * field again rather than keep a reference.
     */
    public SummaryAdapter adapter;
    /**
     * Last JSON array received from the server. A DataItem's index is a position in this array, so
     * it must be the same response the adapter items were built from.
     */
    public JSONArray dataArray;
    public Context context;
    /**
     * Starts as the current year in onCreateView. YearPickerConfirmListener overwrites it before
     * reloading, and the picker dialog opens on this value.
     */
    public Integer selectedYear;
    public Calendar calendar;
    public ListView listView;
    /**
     * Starts empty and is resized in onCreateView to one flag per windparks row. Index i of
     * checked, ezaNames and cydavoIdList always describes the same row.
     */
    public boolean[] checked = new boolean[0];
    public String[] ezaNames = new String[0];
    /**
     * Sent as cydavo_ids with every year request. onCreateView sets it to an empty string.
     */
    public String cydavoIds;
    public List<String> cydavoIdList;
    public TextView sumView;
    public View footerView;
    public TextView titleView;

    /**
     * Mode passed to the dialog listeners. YearPickerConfirmListener treats this value as "owner
     * is AnnualTotalsFragment" and any other value as a MonthlySummaryFragment owner.
     */
    public static final int DEFAULT_MODE = 0;

    /**
     * cydavoIdList is created here, not in onCreateView, which only appends to it.
     */
    public AnnualTotalsFragment() {
        cydavoIdList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The hosting activity is kept for the dialogs, the database helper and the loader's
        // request.
        context = this.getActivity();
        View view = inflater.inflate(R.layout.fragment_jahressummen, container, false);
        listView = view.findViewById(R.id.listView_jahressummen);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);

        // The footer uses the same layout as the subtotal rows in SummaryAdapter. Here its title
        // and sum views are filled with the grand total after each load.
        footerView = layoutInflater.inflate(R.layout.listview_footer_model, null, false);
        // The cast requires the host to be MainActivity, and requireNonNull throws if it has no
        // action bar. loadYearData later replaces this title with the year.
        Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(R.string.menu_annualTotal);
        calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        cydavoIds = "";

        // An empty adapter is set first so the list and footer are in place while the request is
        // still running.
        adapter = new SummaryAdapter(context, new ArrayList(), 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        titleView = footerView.findViewById(R.id.lv_header_title);
        sumView = footerView.findViewById(R.id.footer_eza_sum);

        // The footer occupies the position just after the last adapter item, which is why
        // onItemClick checks the position against adapter.getCount().
        listView.addFooterView(footerView);

        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        SQLiteDatabase database = databaseHelper.getReadableDatabase();

        // Ordering by eza_name fixes the order in which names appear in the EZA dialog, and the
        // arrays are sized to the row count before filling.
        Cursor cursor = database.rawQuery("SELECT * FROM windparks ORDER BY eza_name", null);
            this.ezaNames = new String[cursor.getCount()];
            this.checked = new boolean[cursor.getCount()];

        int idx = 0;

            if(cursor.moveToFirst()) {
                do {
                    // Every row starts unchecked each time the view is created.
                    checked[idx] = false;
                    ezaNames[idx] = cursor.getString(cursor.getColumnIndexOrThrow("eza_name"));
                    cydavoIdList.add(cursor.getString(cursor.getColumnIndexOrThrow("cydavo_id")));
                    ++idx;
                } while (cursor.moveToNext());
            }

            // The cursor and database are closed before the network request, so no database handle
            // stays open for the fragment's lifetime.
            cursor.close();
            database.close();

        // The first load always uses the current year, whatever year was picked before the view
        // was recreated.
        new YearDataLoader().loadYearData(selectedYear);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This menu only appears because onCreate calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.optionsmenu_jahressummen, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case R.id.option_yearpicker:
                Dialog pickerDialog = new Dialog(this.context);
                pickerDialog.setTitle("Jahr ausw\u00e4hlen");
                pickerDialog.setContentView(R.layout.yeardialog);

                    Button okButton = pickerDialog.findViewById(R.id.button1);
                    Button cancelButton = pickerDialog.findViewById(R.id.button2);
                    NumberPicker picker = pickerDialog.findViewById(R.id.numberPicker1);

                    // The picker allows the current year and the 20 years before it, 21 values in
                    // all. With a current year Y, the range is Y-20 to Y and the wheel stops at
                    // both ends.
                    picker.setMaxValue(calendar.get(Calendar.YEAR));
                    picker.setMinValue(calendar.get(Calendar.YEAR) - 20);
                    picker.setWrapSelectorWheel(false);
                    picker.setValue(this.selectedYear);
                    // Blocking descendant focus keeps the picker's inner text field from taking
                    // focus, so the year can only be changed by scrolling.
                    picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    // The OK listener writes the picked value into selectedYear, reloads through
                    // YearDataLoader and dismisses the dialog.
                    okButton.setOnClickListener(new YearPickerConfirmListener(this,picker,pickerDialog,DEFAULT_MODE));
                    cancelButton.setOnClickListener(new DismissListener(pickerDialog,DEFAULT_MODE));

                pickerDialog.show();
                break;
            case R.id.select_eza:
                // The dialog is given the checked array itself, and EzaChoiceListener writes each
                // toggle back into that same array by index. Index i matches ezaNames[i] and
                // cydavoIdList.get(i).
                AlertDialog dialog = new AlertDialog.Builder(this.context).setMultiChoiceItems(this.ezaNames, this.checked, new EzaChoiceListener(this)).setCancelable(true).setTitle("EZA").setPositiveButton("OK",new OkClickListener(this,1)).setNeutralButton("Cancel", ConstantClickListener.SECOND).create();
                dialog.show();
                return true;
            default:
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // opens the detail view of the selected data row
        Fragment fragment;
        // The bounds check keeps the footer position from reaching getItem. Header and subtotal
        // rows fail the instanceof test and are ignored.
        if(position < this.adapter.getCount() && this.adapter.getItem(position) instanceof DataItem){
            // This is the loop counter i from the loader, which is the row's position in
            // dataArray.
            Integer index = ((DataItem)this.adapter.getItem(position)).index;

            Context context = getContext();
            SharedPreferences preferences = context.getSharedPreferences("com.norritro.userAuth",Context.MODE_PRIVATE);
            String admin = preferences.getString("com.norritro.admin","");
            // The stored options string is split on commas and must contain "50" as an exact
            // entry. For example, "12,50" matches, but "150" does not.
            String options = Arrays.asList(context.getSharedPreferences("com.norritro.userAuth",Context.MODE_PRIVATE).getString("com.norritro.options","").split(",")).contains("50") ? "true" : "false";

            // Admins or users with option 50 get YearlySumsDetailFragment, everyone else gets
            // CydavoChartFragment. Both receive the same JSON row under "dataString".
            if(admin.equals("true") || options.equals("true")){
                fragment = new YearlySumsDetailFragment();

                Bundle arguments = new Bundle();
                String dataString = "";
                try {
                    // If the row cannot be read, an empty dataString is still passed on to the new
                    // fragment.
                    dataString = this.dataArray.getJSONObject(index).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arguments.putString("dataString",dataString);

                fragment.setArguments(arguments);

                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment, null);
                // Adding to the back stack lets the back button return to this list.
                transaction.addToBackStack("Jahressummen");
                transaction.commit();
            }
            else {
                fragment = new CydavoChartFragment();

                Bundle arguments = new Bundle();
                String dataString = "";
                try {
                    // If the row cannot be read, an empty dataString is still passed on to the
                    // chart fragment.
                    dataString = this.dataArray.getJSONObject(index).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arguments.putString("dataString",dataString);

                fragment.setArguments(arguments);

                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment, null);
                // Adding to the back stack lets the back button return to this list.
                transaction.addToBackStack("Jahressummen");
                transaction.commit();
            }



        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called.
        this.setHasOptionsMenu(true);
    }

    //downloads yearly summaries and sums them up
    public class YearDataLoader {
        /**
         * Sets the action bar title to the year, then sends action 38 with the year and cydavoIds.
         * Only the JSONArray form of onSuccess is overridden below, so the list and footer only
         * change when the server returns a JSON array.
         */
        public void loadYearData(Integer year) {
            Objects.requireNonNull(((MainActivity) AnnualTotalsFragment.this.requireActivity()).getSupportActionBar()).setTitle(year+"");
            RequestParams params = new RequestParams();
            params.put("action", 38);
            params.put("datayear",year);
            params.put("cydavo_ids",cydavoIds);
            ApiClient.request(AnnualTotalsFragment.this.context, "", params, new JsonHttpResponseHandler() {
                // Rows must arrive grouped by cydavo_id. A new header and subtotal start only
                // when the id differs from the previous row, so interleaved rows produce repeated
                // groups.
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // Stored before the items are built, so the indexes given to DataItem point
                    // into this array.
                    AnnualTotalsFragment.this.dataArray = response;

                    // sum is the per-cydavo subtotal and resets at each group change. grandTotal is
                    // the grand total over all rows. For example, cydavo 1 with 100 and 50 and
                    // cydavo 2 with 30 gives subtotals 150 and 30 and a footer of 180 kWh.
                    int sum = 0;
                    int grandTotal = 0;
                    ArrayList items = new ArrayList();
                            // For an empty response the list is cleared and the footer shows 0 kWh.
                            if(response.length() > 0){
                                try {
                                // The first row seeds lastId and the first header, so no subtotal
                                // is emitted before the first group.
                                JSONObject object = AnnualTotalsFragment.this.dataArray.getJSONObject(0);
                                int lastId = object.getInt("cydavo_id");
                                String lastName = object.getString("eza_name");
                                items.add(new HeaderItem(lastName));
                                for(int i = 0; i < AnnualTotalsFragment.this.dataArray.length(); ++i){
                                    JSONObject row = AnnualTotalsFragment.this.dataArray.getJSONObject(i);
                                    if(lastId != row.getInt("cydavo_id")){
                                        items.add(new SubtotalItem(sum));
                                        lastId = row.getInt("cydavo_id");
                                        items.add(new HeaderItem(row.getString("eza_name")));
                                        sum = 0;
                                    }
                                    // grandTotal skips null production because getInt would throw
                                    // on a JSON null.
                                    if(!row.isNull("production")){
                                        grandTotal += row.getInt("production");
                                    }
                                    if (row.isNull("availability_percent")){
                                        // A missing availability is written back into the row as
                                        // -1. This lets getDouble below succeed, and
                                        // SummaryAdapter shows a white indicator for that row.
                                        row.put("availability_percent",-1);
                                    }
                                    // A row without production counts and shows as 0 kWh.
                                    sum += row.optInt("production");
                                    // Each data row shows eze_name as its title and eza_name below
                                    // it, and carries i so that onItemClick can find the full row
                                    // in dataArray.
                                    items.add(new DataItem(row.getString("eze_name"),row.getString("eza_name"),row.optInt("production"),row.getDouble("availability_percent"),i));

                                }
                                // Closes the last group, which no id change inside the loop would
                                // close.
                                items.add(new SubtotalItem(sum));
                            } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                    AnnualTotalsFragment.this.titleView.setText("Gesamtsumme:");
                    // Formatted with the device locale's grouping. For example, 1234567 shows as
                    // "1,234,567 kWh" in an English locale.
                    AnnualTotalsFragment.this.sumView.setText(String.format("%s kWh", NumberFormat.getInstance(Locale.getDefault()).format(grandTotal)));

                    // A new adapter is created and set instead of updating the old one's list.
                    AnnualTotalsFragment.this.adapter = new SummaryAdapter(AnnualTotalsFragment.this.context, items, 0);
                    AnnualTotalsFragment.this.listView.setAdapter(AnnualTotalsFragment.this.adapter);
                    AnnualTotalsFragment.this.adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
