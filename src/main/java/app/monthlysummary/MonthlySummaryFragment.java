/*
 * Shows monthly production per wind park for a chosen month. onCreateView reads the local
 * windparks table into the selection arrays, defaults to the current month and starts
 * MonthlyTotalsLoader. The loader's response handler turns the server rows into header, data and
 * subtotal items plus a footer grand total. onOptionsItemSelected opens year and month dialogs, whose confirm listeners change the field and
 * reload as PickerConfirmListener does, and a multi-choice park dialog. resultArray is written by
 * each load and read by onItemClick, which uses it to pass a tapped row's JSON to a detail or
 * chart fragment chosen from stored user flags.
 */
package app.monthlysummary;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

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

import app.addedit.ConfirmListener;
import app.chart.CydavoChartFragment;
import app.login.handlers.AlertClickListener;
import app.cydavo.MultiChoiceListener;
import database.DatabaseHelper;
import ui.yearlysums.DismissListener;
import ui.yearlysums.SummaryAdapter;
import ui.yearlysums.YearPickerConfirmListener;
import api.ApiClient;
import common.DataItem;
import common.HeaderItem;
import common.SubtotalItem;

public class MonthlySummaryFragment extends Fragment implements AdapterView.OnItemClickListener, DatePickerDialog.OnDateSetListener {

    public Context context;
    public ListView listView;
    public SummaryAdapter adapter;
    public Calendar calendar;
    public Integer year;
    public Integer month;
    public View footerView;
    public TextView headerText;
    public TextView footerSumText;
    /**
     * Holds the last server response; onSuccess replaces it, and onItemClick looks rows up in it
     * by the index stored in each DataItem, so it must match the adapter's current data.
     */
    public JSONArray resultArray;
    /**
     * ezaNames and selected are rebuilt in onCreateView with one slot per windparks row, and cydavoIdList
     * is filled in the same order, so index k in all three refers to the same park.
     */
    public String[] ezaNames = new String[0];
    public boolean[] selected = new boolean[0];
    /**
     * Sent as cydavo_ids with every request; onCreateView starts it empty.
     */
    public String cydavoIds;
    public List<String> cydavoIdList = new ArrayList<>();

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.option_yearpicker:
                Dialog yearDialog = new Dialog(context);
                yearDialog.setTitle("Jahr auswählen");
                yearDialog.setContentView(R.layout.yeardialog);
                Button yearOkButton = yearDialog.findViewById(R.id.button1);
                Button yearCancelButton = yearDialog.findViewById(R.id.button2);
                NumberPicker yearPicker = yearDialog.findViewById(R.id.numberPicker1);
                // The year range runs from twenty years back to the current year, so a current
                // year Y gives Y-20 to Y. Wrapping is off, so scrolling stops at both ends instead
                // of jumping from the oldest year to the newest.
                yearPicker.setMaxValue(calendar.get(Calendar.YEAR));
                yearPicker.setMinValue(calendar.get(Calendar.YEAR) - 20);
                yearPicker.setWrapSelectorWheel(false);
                yearPicker.setValue(year);
                // Blocking descendant focus keeps the picker's text field from taking focus, so
                // the value is changed by scrolling rather than typing.
                yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                yearOkButton.setOnClickListener(new YearPickerConfirmListener(this, yearPicker, yearDialog, 1));
                yearCancelButton.setOnClickListener(new DismissListener(yearDialog, 1));
                yearDialog.show();
                return false;
            case R.id.option_datepicker:
                Dialog monthDialog = new Dialog(context);
                monthDialog.setTitle("Monat auswählen");
                monthDialog.setContentView(R.layout.yeardialog);
                Button monthOkButton = monthDialog.findViewById(R.id.button1);
                Button monthCancelButton = monthDialog.findViewById(R.id.button2);
                NumberPicker monthPicker = monthDialog.findViewById(R.id.numberPicker1);
                // 1 to 12 matches the 1-based month kept by this fragment, which is why
                // onCreateView adds 1 to Calendar.MONTH.
                monthPicker.setMaxValue(12);
                monthPicker.setMinValue(1);
                monthPicker.setWrapSelectorWheel(false);
                monthPicker.setValue(month);
                monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // PickerConfirmListener stores the picked month and reloads; ActionClickListener
                // with kind 0 only dismisses.
                monthOkButton.setOnClickListener(new PickerConfirmListener(this, monthPicker, monthDialog));
                monthCancelButton.setOnClickListener(new ActionClickListener(monthDialog, 0));
                monthDialog.show();
                return true;
            case R.id.select_eza:
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setMultiChoiceItems(ezaNames, selected, new MultiChoiceListener(this, 1));
                alert.setCancelable(true);
                alert.setTitle("EZA");
                alert.setPositiveButton("OK", new ConfirmListener(this, 4));
                alert.setNeutralButton("Cancel", AlertClickListener.SESSION_EXPIRED);
                alert.create().show();
                return true;
            default:
                return false;
        }
    }

    public class MonthlyTotalsLoader {
        public void loadMonthlyTotals(Integer year, Integer month) {
            // Pads single-digit months for the toolbar subtitle: month 3 gives 03, a dot and the
            // year, while month 11 is used as is.
            if (month < 10) {
                Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setSubtitle("0" + month + "." + year);
            } else {
                Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setSubtitle(month + "." + year);
            }
            RequestParams requestParams = new RequestParams();
            requestParams.put("action", 34);
            requestParams.put("datayear", year);
            requestParams.put("datamonth", month);
            requestParams.put("cydavo_ids", cydavoIds);
            // The response arrives asynchronously, so the list, header and footer views used below
            // must already have been set up by onCreateView.
            ApiClient.request(context, "", requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // resultArray is replaced before parsing, so any later item click indexes into
                    // this response.
                    resultArray = response;
                    ArrayList<Object> mondata = new ArrayList<>();
                    // An empty response skips parsing, so the list is cleared and the footer
                    // shows 0 kWh.
                    // sum is the running total of the current park group, and masterEzaSum
                    // is the total over all rows. Productions of 100 and 200 in park A and
                    // 50 in park B give subtotals of 300 and 50 and a footer of 350 kWh.
                    int masterEzaSum = 0;
                    if (resultArray.length() > 0) {
                        JSONObject jObj;
                        int parkid;
                        // Rows are grouped by cydavo_id only where consecutive rows differ, so
                        // the server's order decides the grouping. Park ids A, A, B give header A,
                        // two data rows, a subtotal, header B, one data row and a subtotal.
                        try {
                            jObj = resultArray.getJSONObject(0);
                            parkid = jObj.getInt("cydavo_id");
                            mondata.add(new HeaderItem(jObj.getString("eza_name")));
                            int sum = 0;
                            for (int i = 0; i < resultArray.length(); i++) {
                                jObj = resultArray.getJSONObject(i);
                                Log.d("debug!", jObj.getString("eza_name") + " - " +
                                        jObj.getString("eze_name") + " - größe " + resultArray.length());
                                // On a park change, the previous group's subtotal is emitted
                                // before the counter resets and the new header is added, which
                                // keeps each subtotal after its own rows.
                                if (parkid != jObj.getInt("cydavo_id")) {
                                    mondata.add(new SubtotalItem(sum));
                                    parkid = jObj.getInt("cydavo_id");
                                    sum = 0;
                                    mondata.add(new HeaderItem(jObj.getString("eza_name")));
                                }
                                if (!jObj.isNull("production")) {
                                    masterEzaSum += jObj.getInt("production");
                                }
                                // A missing or null availability_percent is written into the row
                                // as -1, so getDouble below succeeds, and the JSON later passed on
                                // by onItemClick carries -1 too.
                                if (jObj.isNull("availability_percent")) {
                                    jObj.put("availability_percent", -1);
                                }
                                // A row without production counts and shows as 0 kWh.
                                sum += jObj.optInt("production");
                                // The last argument is the row's index in resultArray, which
                                // onItemClick uses to fetch the full JSON object.
                                mondata.add(new DataItem(jObj.getString("eze_name"), jObj.getString("eza_name"), jObj.optInt("production"), jObj.getDouble("availability_percent"), i));
                            }
                            // Closes the final group, which the loop itself never closes.
                            mondata.add(new SubtotalItem(sum));
                            Log.d("debug!", "mondata size: " + mondata.size());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    headerText.setText("Gesamtsumme:");
                    // The grand total uses the device locale's digit grouping, so 12345
                    // may show as 12,345 kWh or 12.345 kWh.
                    footerSumText.setText(String.format("%s kWh", NumberFormat.getInstance(Locale.getDefault()).format(masterEzaSum)));
                    adapter = new SummaryAdapter(context, mondata, 1);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Only logs the picked values; no field changes here.
        Log.d("EXPIRATION SET --- ", "Year: " + year + " MONTH: " + month);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Header and subtotal rows are ignored; only data rows open a follow-up view.
        if (position < adapter.getCount() && adapter.getItem(position) instanceof DataItem) {
            Integer dataPosition = ((DataItem) adapter.getItem(position)).index;
            String key = "com.norritro.userAuth";
            Context context = getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            String data = "";
            Fragment summaryFragment;
            FragmentTransaction transaction;
            // Admin status requires the stored string to equal true exactly; a missing key gives
            // an empty string and so counts as not admin.
            boolean isAdmin = sharedPreferences.getString("com.norritro.admin", "").equals("true");
            // Admins and users with option 50 get the detail view, everyone else the chart
            if (isAdmin || Arrays.asList(
                    context.getSharedPreferences(
                            key, Context.MODE_PRIVATE
                    ).getString("com.norritro.options", "").split(",")
            ).contains("50")) {
                summaryFragment = new MonthSummaryDetailFragment();
                Bundle arguments = new Bundle();
                try {
                    // Both branches pass the clicked row's JSON as dataString; if the lookup
                    // fails, an empty string is passed and the view still opens.
                    data = this.resultArray.getJSONObject(dataPosition).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arguments.putString("dataString", data);
                summaryFragment.setArguments(arguments);
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
            } else {
                summaryFragment = new CydavoChartFragment();
                Bundle arguments = new Bundle();
                try {
                    data = this.resultArray.getJSONObject(dataPosition).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arguments.putString("dataString", data);
                summaryFragment.setArguments(arguments);
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
            }
            transaction.replace(R.id.content_frame, summaryFragment, null);
            transaction.addToBackStack("Monatssummen");
            transaction.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.optionsmenu_monatssummen, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActionBar actionBar;
        // context is set first because the footer inflation, DatabaseHelper and every later
        // request use it.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_monatssummen, container, false);
        listView = view.findViewById(R.id.listView_monatssummen);
        footerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.listview_footer_model, null, false);
        actionBar = ((MainActivity) requireActivity()).getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(R.string.menu_monthlyTotal);

        // Starts on the current month; Calendar.MONTH is 0-based, so its value 0 becomes month 1.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        cydavoIds = "";

        ArrayList<Object> summarydata = new ArrayList<>();
        adapter = new SummaryAdapter(context, summarydata, 1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        headerText = footerView.findViewById(R.id.lv_header_title);
        footerSumText = footerView.findViewById(R.id.footer_eza_sum);
        listView.addFooterView(footerView);

        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        String sort = "eza_name";
        // Parks are read sorted by eza_name, so the selection dialog lists them in that order and
        // cydavoIdList follows the same order.
        Cursor cursor = database.rawQuery("SELECT * FROM windparks ORDER BY " + sort, null);
        // The arrays are sized from the row count; with no rows they stay empty and the loop is
        // skipped.
        ezaNames = new String[cursor.getCount()];
        selected = new boolean[cursor.getCount()];
        if (cursor.moveToFirst()) {
            int counter = 0;
            do {
                selected[counter] = false;
                ezaNames[counter] = cursor.getString(cursor.getColumnIndexOrThrow("eza_name"));
                cydavoIdList.add(cursor.getString(cursor.getColumnIndexOrThrow("cydavo_id")));
                counter = counter + 1;
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        // The first load runs only after the views, footer texts and park lists are ready.
        new MonthlyTotalsLoader().loadMonthlyTotals(year, month);
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }
}
