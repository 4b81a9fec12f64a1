/*
 * Runs a form for creating or editing one work activity tied to a park (cydavo_id) and a unit
 * number. Park, unit and search lists come from the local SQLite tables windparks and wka, and the
 * type and status choices come from ItemLoader lists 140 and 141. Picking a unit requests log
 * entries from the server (action 63); the chosen entry sets refId and logbuchStartDate. Saving
 * posts every field as action 28 when creating or 29 when editing, then requests the stored
 * activity again (action 62) using the id the server returns. The fragment's state is held in
 * public fields, and each listener object built in onCreateView is given a reference to the
 * fragment.
 */
package app.addedit;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import api.ApiClient;
import common.ItemAdapter;
import common.SpinnerItem;
import database.DatabaseHelper;
import app.login.handlers.AuthHelper;
import lookup.ItemLoader;
import permissions.PermissionHelper;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the item click listener of the search result list in onCreateView; onItemClick
 * moves the park and unit spinners to the tapped result.
 */
public class AddEditActivityFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Parallel to parkIds: index i of the park spinner shows parkNames.get(i) and stands for
     * parkIds.get(i), and selectPark relies on this.
     */
    public final List<String> parkNames = new ArrayList<>();
    public final List<String> parkIds = new ArrayList<>();
    // UNITS
    public List<String> unitIds = new ArrayList<>();
    /**
     * logDates, logLabels and logRefIds are parallel and are replaced on each log response; index
     * 0 is always the "Keine Zuordnung" placeholder with "-1", so index i matches log spinner
     * position i.
     */
    public List<String> logDates = new ArrayList<>();
    public List<String> logLabels = new ArrayList<>();
    public List<String> logRefIds = new ArrayList<>();
    /**
     * Park id as a string, "-1" until a park is chosen; sent as cydavo_id by loadLogEntries and
     * saveActivity.
     */
    public String cydavoId = "-1";
    /**
     * In loadUnits, "-1" is the id of the "Alle EZE" entry and "-2" the id of the "Park" entry, so
     * these values match those fixed entries.
     */
    public String unitNumber = "-1";
    public String typeId = "-1";
    /**
     * Stays "1" until the status spinner reports a selected item with a non-null entry.
     */
    public String statusId = "1";
    /**
     * Dates are kept as dd.MM.yyyy and times as HH:mm:ss text; saveActivity joins each date and
     * its time with a single space.
     */
    public String startDate = "";
    public String startTime = "";
    /**
     * An empty stopDate or plannedStopDate means saveActivity leaves out doing_stop or plan_stop
     * entirely.
     */
    public String stopDate = "";
    public String stopTime = "";
    public String plannedStopDate = "";
    public String plannedStopTime = "";
    /**
     * contactId and companyId are sent unchanged by saveActivity; "-1" is the value used when
     * neither is set.
     */
    public String contactId = "-1";
    public String companyId = "-1";
    /**
     * Copied from logDates at the chosen log position, so it is "-1" for the placeholder or a
     * dd.MM.yyyy HH:mm:ss string.
     */
    public String logbuchStartDate = "";
    public DatabaseHelper databaseHelper;
    public JSONArray activity = new JSONArray();
    public JSONArray instructionList = new JSONArray();
    /**
     * saveActivity reads its "id" key in edit mode to fill the id parameter of action 29.
     */
    public JSONObject activityJson;
    /**
     * Sent as the id of the delete request (action 43) from the options menu.
     */
    public Integer activityId = -1;
    public TextView plannedStopTimeView;
    public TextView stopTimeView;
    public TextView startTimeView;
    public EditText infoEdit;
    /**
     * ref_id of the chosen log entry; loadLogEntries also uses it to preselect the entry whose
     * ref_id equals it.
     */
    public Integer refId = -1;
    public Spinner responsibleSpinner;
    public Spinner monteurSpinner;
    public Spinner logSpinner;
    public Spinner unitSpinner;
    public Spinner parkSpinner;
    public Spinner typeSpinner;
    public Spinner statusSpinner;
    public EditText serviceNameEdit;
    public EditText servicePhoneEdit;
    public EditText serviceTeamEdit;
    /**
     * Set in onCreateView from whether arguments exist; it selects action 29 or 28 on save and
     * which menu items are visible.
     */
    public Boolean isEdit = false;
    /**
     * The responsible lists are parallel; selectResponsible needs responsibleTypes and
     * responsibleIds to stay aligned by index.
     */
    public List<String> responsibleNames = new ArrayList<>();
    public List<String> responsibleIds = new ArrayList<>();
    public List<String> responsibleTypes = new ArrayList<>();
    public List<String> responsiblePhones = new ArrayList<>();
    /**
     * Holds the "dataString" argument; it is set only in edit mode.
     */
    public String dataJson;
    public SearchView searchView;
    public LinearLayout searchLayout;
    public ListView searchResultList;
    public ActivitySearchAdapter searchAdapter;
    public Context context;
    public Calendar calendar = Calendar.getInstance();
    /**
     * Parses server startdate values in yyyy-MM-dd'T'HH:mm:ss form; dateFormatWithTime then writes
     * them back as dd.MM.yyyy HH:mm:ss for the log labels.
     */
    public SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMAN);
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    public SimpleDateFormat dateFormatWithTime = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    public SimpleDateFormat germanTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.GERMAN);
    public SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    public SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
    /**
     * DatePicker reports a zero-based month, which is what Calendar.set expects, so no adjustment
     * is needed; dateFormat drops the time of day that Calendar.getInstance carried over.
     */
    public final DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, dayOfMonth);
            startDate = dateFormat.format(calendar.getTime());
            startDateView.setText(startDate);
        }
    };
    /**
     * Works the same way as startDateListener but fills stopDate and its view.
     */
    public final DatePickerDialog.OnDateSetListener stopDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, dayOfMonth);
            stopDate = dateFormat.format(calendar.getTime());
            stopDateView.setText(stopDate);
        }
    };
    /**
     * Works the same way as startDateListener but fills plannedStopDate and its view.
     */
    public final DatePickerDialog.OnDateSetListener plannedStopDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, dayOfMonth);
            plannedStopDate = dateFormat.format(calendar.getTime());
            plannedStopDateView.setText(plannedStopDate);
        }
    };
    public Switch reportSwitch;
    public ItemAdapter typeSpinnerAdapter;
    public ItemAdapter statusSpinnerAdapter;
    public Button dateNowButton;
    public TextView plannedStopDateView;
    public Button saveButton;
    public TextView stopDateView;
    public TextView startDateView;
    public ImageButton callLogButton;
    
    /**
     * Static so it can be called from response callbacks. It sends action 62 with the activity id
     * plus caller and auth, and ActivityCallback receives the fragment, the id and the park id for
     * handling the reply.
     */
    public static void requestActivity(final AddEditActivityFragment fragment, final Integer activityId, final String cydavoId) {
        RequestParams params = new RequestParams();
        params.put("caller", "Android");
        params.put("auth", AuthHelper.getAuth(fragment.context));
        params.put("action", "62");
        params.put("id", activityId);
        ApiClient.request(fragment.context, "", params, new ActivityCallback(fragment, activityId, cydavoId));
    }

    /**
     * Casts the context to Activity, so it must be given an Activity context. When no view has
     * focus it returns early, because the window token comes from the focused view.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = ((Activity)context).getCurrentFocus();
        if (currentFocusedView == null) return;
        if (inputManager != null) inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);   
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and databaseHelper are set first because the adapters, queries and requests
        // below all use them.
        context = getContext();
        databaseHelper = new DatabaseHelper(context);
        View rootView = inflater.inflate(R.layout.fragment_addedit_activities, container, false);

        // SETUP VIEWS AND LISTENER
        parkSpinner = rootView.findViewById(R.id.spinner_eza);
        unitSpinner = rootView.findViewById(R.id.spinner_eze);
        responsibleSpinner = rootView.findViewById(R.id.spinner_responsible);
        monteurSpinner = rootView.findViewById(R.id.spinner_monteur);
        logSpinner = rootView.findViewById(R.id.spinner_log);
        callLogButton = rootView.findViewById(R.id.btn_getCallLog);
        reportSwitch = rootView.findViewById(R.id.switch_report_dv);
        dateNowButton = rootView.findViewById(R.id.btn_dateNow);
        
        // The same three listener classes are reused with codes 0 to 2 throughout onCreateView, so
        // a view's behavior depends on both the class and the code it is given.
        dateNowButton.setOnClickListener(new FormClickListener(this, 0));
        // The selected position indexes the adapter's items array, and that item's id becomes
        // typeId; a null item leaves the previous typeId in place.
        typeSpinnerAdapter = new ItemAdapter(context, android.R.layout.simple_spinner_dropdown_item, ItemLoader.loadItems(context, 140));
        typeSpinner = rootView.findViewById(R.id.spinner_type_id);
        typeSpinner.setAdapter(typeSpinnerAdapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem item = typeSpinnerAdapter.items[position];
                if (item != null) {
                    typeId = String.valueOf(item.id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Same pattern as the type spinner, using list 141 and writing statusId.
        statusSpinnerAdapter = new ItemAdapter(context, android.R.layout.simple_spinner_dropdown_item, ItemLoader.loadItems(context, 141));
        statusSpinner = rootView.findViewById(R.id.spinner_status_id);
        statusSpinner.setAdapter(statusSpinnerAdapter);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem item = statusSpinnerAdapter.items[position];
                if (item != null) {
                    statusId = String.valueOf(item.id);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        infoEdit = rootView.findViewById(R.id.info);
        serviceNameEdit = rootView.findViewById(R.id.service_name);
        servicePhoneEdit = rootView.findViewById(R.id.service_phone);
        serviceTeamEdit = rootView.findViewById(R.id.service_team);
        
        startDateView = rootView.findViewById(R.id.startdate_date);
        startTimeView = rootView.findViewById(R.id.startdate_time);
        stopDateView = rootView.findViewById(R.id.stopdate_date);
        stopTimeView = rootView.findViewById(R.id.stopdate_time);
        plannedStopDateView = rootView.findViewById(R.id.stopdate_planned_date);
        plannedStopTimeView = rootView.findViewById(R.id.stopdate_planned_time);

        // SEARCH
        searchView = rootView.findViewById(R.id.widget_searchview);
        searchLayout = rootView.findViewById(R.id.listSearch);
        searchResultList = rootView.findViewById(R.id.listview_searchResult);
        searchResultList.setOnItemClickListener(this);

        // One search entry per unit joined to its park, ordered by park name and then unit name;
        // the inner join leaves out units that have no matching windparks row.
        List<SearchResultItem> schlagwoerter = new ArrayList<>();
        SQLiteDatabase db = this.databaseHelper.getReadableDatabase();

        String selectQueryIndex = "SELECT windparks.eza_name, wka.eze_name, wka.cydavo_id, wka.number FROM wka INNER JOIN windparks ON windparks.cydavo_id = wka.cydavo_id ORDER BY eza_name, eze_name";
        Cursor indexCursor = db.rawQuery(selectQueryIndex, null);
        if (indexCursor.moveToFirst()) {
            do {
                schlagwoerter.add(new SearchResultItem(indexCursor.getInt(indexCursor.getColumnIndexOrThrow("cydavo_id")), indexCursor.getInt(indexCursor.getColumnIndexOrThrow("number")), indexCursor.getString(indexCursor.getColumnIndexOrThrow("eza_name")), indexCursor.getString(indexCursor.getColumnIndexOrThrow("eze_name"))));
            } while (indexCursor.moveToNext());
        }

        // Cursor and database are closed before the adapter is built; the SearchResultItem objects
        // already hold the values read from them.
        indexCursor.close();
        db.close();


        searchAdapter = new ActivitySearchAdapter(context, schlagwoerter);
        searchResultList.setAdapter(searchAdapter);

        // AUSGEFILTERTEN MODUS AKTIVIEREN
        searchAdapter.filter("");
        // The query is lowercased with the default locale before filtering; returning false leaves
        // the default SearchView handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                searchAdapter.filter(s.toLowerCase(Locale.getDefault()));
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        // ACTION BUTTONS
        saveButton = rootView.findViewById(R.id.save);

        // The mere presence of an arguments bundle means edit mode. The action bar is reached
        // through a cast to MainActivity, so this fragment must be hosted by that activity.
        if (getArguments() != null) {
            // EDIT MODE
            isEdit = true;
            dataJson = getArguments().getString("dataString");
            ActionBar actionBar = ((MainActivity) requireActivity()).getSupportActionBar();
            actionBar.setTitle(R.string.edit_activity);
        } else {
            // CREATE MODE
            isEdit = false;
            ActionBar actionBar = ((MainActivity) requireActivity()).getSupportActionBar();
            actionBar.setTitle(R.string.add_activity);
            // In create mode, start date and time are preset from calendar, the Calendar taken
            // when this fragment was created.
            startDate = dateFormat.format(calendar.getTime());
            startDateView.setText(startDate);
            startTime = timeFormat.format(calendar.getTime());
            startTimeView.setText(startTime);
        }

        // CLICK EVENTS
        startDateView.setOnClickListener(new DateClickListener(this, 0));
        saveButton.setOnClickListener(new WorkOrderClickListener(this, 0));
        callLogButton.setOnClickListener(new FormClickListener(this, 1));

        startTimeView.setOnClickListener(new DateClickListener(this, 1));
        stopDateView.setOnClickListener(new WorkOrderClickListener(this, 1));
        stopTimeView.setOnClickListener(new FormClickListener(this, 2));
        plannedStopDateView.setOnClickListener(new DateClickListener(this, 2));
        plannedStopTimeView.setOnClickListener(new WorkOrderClickListener(this, 2));
        // position indexes the parallel log lists, so position 0 gives refId -1 and
        // logbuchStartDate "-1".
        logSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (logRefIds.get(position) != null) {
                    refId = Integer.valueOf(logRefIds.get(position));
                }

                logbuchStartDate = logDates.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Attached before the park adapter is set, so it also receives the selection that the new
        // adapter reports.
        parkSpinner.setOnItemSelectedListener(new ParkSelectListener(this));

        // Fills parkNames and parkIds in the same loop so their indexes stay aligned, ordered by
        // eza_name.
        SQLiteDatabase ezaDbs = databaseHelper.getReadableDatabase();
        String ezaQuery = "SELECT * FROM windparks ORDER BY eza_name";
        Cursor cursor = ezaDbs.rawQuery(ezaQuery, null);

        if (cursor.moveToFirst()) {
            do {
                parkNames.add(cursor.getString(cursor.getColumnIndexOrThrow("eza_name")));
                parkIds.add(cursor.getString(cursor.getColumnIndexOrThrow("cydavo_id")));
            } while (cursor.moveToNext());
        }


        cursor.close();
        ezaDbs.close();

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, parkNames);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        parkSpinner.setAdapter(spinnerArrayAdapter);
        // Runs once with the current cydavoId; ParkSelectListener, attached above, receives
        // later park selections.
        loadUnits();
        responsibleSpinner.setOnItemSelectedListener(new ResponsibleSelectListener(this));
        monteurSpinner.setOnItemSelectedListener(new MonteurSelectListener(this));

        // Last step of onCreateView, so every view and list above already exists when
        // OrderDataHandler receives the reply to action 2.
        RequestParams params = new RequestParams();
        params.put("action", 2);
        ApiClient.request(context, "", params, new OrderDataHandler(this));
        return rootView;
    }

    /**
     * Rebuilds the unit spinner for the current cydavoId and registers its listener again each
     * time. The two fixed entries come first, so database units start at index 2. Example: a park
     * with units numbered 1 and 2 gives unitIds ["-1","-2","1","2"], and choosing position 3 sets
     * unitNumber to "2" and loads that unit's log entries.
     */
    public final void loadUnits() {
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                unitNumber = unitIds.get(position);
                hideKeyboard(context);
                loadLogEntries();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        SQLiteDatabase ezeDbs = databaseHelper.getReadableDatabase();
        String ezeQuery = "SELECT * FROM wka WHERE cydavo_id=? ORDER BY number";
        // cydavoId starts as "-1" until a park is selected, so the first load runs with that
        // value and lists only the two fixed entries.
        Cursor cursor = ezeDbs.rawQuery(ezeQuery, new String[]{String.valueOf(cydavoId)});

        List<String> unitNames = new ArrayList<>();
        // A new list is assigned instead of clearing the old one; the listener reads the field
        // each time, so it always sees the current list.
        unitIds = new ArrayList<>();

        unitNames.add("Alle EZE");
        unitIds.add("-1");
        unitNames.add("Park");
        unitIds.add("-2");

        if (cursor.moveToFirst()) {
            do {
                unitNames.add(cursor.getString(cursor.getColumnIndexOrThrow("eze_name")));
                unitIds.add(cursor.getString(cursor.getColumnIndexOrThrow("number")));
            } while (cursor.moveToNext());
        }

        cursor.close();
        ezeDbs.close();

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, unitNames);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // RESET OLD DATA
        unitSpinner.setAdapter(null);
        unitSpinner.setAdapter(spinnerArrayAdapter);

        // selectUnit looks for the current unitNumber in the new list; when it is not found, no
        // selection is made here.
        if (unitNumber != null) {
            selectUnit();
        }

    }

    /**
     * Clears the log spinner at once so that entries from the previous unit are not shown while
     * the request is pending.
     */
    public final void loadLogEntries() {

        // RESET OLD DATA
        logSpinner.setAdapter(null);

        RequestParams params = new RequestParams();
        params.put("action", 63);
        // Sends the current cydavoId and unitNumber, so it must run after those fields are set;
        // the unit listener calls it only after assigning unitNumber.
        params.put("cydavo_id", cydavoId);
        params.put("number", unitNumber);

        ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray entries) {
                // New lists replace the old ones, and the placeholder is added first so that
                // server entry i lands at index i + 1.
                logDates = new ArrayList<>();
                logRefIds = new ArrayList<>();
                logLabels = new ArrayList<>();

                logDates.add("-1");
                logRefIds.add("-1");
                logLabels.add("Keine Zuordnung");
                // Spinner position of the entry whose ref_id equals refId, or -1 when none
                // matches. Example: refId 7 and a match at i = 2 give pos 3, one past i because of
                // the placeholder.
                int pos = -1;
                if (entries != null) {
                    for (int i = 0; i < entries.length(); i++) {
                        try {
                            JSONObject entry = entries.getJSONObject(i);

                            // A parsed start date adds both the date and a label of the form "date
                            // time | description".
                            Date startDate = isoDateFormat.parse(entry.getString("startdate"));
                            if (startDate != null) {
                                logDates.add(dateFormatWithTime.format(startDate));
                                logLabels.add(dateFormatWithTime.format(startDate) + " | " + entry.getString("description"));
                            }

                            // Entries without ref_id get "-1" so that logRefIds keeps one value
                            // per added entry.
                            if (entry.has("ref_id")) {
                                if (entry.getInt("ref_id") == refId) {
                                    pos = i + 1;
                                }

                                logRefIds.add(entry.getInt("ref_id") + "");
                            } else {
                                logRefIds.add("-1");
                            }

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, logLabels);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                logSpinner.setAdapter(spinnerArrayAdapter);

                logSpinner.setSelection(pos);
            }
        });
    }

    /**
     * Disables the save button first so the form is not sent a second time while the request runs.
     * Every field is collected into one request; doing_start has the form "dd.MM.yyyy HH:mm:ss"
     * built from startDate and startTime.
     */
    public final void saveActivity() {
        saveButton.setEnabled(false);

        RequestParams params = new RequestParams();

        // In edit mode the id from activityJson is sent with action 29; if reading it throws, the
        // exception is printed and the request is still sent without an id.
        if (isEdit) {
            try {
                params.put("action", "29");
                params.put("id", activityJson.getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            params.put("action", "28");
        }

        params.put("cydavo_id", cydavoId);
        params.put("number", unitNumber);
        params.put("logbuch_startdate", logbuchStartDate);
        params.put("ref_id", refId);
        params.put("doing_start", startDate + " " + startTime);
        params.put("type_id", typeId);
        params.put("status_id", statusId);
        params.put("contact_id", contactId);
        params.put("company_id", companyId);

        if (infoEdit.getText() != null)
            params.put("info", infoEdit.getText().toString());

        if (serviceNameEdit.getText() != null)
            params.put("service_name", serviceNameEdit.getText().toString());

        if (servicePhoneEdit.getText() != null)
            params.put("service_phone", servicePhoneEdit.getText().toString());

        if (serviceTeamEdit.getText() != null)
            params.put("service_team", serviceTeamEdit.getText().toString());

        if (reportSwitch.getText() != null)
            params.put("report_dv", reportSwitch.isChecked());

        params.put("caller", "Android");
        params.put("auth", AuthHelper.getAuth(context));

        // Stop and planned-stop values are sent only once a date has been picked; the time part
        // may still be empty.
        if (!stopDate.equals("")) {
            params.put("doing_stop", stopDate + " " + stopTime);
        }

        if (!plannedStopDate.equals("")) {
            params.put("plan_stop", plannedStopDate + " " + plannedStopTime);
        }

        // The reply's first element carries the saved id, which is used to request the stored
        // activity with the current park id. The toast is outside the try, so it appears even when
        // reading the id fails.
        ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {
                    JSONObject task = response.getJSONObject(0);
                    requestActivity(AddEditActivityFragment.this, task.getInt("id"), cydavoId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, "Erfolgreich gespeichert", Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu would not be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Menu items are addressed by position: item 0 is shown only in edit mode, and item 1 is shown
     * in both modes.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.optionsmenu_addedit_activities, menu);

        if (isEdit) {
            menu.getItem(0).setVisible(true);
            menu.getItem(1).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(true);
            menu.findItem(R.id.action_search);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 99 is handled; any other code is ignored.
        switch (requestCode) {
            case 99:
                // After request 99 is granted, the READ_CALL_LOG permission is requested.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    PermissionHelper.requestPermission(context, Manifest.permission.READ_CALL_LOG);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete sends action 43 with activityId and passes the reply to DeleteResponseHandler;
        // save runs the same saveActivity as the save button. Both branches return false, so the
        // event is not reported as consumed.
        if (item.getItemId() == R.id.delete) {
            RequestParams params = new RequestParams();
            params.put("action", "43");
            params.put("id", activityId);

            ApiClient.request(context, "", params, new DeleteResponseHandler(this));
        } else if (item.getItemId() == R.id.save) {
            saveActivity();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // items is used here because positions in the list refer to the filtered results, not
        // the full set.
        SearchResultItem item = searchAdapter.items.get(position);

        // cydavoId must be set before selectPark, which searches parkIds for it; unitNumber is
        // likewise set before selectUnit searches the current unitIds.
        cydavoId = String.valueOf(item.cydavoId);
        selectPark();
        unitNumber = String.valueOf(item.number);
        selectUnit();

        // AUSGEFILTERTEN MODUS aktivieren
        searchAdapter.filter("");
    }

    /**
     * Linear scan that stops at the first park id equal to the trimmed cydavoId; when nothing
     * matches, the spinner selection is left unchanged.
     */
    public final void selectPark() {
        for (int i = 0; i < parkIds.size(); i++) {
            if (cydavoId.trim().equals(parkIds.get(i))) {
                parkSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Same scan as selectPark, applied to unitIds with the trimmed unitNumber.
     */
    public final void selectUnit() {
        for (int i = 0; i < unitIds.size(); i++) {
            if (unitNumber.trim().equals(unitIds.get(i))) {
                unitSpinner.setSelection(i);
                break;
            }
        }
    }

    public final void selectResponsible(String type, String id) {
        for (int i = 0; i < responsibleTypes.size(); i++) {
            // An entry is chosen only when both its type and its id match.
            if (responsibleTypes.get(i).equals(type) && responsibleIds.get(i).equals(id)) {
                responsibleSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Skips null items and has no break, so if several items share the id, the last one ends up
     * selected.
     */
    public final void selectStatus(int statusId) {
        for (int i = 0; i < statusSpinnerAdapter.items.length; i++) {
            SpinnerItem item = statusSpinnerAdapter.items[i];
            if (item !=null && statusId == item.id) {
                statusSpinner.setSelection(i);
            }
        }
    }

    /**
     * Same scan as selectStatus, applied to the type adapter.
     */
    public final void selectType(int typeId) {
        for (int i = 0; i < typeSpinnerAdapter.items.length; i++) {
            SpinnerItem item = typeSpinnerAdapter.items[i];
            if (item != null && typeId == item.id) {
                typeSpinner.setSelection(i);
            }
        }
    }
}
