/*
 * Shows a form for adding or editing one defect of a park, or of one turbine of that park, and
 * posts it to the server. onCreateView builds the lookup spinners and the park list from the local
 * windparks table, then calls loadTurbines. loadTurbines reads the turbines of selectedParkId and,
 * in edit mode, writes the stored values back into the widgets. Spinner and date listeners keep
 * the chosen ids and dates in public fields, which the save menu item sends.
 * CydavoSelectionListener, ThumbnailLoadHandler and SaveResponseHandler read and write those
 * fields directly.
 */
package app.defects;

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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import api.ApiClient;
import common.ItemAdapter;
import common.SpinnerItem;
import database.DatabaseHelper;
import lookup.ItemLoader;
import app.monthlysummary.ActionClickListener;
import app.cydavo.ClickDispatcher;
import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEditDefectFragment extends Fragment {
    /**
     * Defect JSON, either from the "dataString" argument or from the detail_id lookup;
     * loadTurbines parses it into json and sets it to null once the stored park has been
     * reselected.
     */
    public String argumentJson;
    public Spinner parkSpinner;
    public TextView detectedDateView;
    public TextView solvedDateView;
    public EditText titleEdit;
    public EditText infoEdit;
    public EditText internalInfoEdit;
    public ItemAdapter priorityAdapter;
    public Spinner prioritySpinner;
    public Spinner turbineSpinner;
    public ItemAdapter stateAdapter;
    public Spinner stateSpinner;
    public ItemAdapter sourceAdapter;
    public Spinner sourceSpinner;
    public SimpleDateFormat isoFormat;
    public SimpleDateFormat displayFormat;
    public Context context;
    public LinearLayout thumbnailLayout;
    public JSONArray thumbnailArray;
    public DatabaseHelper databaseHelper;
    public JSONObject json;
    public View rootView;
    /**
     * Parallel lists filled from windparks in eza_name order: park spinner position i shows
     * parkNames[i] and maps to parkIds[i].
     */
    public List<String> parkNames = new ArrayList();
    public List<String> parkIds = new ArrayList();
    /**
     * Turbine numbers by turbine spinner position, rebuilt on every loadTurbines call; index 0
     * always holds "-2" for the leading Park entry.
     */
    public List<String> turbineIds = new ArrayList();
    /**
     * Ids are kept as strings because they go straight into the request; "-1" stays until a
     * spinner fires or loadTurbines restores a value.
     */
    public String selectedParkId = "-1";
    public String selectedTurbineNumber = "-1";
    public String stateId = "-1";
    public String priorityId = "-1";
    public String sourceId = "-1";
    /**
     * True only when the fragment was created with an arguments bundle; it makes saving use action
     * 53 instead of 52.
     */
    public Boolean isEdit = false;
    /**
     * Both dates are held in the dd.MM.yyyy display form and are sent in that form; a solved date
     * that was never set is sent as an empty string.
     */
    public String detectedDate = "";
    public String solvedDate = "";
    /**
     * Taken when the fragment object is created and used only for the default detected date of a
     * new defect.
     */
    public Calendar myCalendar = Calendar.getInstance();
    public DatePickerDialog.OnDateSetListener detectedDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // A fresh Calendar keeps the current time of day, and only the year, zero-based month
            // and day come from the picker; displayFormat then drops the time again.
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.set(year, month, day);
            detectedDate = AddEditDefectFragment.this.displayFormat.format(myCalendar.getTime());
            detectedDateView.setText(detectedDate);
        }
    };
    public DatePickerDialog.OnDateSetListener solvedDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Same steps as detectedDateListener, but the result goes to solvedDate and its view.
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.set(year, month, day);
            solvedDate = AddEditDefectFragment.this.displayFormat.format(myCalendar.getTime());
            solvedDateView.setText(solvedDate);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the save item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.optionsmenu_addedit_maengelverfolgung, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        this.databaseHelper = new DatabaseHelper(this.context);
        this.rootView = inflater.inflate(R.layout.fragment_addedit_maengelverfolgung, container, false);
        this.parkSpinner = this.rootView.findViewById(R.id.spinner_eza);
        this.turbineSpinner = this.rootView.findViewById(R.id.spinner_eze);
        this.detectedDateView = this.rootView.findViewById(R.id.detected_date);
        this.solvedDateView = this.rootView.findViewById(R.id.solved_date);
        this.titleEdit = this.rootView.findViewById(R.id.title);
        this.infoEdit = this.rootView.findViewById(R.id.info);
        this.internalInfoEdit = this.rootView.findViewById(R.id.info_intern);
        // isoFormat parses the timestamps stored with a defect. Both formats use the Europe/Berlin
        // zone, so parsing a stored time and formatting it again gives the same calendar day.
        this.isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
        this.displayFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        this.isoFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        this.displayFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        // Any arguments bundle means edit mode, even one with no "dataString" entry; in that case
        // argumentJson stays null and nothing is restored.
        if (this.getArguments() != null) {
            this.isEdit = true;
            this.argumentJson = this.getArguments().getString("dataString");
            ((MainActivity) requireActivity()).getSupportActionBar().setTitle(R.string.edit);
        } else {
            this.isEdit = false;
            // A new defect starts with the detected date set to the day the fragment was created.
            this.detectedDate = this.displayFormat.format(this.myCalendar.getTime());
            this.detectedDateView.setText(this.detectedDate);
            ((MainActivity) requireActivity()).getSupportActionBar().setTitle(R.string.add);
        }
        this.detectedDateView.setOnClickListener(new ActionClickListener(this, 1));
        this.solvedDateView.setOnClickListener(new ClickDispatcher(this, 1));
        // ItemLoader is given the keys 21, 18 and 99. Each adapter keeps its list in items, which
        // the listeners and the restore loops index by spinner position.
        this.priorityAdapter = new ItemAdapter(this.context, android.R.layout.simple_spinner_dropdown_item, ItemLoader.loadItems(this.context, 21));
        this.prioritySpinner = this.rootView.findViewById(R.id.spinner_user_id1);
        this.prioritySpinner.setAdapter(this.priorityAdapter);
        this.prioritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A null entry leaves priorityId unchanged, so "-1" is sent if no real item has
                // been chosen.
                SpinnerItem entry = priorityAdapter.items[position];
                if (entry != null) {
                    priorityId = String.valueOf(entry.id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.stateAdapter = new ItemAdapter(this.context, android.R.layout.simple_spinner_dropdown_item, ItemLoader.loadItems(this.context, 18));
        this.stateSpinner = this.rootView.findViewById(R.id.spinner_state);
        this.stateSpinner.setAdapter(this.stateAdapter);
        this.stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                SpinnerItem entry = stateAdapter.items[position];
                if (entry != null) {
                    stateId = String.valueOf(entry.id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.sourceAdapter = new ItemAdapter(this.context, android.R.layout.simple_spinner_dropdown_item, ItemLoader.loadItems(this.context, 99));
        this.sourceSpinner = this.rootView.findViewById(R.id.spinner_source);
        this.sourceSpinner.setAdapter(this.sourceAdapter);
        this.sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                SpinnerItem entry = sourceAdapter.items[position];
                if (entry != null) {
                    sourceId = String.valueOf(entry.id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // When the adapter below gives the spinner its first selection, this listener stores
        // parkIds[position] in selectedParkId and reloads the turbines.
        this.parkSpinner.setOnItemSelectedListener(new CydavoSelectionListener(this));
        SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
        // Only the eza_name and cydavo_id columns are used. An empty table leaves both lists empty
        // and the park spinner blank, so selectedParkId stays "-1".
        Cursor res = db.rawQuery("SELECT * FROM windparks ORDER BY eza_name", null);
        if (res.moveToFirst()) {
            do {
                this.parkNames.add(res.getString(res.getColumnIndex("eza_name")));
                this.parkIds.add(res.getString(res.getColumnIndex("cydavo_id")));
            } while (res.moveToNext());
        }
        res.close();
        // The database is closed after each read, and loadTurbines opens it again on every call.
        db.close();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_item, this.parkNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.parkSpinner.setAdapter(dataAdapter);
        // No park has been selected yet, so this first query uses selectedParkId "-1". In edit
        // mode the call also parses argumentJson into json, which the detail_id check below needs.
        loadTurbines();
        // A pushed defect comes as its detail_id: it is looked up among the defects as the list
        // loads them (action 7), and the form then fills from it as after a list tap.
        if (this.json != null && !this.json.isNull("detail_id")) {
            // json is set only when argumentJson was present, so a new defect skips this lookup.
            final String detailId = this.json.optString("detail_id");
            RequestParams params = new RequestParams();
            params.put("action", 7);
            // The lookup sends "-1" for cydavo_id and number, and compares each returned object's
            // id with detailId as a string.
            params.put("cydavo_id", "-1");
            params.put("number", "-1");
            ApiClient.request(this.context, "", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    for (int i = 0; i < response.length(); i++) {
                        // There is no break, so if several entries share the id, each one reloads
                        // the form and the last one is left in argumentJson.
                        if (detailId.equals(response.optJSONObject(i).optString("id"))) {
                            argumentJson = response.optJSONObject(i).toString();
                            loadTurbines();
                        }
                    }
                }
            });
        }
        return this.rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other menu item falls through to return false.
        if (item.getItemId() == R.id.save) {
            // Once the item is disabled, further taps on it do nothing, so the form cannot be
            // posted twice while this request runs.
            item.setEnabled(false);
            RequestParams params = new RequestParams();
            if (this.isEdit) {
                try {
                    params.put("action", 53);
                    // If the parsed defect has no id, the exception is printed and the request
                    // still goes out, without failure_id.
                    params.put("failure_id", this.json.getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                params.put("action", 52);
            }
            // Any value that was never set goes out as its default: "-1" for the ids and "" for
            // the solved date. A turbine number of "-2" means the Park entry was chosen.
            params.put("cydavo_id", this.selectedParkId);
            params.put("number", this.selectedTurbineNumber);
            params.put("title", this.titleEdit.getText());
            params.put("info", this.infoEdit.getText());
            params.put("info_intern", this.internalInfoEdit.getText());
            params.put("state", this.stateId);
            params.put("priority", this.priorityId);
            params.put("source_type", this.sourceId);
            params.put("detected_date", this.detectedDate);
            params.put("solved_date", this.solvedDate);
            ApiClient.request(this.context, "", params, new SaveResponseHandler(this));
        }
        // Returning false lets the activity and other fragments handle the item as well.
        return false;
    }

    // Fills the turbine spinner for the selected park and, when editing, restores the stored values.
    public final void loadTurbines() {
        // The listener is set again on every call. It reads position from the turbineIds field, so
        // it always uses the list built by the latest call, and position 0 stores "-2".
        this.turbineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedTurbineNumber = turbineIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
        // The park id is passed as a bound argument and rows are sorted by number; if no rows
        // match, only the Park entry remains.
        Cursor res = db.rawQuery("SELECT * FROM wka WHERE cydavo_id=? ORDER BY number", new String[]{this.selectedParkId});
        List<String> idNames = new ArrayList<>();
        this.turbineIds = new ArrayList();
        // Example: a park with two turbines gives idNames [Park, name1, name2] and turbineIds
        // ["-2", n1, n2], so position 2 selects n2.
        idNames.add("Park");
        this.turbineIds.add("-2");
        if (res.moveToFirst()) {
            do {
                idNames.add(res.getString(res.getColumnIndex("eze_name")));
                this.turbineIds.add(res.getString(res.getColumnIndex("number")));
            } while (res.moveToNext());
        }
        res.close();
        db.close();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_item, idNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.turbineSpinner.setAdapter(null);
        this.turbineSpinner.setAdapter(dataAdapter);
        // Edit values are applied on the first call and once more on the reload that selecting
        // the stored park causes; that reload clears argumentJson, so a park the user picks later
        // keeps what was typed and sends no new thumbnail request.
        if (this.argumentJson != null) {
            try {
                // json is overwritten on every call while argumentJson is set. After argumentJson
                // is cleared, json keeps the last parsed defect, and saving reads its id.
                this.json = new JSONObject(this.argumentJson);
                // Values are restored only when detail_id is null. A pushed detail_id is looked up
                // first (onCreateView), and this runs again with the defect found.
                if (this.json.isNull("detail_id")) {
                    // The id is read first; if it is missing, the JSONException skips all
                    // restoring and the thumbnail request.
                    String faultId = this.json.getString("id");
                    if (!this.json.isNull("cydavo_id")) {
                        // Example: stored cydavo_id "12" and a first call with selectedParkId "-1"
                        // do not match, so argumentJson is kept. The park listener then sets "12"
                        // and calls again, and this time it matches and argumentJson is cleared.
                        if (this.json.getString("cydavo_id").trim().equals(this.selectedParkId)) {
                            this.argumentJson = null;
                        }
                        this.selectedParkId = this.json.getString("cydavo_id");
                        // Selecting the park here fires CydavoSelectionListener later, which
                        // calls this method again with the restored park id. The turbine match
                        // below fails on the first pass if the park lists differ, and it succeeds
                        // on the reload.
                        for (int i = 0; i < this.parkIds.size(); i++) {
                            // Only the stored value is trimmed before the comparison; if nothing
                            // matches, the park spinner stays where it was.
                            if (this.selectedParkId.trim().equals(this.parkIds.get(i))) {
                                this.parkSpinner.setSelection(i);
                                break;
                            }
                        }
                        // number is read only when cydavo_id is present, so a defect without a
                        // park gets no turbine restored.
                        if (!this.json.isNull("number")) {
                            this.selectedTurbineNumber = this.json.getString("number");
                            for (int i = 0; i < this.turbineIds.size(); i++) {
                                if (this.selectedTurbineNumber.trim().equals(this.turbineIds.get(i))) {
                                    this.turbineSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }
                    if (!this.json.isNull("state_id")) {
                        this.stateId = this.json.getString("state_id");
                        // Integer.parseInt throws NumberFormatException for a non-numeric id, and
                        // the JSONException catch below does not catch it. The priority and source
                        // blocks work the same way.
                        int stateId = Integer.parseInt(this.stateId);
                        // With no break, the last matching item wins. If nothing matches, the
                        // spinner keeps its current item while stateId already holds the stored
                        // value.
                        for (int i = 0; i < this.stateAdapter.items.length; i++) {
                            if (this.stateAdapter.items[i] != null && this.stateAdapter.items[i].id == stateId) {
                                this.stateSpinner.setSelection(i);
                            }
                        }
                    }
                    if (!this.json.isNull("priority")) {
                        this.priorityId = this.json.getString("priority");
                        int priorityId = Integer.parseInt(this.priorityId);
                        for (int i = 0; i < this.priorityAdapter.items.length; i++) {
                            if (this.priorityAdapter.items[i] != null && this.priorityAdapter.items[i].id == priorityId) {
                                this.prioritySpinner.setSelection(i);
                            }
                        }
                    }
                    if (!this.json.isNull("source_type")) {
                        this.sourceId = this.json.getString("source_type");
                        int sourceId = Integer.parseInt(this.sourceId);
                        for (int i = 0; i < this.sourceAdapter.items.length; i++) {
                            if (this.sourceAdapter.items[i] != null && this.sourceAdapter.items[i].id == sourceId) {
                                this.sourceSpinner.setSelection(i);
                            }
                        }
                    }
                    if (!this.json.isNull("title")) {
                        this.titleEdit.setText(this.json.getString("title"));
                    }
                    if (!this.json.isNull("info")) {
                        this.infoEdit.setText(this.json.getString("info"));
                    }
                    if (!this.json.isNull("info_intern")) {
                        this.internalInfoEdit.setText(this.json.getString("info_intern"));
                    }
                    if (!this.json.isNull("detected_date")) {
                        try {
                            // A date that does not match yyyy-MM-dd'T'HH:mm:ss is printed and
                            // skipped, and the view keeps its text; parse ignores any text after
                            // the pattern.
                            Date date = this.isoFormat.parse(this.json.getString("detected_date"));
                            this.detectedDate = this.displayFormat.format(date);
                            this.detectedDateView.setText(this.detectedDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!this.json.isNull("solved_date")) {
                        try {
                            Date date = this.isoFormat.parse(this.json.getString("solved_date"));
                            this.solvedDate = this.displayFormat.format(date);
                            this.solvedDateView.setText(this.solvedDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // This request is sent on each restoring pass, so up to two responses can
                    // arrive; each one rebuilds the thumbnail row from scratch.
                    RequestParams params = new RequestParams();
                    params.put("action", 13);
                    params.put("failure_id", faultId);
                    ApiClient.request(this.context, "", params, new ThumbnailLoadHandler(this));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
