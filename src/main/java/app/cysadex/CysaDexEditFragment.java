/*
 * Shows a form for adding or editing one record. On creation it fills the cydavo, wka and fault
 * spinners from the local SQLite tables windparks, wka and fault_config, and two more spinners
 * from ItemLoader lists. Form state is kept in public members (ids, date and time strings, error
 * codes) and in the JSON object formData. fillForm copies formData into those members and views,
 * and onClick copies them back before passing formData to ErrorListFragment as the "dataString"
 * argument. saveRecord turns the members into RequestParams, with action 51 for an update or 50
 * for a new record, and sends them through ApiClient; a JSON array reply opens
 * CysaDexListFragment.
 */
package app.cysadex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.errorlist.ErrorListFragment;
import app.login.handlers.AuthHelper;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import database.DatabaseHelper;
import lookup.ItemLoader;
import api.ApiClient;
import common.ItemAdapter;
import common.SpinnerItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the two error-selection frames only; the save button and the date and time
 * views get their own anonymous listeners in onCreateView.
 */
public class CysaDexEditFragment extends Fragment implements OnClickListener {

	public Context context;
	public DatabaseHelper dbHelper;

	/**
	 * cydavoNames and cydavoIds are parallel: index i in both comes from the same windparks row,
	 * and that index is also the spinner position.
	 */
	public Spinner cydavoSpinner;
	public List<String> cydavoNames = new ArrayList<>();
	public List<String> cydavoIds = new ArrayList<>();

	/**
	 * wkaNames and wkaNumbers are parallel and are rebuilt by loadFaultData; after that call,
	 * index 0 is the "Park" entry with number "-2".
	 */
	public Spinner wkaSpinner;
	public List<String> wkaNames = new ArrayList<>();
	public List<String> wkaNumbers = new ArrayList<>();

	/**
	 * The eight lists from faultNames to bdbSolutionIds are parallel, with one entry per
	 * fault_config row in name order, so one fault spinner position indexes all of them; an entry
	 * is null where its column is NULL.
	 */
	public Spinner faultSpinner;
	public List<String> faultNames = new ArrayList<>();
	public List<String> faultIds = new ArrayList<>();
	public List<String> faultAvailableIds = new ArrayList<>();
	public List<String> faultCauseIds = new ArrayList<>();
	public List<String> bdbExportValues = new ArrayList<>();
	public List<String> bdbCauseIds = new ArrayList<>();
	public List<String> bdbPartIds = new ArrayList<>();
	public List<String> bdbSolutionIds = new ArrayList<>();

	public Spinner autoHintSpinner;
	public ItemAdapter autoHintAdapter;

	public static final int UNSET_ID = 0;

	public Spinner availableSpinner;
	public ItemAdapter availableAdapter;

	/**
	 * isoDateFormat reads server values such as "yyyy-MM-ddTHH:mm:ss"; onCreateView sets it to
	 * Europe/Berlin time, while germanDateTimeFormat stays in the device zone.
	 */
	public SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
	public SimpleDateFormat germanDateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY);

	/**
	 * onCreateView also sets localDateTimeFormat to Europe/Berlin; localDateFormat and
	 * localTimeFormat stay in the device zone, so startDate, startTime, stopDate and stopTime hold
	 * device-zone wall times.
	 */
	public SimpleDateFormat localDateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
	public SimpleDateFormat localDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
	public SimpleDateFormat localTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

	public SimpleDateFormat germanTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.GERMANY);

	public SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
	public SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());

	public TextView startDateView;
	/**
	 * Shared by both time pickers: each pick writes its hour and minute here, so the next time
	 * dialog, start or stop, opens at the last picked time. The date pickers read it for their
	 * first date but never change it.
	 */
	public Calendar calendar = Calendar.getInstance();

	public TextView stopDateView;
	public TextView stopTimeView;
	public EditText descriptionInternField;

	public EditText descriptionExternField;
	public TextView startTimeView;
	public Switch checkAllErrorsSwitch;
	public Switch plannedSwitch;
	public Switch reportDvSwitch;

	public TextView errorStartDateView;
	public TextView errorStartTextView;
	public TextView errorStopDateView;
	public TextView errorStopTextView;

	// formdata
	public JSONObject formData;
	/**
	 * When non-null, onCreateView and fillForm use it in place of formData, so it overrides the
	 * parsed arguments.
	 */
	public JSONObject initialData;

	/**
	 * Dates use "dd.MM.yyyy" and times use "HH:mm:ss", both from the local formats; while stopDate
	 * is empty, saveRecord sends no stopdate.
	 */
	public String startDate = "";
	public String startTime = "";
	public String stopDate = "";
	public String stopTime = "";

	/**
	 * Error dates are held as "dd.MM.yyyy HH:mm:ss"; saveRecord sends an error only when both its
	 * code and its date are non-empty.
	 */
	public String startErrorCode = "";
	public String startErrorDate = "";
	public String stopErrorCode = "";
	public String stopErrorDate = "";

	/**
	 * "-1" marks no selection for these string ids; a wkaNumber of "-2" means the "Park" entry.
	 */
	public String cydavoId = "-1";
	public String wkaNumber = "-1";
	public String faultCauseId = "-1";

	public Integer availableId = -1;
	public String componentId = "";
	public String typeId = "6";

	/**
	 * bdbExport holds the bdb_export text from fault_config, or "-1" when that is NULL; onClick
	 * stores notify_bdb as true only when it equals "1".
	 */
	public String bdbExport = "0";
	public String bdbCauseId = "-1";
	public String bdbPartId = "-1";
	public String bdbSolutionId = "-1";
	/**
	 * Counts the selection events seen by the add-mode fault listener; that listener overwrites
	 * the description only once the count has reached 2.
	 */
	public Integer selectionCount = 0;

	/**
	 * fillForm applies this to plannedSwitch before it reads formData, and a "planned" key in
	 * formData then replaces it.
	 */
	public Boolean planned = false;
	public Boolean notifyBdb = false;
	/**
	 * When non-empty, loadFaultData writes it into the extern description after fillForm runs,
	 * replacing whatever fillForm set there.
	 */
	public String savedDescription = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// context must be an Activity, because hideKeyboard casts it to one.
		context = getActivity();
		dbHelper = new DatabaseHelper(context);

		View rootView = inflater.inflate(R.layout.fragment_addedit_lebenslaufakte, container, false);

		cydavoSpinner = rootView.findViewById(R.id.spinner_eza);
		wkaSpinner = rootView.findViewById(R.id.spinner_eze);
		faultSpinner = rootView.findViewById(R.id.spinner_event);

		descriptionExternField = rootView.findViewById(R.id.description_extern);
		descriptionInternField = rootView.findViewById(R.id.description_intern);

		startDateView = rootView.findViewById(R.id.startdate_date);
		stopDateView = rootView.findViewById(R.id.stopdate_date);

		startTimeView = rootView.findViewById(R.id.startdate_time);
		stopTimeView = rootView.findViewById(R.id.stopdate_time);

		checkAllErrorsSwitch = rootView.findViewById(R.id.checkAll_errors);
		plannedSwitch = rootView.findViewById(R.id.planned);

		errorStartDateView = rootView.findViewById(R.id.error_start_date);
		errorStartTextView = rootView.findViewById(R.id.error_start_text);

		errorStopDateView = rootView.findViewById(R.id.error_stop_date);
		errorStopTextView = rootView.findViewById(R.id.error_stop_text);

		Button saveCysaDex = rootView.findViewById(R.id.save);

		reportDvSwitch = rootView.findViewById(R.id.switch_report_dv);

		// With both formats on Berlin time, a value parsed by isoDateFormat and printed by
		// localDateTimeFormat keeps its wall-clock time; for example "T08:30:00" comes out as "...
		// 08:30:00".
		isoDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
		localDateTimeFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));

		RelativeLayout selectErrorStartFrame = rootView.findViewById(R.id.select_error_start_frame);
		RelativeLayout selectErrorStopFrame = rootView.findViewById(R.id.select_error_stop_frame);
		selectErrorStartFrame.setOnClickListener(this);
		selectErrorStopFrame.setOnClickListener(this);

		// Load windparks
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Each windparks row becomes one spinner entry in eza_name order. The cursor and database
		// are closed before the adapter is built, because the lists already hold the strings.
		String sql = "SELECT * FROM windparks ORDER BY eza_name";
		Cursor cursor = db.rawQuery(sql, null);
		cydavoNames = new ArrayList<>();
		cydavoIds = new ArrayList<>();
		if (cursor.moveToFirst()) {
			do {
				cydavoNames.add(cursor.getString(cursor.getColumnIndexOrThrow("eza_name")));
				cydavoIds.add(cursor.getString(cursor.getColumnIndexOrThrow("cydavo_id")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		//Fill Spinner for windparks
		ArrayAdapter<String> cydavoAdapter = new ArrayAdapter<>(context,
				android.R.layout.simple_spinner_item, cydavoNames);
		cydavoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cydavoSpinner.setAdapter(cydavoAdapter);

		// Set Listeners for Cydavo' selection
		cydavoSpinner.setOnItemSelectedListener(new CydavoSelectionListener(this));

		// fillForm runs inside this call, before the arguments below are read, so that pass sees
		// only the formData or initialData the fragment already holds. When both are null, it
		// installs the add-mode fault listener.
		loadFaultData();

		Bundle bundle = getArguments();
		if (bundle != null) {
			// A "dataString" argument puts the form in edit mode, and its JSON becomes formData.
			if (bundle.getString("dataString") != null) {
				Log.d("Debug!", "isEdit = true");
				try {
					if (getArguments() == null) {
						throw new IllegalStateException("Fragment " + this
								+ " does not have any arguments.");
					} else {

						formData = new JSONObject(bundle.getString("dataString"));

						// valuedate is the start time converted from ISO to "dd.MM.yyyy HH:mm:ss",
						// and saveRecord sends it for updates. If parsing fails, no valuedate is
						// stored; for an update, getString then throws and the action falls back
						// to 50.
						if (formData.has("startdate")) {
							try {
								formData.put("valuedate",
										localDateTimeFormat.format(isoDateFormat.parse(formData.getString("startdate"))));
							} catch (ParseException ignored) {
							}
						}

						if (initialData != null) {
							formData = initialData;
						}

						// Starting at 0 means the add-mode listener, if it is installed, lets the
						// first two selection events pass and overwrites the description from the
						// third one on.
						selectionCount = 0;

						ActionBar actionBar = ((MainActivity) requireActivity()).getSupportActionBar();
						Objects.requireNonNull(actionBar).setTitle(R.string.edit);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else {
			// Add mode sets selectionCount to 3, so every fault selection, even the first, copies
			// the fault name into the extern description.
			Log.d("Debug!", "isEdit = False");
			// start default selection count
			selectionCount = 3;

			ActionBar actionBar = ((MainActivity) requireActivity()).getSupportActionBar();
			Objects.requireNonNull(actionBar).setTitle(R.string.add);

			// Back from the error list, the values fillForm took from initialData stay.
			if (initialData == null) {
			// Sets the start default from the shared calendar, which holds the time the fragment
			// object was created, with any time already picked applied.
			startDate = localDateFormat.format(calendar.getTime());
			startDateView.setText(startDate);

			startTime = localTimeFormat.format(calendar.getTime());
			startTimeView.setText(startTime);

			errorStartDateView.setText(R.string.no_selection);
			errorStartTextView.setText(" ");

			errorStopDateView.setText(R.string.no_selection);
			errorStopTextView.setText("");
			startErrorCode = "";
			startErrorDate = "";
			stopErrorCode = "";
			stopErrorDate = "";
			stopDate = "";
			stopTime = "";
			stopDateView.setText(R.string.date);
			stopTimeView.setText(R.string.time);

			reportDvSwitch.setChecked(false);
			}
		}

		// The dialog opens at the shared calendar's date, and the chosen date goes through
		// startDatePickerListener.
		startDateView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new DatePickerDialog(context, startDatePickerListener, calendar
						.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		saveCysaDex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveRecord();
			}
		});

		startTimeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes the picked hour and minute into the shared calendar. The seconds stay as
				// they were when calendar was created, and startTime takes all three.
				new TimePickerDialog(context, (view, hour, minute) -> {

                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    startTime = localTimeFormat.format(calendar.getTime());

                    startTimeView.setText(android.text.format.DateFormat.format("HH:mm:ss", calendar).toString());
                }, calendar

                        .get(Calendar.HOUR_OF_DAY), calendar
                        .get(Calendar.MINUTE),
						true).show();
			}
		});

		stopDateView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerDialog(context, stopDatePickerListener, calendar
						.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		stopTimeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works like the start time picker but stores stopTime; because both pickers use
				// the shared calendar, setting one moves the default shown by the other.
				new TimePickerDialog(context, (view, hour, minute) -> {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    stopTime = localTimeFormat.format(calendar.getTime());

                    stopTimeView.setText(android.text.format.DateFormat.format("HH:mm:ss", calendar).toString());
                }, calendar

                        .get(Calendar.HOUR_OF_DAY), calendar
                        .get(Calendar.MINUTE),
						true).show();
			}
		});

		// Load the array for AutoHint
		SpinnerItem[] items = ItemLoader.loadItems(context, 88);

		// This adapter is built after loadFaultData, so any selectAutoHint call made during that
		// first fillForm pass returns early while the field is still null.
		autoHintAdapter = new ItemAdapter(context,
				android.R.layout.simple_spinner_dropdown_item, items);
		autoHintSpinner = rootView.findViewById(R.id.spinner_autohint);
		autoHintSpinner.setAdapter(autoHintAdapter);
		autoHintSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				SpinnerItem item;
				// position indexes straight into the adapter's items
				// array; a null item leaves faultCauseId unchanged.
				item = autoHintAdapter.items[position];
				if (item != null) {
					faultCauseId = String.valueOf(item.id);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing
			}
		});

		// Load the array for Availability
		SpinnerItem[] availables = ItemLoader.loadItems(context, 12);

		availableAdapter = new ItemAdapter(context,
				android.R.layout.simple_spinner_dropdown_item, availables);
		availableSpinner = rootView.findViewById(R.id.spinner_available);
		availableSpinner.setAdapter(availableAdapter);
		availableSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				SpinnerItem item;
				// Works like the auto-hint spinner: the item at the selected position sets
				// availableId, and a null item leaves it unchanged.
				item = availableAdapter.items[position];
				if (item != null) {
					availableId = item.id;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Before opening the error list, write the current field values into formData. They travel to
	 * ErrorListFragment as "dataString" and come back in the same form, so nothing typed is lost.
	 * Any cydavo and number already present are kept.
	 */
	@Override
	public void onClick(View view) {
		// formData is filled in place, so a JSONException stops the filling, but the navigation
		// below still runs with whatever was already written.
		try {
			// A new record has no formData yet.
			if (formData == null) {
				formData = new JSONObject();
			}

			if (!formData.has("cydavo_id")) {
				formData.put("cydavo_id", cydavoId);
			}

			if (!formData.has("number")) {
				formData.put("number", wkaNumber);
			}

			// The keys from here on are overwritten on every click, so the values shown in the
			// form replace any earlier ones in formData.
			formData.put("type_id", typeId);
			formData.put("description", descriptionExternField.getText().toString());
			formData.put("description_intern", descriptionInternField.getText().toString());
			formData.put("component_id", componentId);
			formData.put("planned", plannedSwitch.isChecked());
			// Stored as a boolean: "1" gives true and any other value gives false. fillForm turns
			// it back into "1" or "0", so a "-1" comes back as "0" after the round trip.
			formData.put("notify_bdb", "1".equals(bdbExport));
			formData.put("available_id", availableId);
			formData.put("fault_cause_id", faultCauseId);
			formData.put("cause_id", bdbCauseId);
			formData.put("part_id", bdbPartId);
			formData.put("solution_id", bdbSolutionId);
			formData.put("report_dv", reportDvSwitch.isChecked());

            // The errorAction key also makes fillForm parse the dates in formData with
            // germanDateTimeFormat instead of isoDateFormat.
            switch (view.getId()) {
                case R.id.select_error_start_frame:
                    // A start-error pick sets errorAction 0, a stop-error pick sets 1.
                    formData.put("errorAction", 0);

                    if (!formData.has("startdate")) {
                        // startDate uses the "dd.MM.yyyy" form, so this stores midnight of that
                        // day in the "dd.MM.yyyy HH:mm:ss" form that germanDateTimeFormat reads.
                        formData.put("startdate", startDate + " 00:00:00");
                    }
                    break;
                case R.id.select_error_stop_frame:
                    formData.put("errorAction", 1);

                    // The start-error keys are copied in only when absent, so a start error
                    // already held in formData is kept.
                    if (!formData.has("err_start_errorcode")) {
                        formData.put("err_start_errorcode", startErrorCode);
                    }

                    if (!formData.has("err_start_startdate")) {
                        formData.put("err_start_startdate", startErrorDate);
                    }
                    break;
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The current formData is passed as the "dataString" argument, the same key onCreateView
		// reads.
		Fragment newFragment = new ErrorListFragment();
		Bundle args = new Bundle();
		args.putString("dataString", formData.toString());
		newFragment.setArguments(args);

		// Replace whatever is in the fragment_container view with this
		// fragment,
		// and add the transaction to the back stack so the user can navigate
		// back
		FragmentTransaction transaction = requireActivity()
				.getSupportFragmentManager().beginTransaction();

		// Replace whatever is in the fragment_container view with this
		// fragment,
		// and add the transaction to the back stack so the user can navigate
		// back
		transaction.replace(R.id.content_frame, newFragment, null);
		// With the transaction on the back stack, Back brings this fragment back; its view is
		// rebuilt through onCreateView while its fields keep their values.
		transaction.addToBackStack("Lebenslaufakte");

		// Commit the transaction
		transaction.commit();

		// Set title for the toolbar
		if (((MainActivity) getActivity()).getSupportActionBar() != null) {
			// The casts require the host activity to be MainActivity. The toolbar title is changed
			// only when an action bar exists, and the drawer is then closed.
			ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
			Objects.requireNonNull(actionBar).setTitle(R.string.errorlist);
		}
		((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
	}

	/**
	 * Only the date is formatted, so the time of day left in pickedDate does not matter;
	 * selectedMonth is zero-based, the same as Calendar's month.
	 */
	public DatePickerDialog.OnDateSetListener startDatePickerListener
            = (view, selectedYear, selectedMonth, selectedDay) -> {
        final Calendar pickedDate = Calendar.getInstance();
        pickedDate.set(selectedYear, selectedMonth, selectedDay);
        startDate = localDateFormat.format(pickedDate.getTime());
        startDateView.setText(startDate);
    };

	/**
	 * Mirrors startDatePickerListener for the stop date; it sets stopDate but leaves stopTime
	 * unchanged.
	 */
	public DatePickerDialog.OnDateSetListener stopDatePickerListener
            = (view, selectedYear, selectedMonth, selectedDay) -> {
        final Calendar pickedDate = Calendar.getInstance();
        pickedDate.set(selectedYear, selectedMonth, selectedDay);
        stopDate = localDateFormat.format(pickedDate.getTime());
        stopDateView.setText(stopDate);
    };

	/**
	 * Rebuilds the wka spinner for the current cydavoId and the fault spinner from fault_config,
	 * then calls fillForm, which needs the fault lists to turn type_id into a position. Each query
	 * opens and closes its own database handle.
	 */
	public final void loadFaultData() {
		//Fill Spinner for wkas
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The "?" placeholder binds cydavoId as an argument instead of concatenating it into the
		// SQL.
		String sql = "SELECT * FROM wka WHERE cydavo_id=? ORDER BY number";
		Cursor cursor = db.rawQuery(sql, new String[]{cydavoId});

		wkaNames = new ArrayList<>();
		wkaNumbers = new ArrayList<>();

		//Add default text
		wkaNames.add("Park");
		// The placeholder moves the database rows to positions 1 and up, so
		// wkaNumbers.get(position) stays aligned with the spinner; choosing it sends number "-2".
		wkaNumbers.add("-2");

		if (cursor.moveToFirst()) {
			do {
				wkaNames.add(cursor.getString(cursor.getColumnIndexOrThrow("eze_name")));
				wkaNumbers.add(cursor.getString(cursor.getColumnIndexOrThrow("number")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		//Fill Spinner for wkas
		ArrayAdapter<String> wkaAdapter = new ArrayAdapter<>(context,
				android.R.layout.simple_spinner_item, wkaNames);
		wkaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		wkaSpinner.setAdapter(null);
		wkaSpinner.setAdapter(wkaAdapter);
		wkaSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// wkaNumber follows every selection event, including the one the spinner raises on
				// its own after a new adapter is set.
				wkaNumber = wkaNumbers.get(position);
				hideKeyboard(context);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing
			}
		});

		//Fill Spinner for faults; including autopopulating with auto values
		db = dbHelper.getReadableDatabase();
		sql = "SELECT * FROM fault_config ORDER BY name";
		cursor = db.rawQuery(sql, null);

		faultNames = new ArrayList<>();
		faultIds = new ArrayList<>();
		faultAvailableIds = new ArrayList<>();
		faultCauseIds = new ArrayList<>();
		bdbExportValues = new ArrayList<>();
		bdbCauseIds = new ArrayList<>();
		bdbPartIds = new ArrayList<>();
		bdbSolutionIds = new ArrayList<>();
		// Cursor.getString returns null for a NULL column, so the optional lists hold nulls, which
		// the fault listeners turn into "-1".
		if (cursor.moveToFirst()) {
			do {
				faultNames.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				faultIds.add(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				faultAvailableIds.add(cursor.getString(
						cursor.getColumnIndexOrThrow("available_id")));
				faultCauseIds.add(cursor.getString(cursor.getColumnIndexOrThrow("fault_cause_id")));
				bdbExportValues.add(cursor.getString(cursor.getColumnIndexOrThrow("bdb_export")));
				bdbCauseIds.add(cursor.getString(cursor.getColumnIndexOrThrow("bdb_cause_id")));
				bdbPartIds.add(cursor.getString(cursor.getColumnIndexOrThrow("bdb_part_id")));
				bdbSolutionIds.add(cursor.getString(
						cursor.getColumnIndexOrThrow("bdb_solution_id")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		//Fill Spinner for faults
		ArrayAdapter<String> faultAdapter = new ArrayAdapter<>(context,
				android.R.layout.simple_spinner_item, faultNames);
		faultAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		faultSpinner.setAdapter(faultAdapter);

		// Called only after both spinners have adapters, because fillForm looks up positions in
		// faultIds, cydavoIds and wkaNumbers.
		fillForm();

		// Applied after fillForm, so a saved text wins over a description from formData or from a
		// fault name.
		if (!savedDescription.equals("")) {
			descriptionExternField.setText(savedDescription);
		}
	}

	/**
	 * Scans every item without stopping, so if several items share the id, the last one is
	 * selected; with no match the spinner stays as it is.
	 */
	public final void selectAutoHint(int typeId) {

		if (autoHintAdapter == null) {
			return;
		}

		for (int i = 0; i < autoHintAdapter.items.length; i++) {
			if (autoHintAdapter.items[i].id == typeId) {
				autoHintSpinner.setSelection(i);
			}
		}
	}

	/**
	 * Runs the same search as selectAutoHint, against the availability spinner.
	 */
	public final void selectAvailable(int typeId) {

		if (availableAdapter == null) {
			return;
		}

		for (int i = 0; i < availableAdapter.items.length; i++) {
			if (availableAdapter.items[i].id == typeId) {
				availableSpinner.setSelection(i);
			}
		}
	}

	/**
	 * The context must be an Activity. When nothing has focus there is no window token to use, so
	 * the method returns without hiding anything.
	 */
	public static void hideKeyboard(Context context)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View view = ((Activity) context).getCurrentFocus();
		if (view == null) {
			return;
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Selects the first wkaNumbers entry equal to the trimmed wkaNumber, without animation; for
	 * example " 7" matches "7". With no match the current selection is kept.
	 */
	public final void selectWka() {
		for (int i = 0; i < wkaNumbers.size(); i++) {
			if (wkaNumber.trim().equals(wkaNumbers.get(i))) {
				wkaSpinner.setSelection(i, false);
				break;
			}
		}
	}

	/**
	 * Does the same lookup as selectWka, over cydavoIds and the cydavo spinner.
	 */
	public final void selectCydavo() {
		for (int i = 0; i < cydavoIds.size(); i++) {
			if (cydavoId.trim().equals(cydavoIds.get(i))) {
				cydavoSpinner.setSelection(i, false);
				break;
			}
		}
	}

	/**
	 * Copies state into the views. With no formData it installs the add-mode fault listener and
	 * preselects type "6"; otherwise it reads each formData key into the members and views and
	 * rewrites the dates in the local formats.
	 */
	public final void fillForm() {
		plannedSwitch.setChecked(planned);

		if (initialData != null) {
			formData = initialData;
		}

		if (formData == null) {
			// Add-mode listener: each fault selection copies that row's ids into the members and
			// moves the auto-hint and availability spinners to match.
			faultSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position,
                                           long id) {

					typeId = faultIds.get(position);

					// A non-null cause id must be an integer string, because parseInt reads it; a
					// null resets faultCauseId to "-1" and leaves the auto-hint spinner unchanged.
					if (faultCauseIds.get(position) != null) {
						faultCauseId = faultCauseIds.get(position);
						selectAutoHint(Integer.parseInt(faultCauseIds.get(position)));
					} else {
						faultCauseId = "-1";
					}

					if (faultAvailableIds.get(position) != null) {
						availableId = Integer.valueOf(faultAvailableIds.get(position));
						selectAvailable(Integer.parseInt(faultAvailableIds.get(position)));
					} else {
						availableId = -1;
					}

					if (bdbExportValues.get(position) != null) {
						bdbExport = bdbExportValues.get(position);
					} else {
						bdbExport = "-1";
					}

					if (bdbCauseIds.get(position) != null) {
						bdbCauseId = bdbCauseIds.get(position);
					} else {
						bdbCauseId = "-1";
					}

					if (bdbPartIds.get(position) != null) {
						bdbPartId = bdbPartIds.get(position);
					} else {
						bdbPartId = "-1";
					}

					if (bdbSolutionIds.get(position) != null) {
						bdbSolutionId = bdbSolutionIds.get(position);
					} else {
						bdbSolutionId = "-1";
					}

					faultSpinner.getItemAtPosition(position);

					// the first selections come from setup, only later ones overwrite the description
					if (selectionCount >= 2) {
						descriptionExternField.setText(faultSpinner.getItemAtPosition(position).toString());
					} selectionCount++;

					hideKeyboard(context);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// Do nothing
				}
			});

			// Preselects the fault whose id is "6", without animation; any selection event this
			// causes goes through the listener above, where selectionCount decides whether the
			// description changes.
			typeId = "6";

			for (int i = 0; i < faultIds.size(); i++) {
				if (typeId.trim().equals(faultIds.get(i))) {
					faultSpinner.setSelection(i, false);
					break;
				}
			}
		} else
			try {
				// Edit branch: a JSONException from any key abandons the rest of this block, so
				// the keys after the failing one keep their earlier member values.
				if (!formData.isNull("cydavo_id")) {
					cydavoId = formData.getString("cydavo_id");
					selectCydavo();
				}

				if (!formData.isNull("number")) {
					wkaNumber = formData.getString("number");
					selectWka();
				}

				// type_id is matched against faultIds to preselect the fault, the same way add
				// mode matches "6".
				if (formData.has("type_id")) {
					typeId = formData.getString("type_id");

					for (int i = 0; i < faultIds.size(); i++) {
						if (typeId.trim().equals(faultIds.get(i))) {
							faultSpinner.setSelection(i, false);
							break;
						}
					}
				}

				// The descriptions are stored as HTML; API 24 and later use the fromHtml that
				// takes a mode flag, and older versions use the one-argument form.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					if (formData.has("description")) {
						descriptionExternField.setText(Html.fromHtml(formData.getString("description"), Html.FROM_HTML_MODE_LEGACY));
					}
					if (formData.has("description_intern")) {
						descriptionInternField.setText(Html.fromHtml(formData.getString("description_intern"), Html.FROM_HTML_MODE_LEGACY));
					}
				} else {
					if (formData.has("description")) {
						descriptionExternField.setText(Html.fromHtml(formData.getString("description")));
					}
					if (formData.has("description_intern")) {
						descriptionInternField.setText(Html.fromHtml(formData.getString("description_intern")));
					}
				}

				// Edit-mode listener: unlike the add-mode one, it overwrites the extern
				// description on every selection and uses no counter.
				OnItemSelectedListener listener = new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						typeId = faultIds.get(position);

						if (faultCauseIds.get(position) != null) {
							faultCauseId = faultCauseIds.get(position);
							selectAutoHint(Integer.parseInt(faultCauseId));
						} else {
							faultCauseId = "-1";
						}

						if (faultAvailableIds.get(position) != null) {
							availableId = Integer.valueOf(faultAvailableIds.get(position));
							selectAvailable(availableId);
						} else {
							availableId = -1;
						}

						descriptionExternField.setText(faultSpinner.getItemAtPosition(position).toString());

						if (bdbExportValues.get(position) != null) {
							bdbExport = bdbExportValues.get(position);
						} else {
							bdbExport = "-1";
						}

						if (bdbCauseIds.get(position) != null) {
							bdbCauseId = bdbCauseIds.get(position);
						} else {
							bdbCauseId = "-1";
						}

						if (bdbPartIds.get(position) != null) {
							bdbPartId = bdbPartIds.get(position);
						} else {
							bdbPartId = "-1";
						}

						if (bdbSolutionIds.get(position) != null) {
							bdbSolutionId = bdbSolutionIds.get(position);
						} else {
							bdbSolutionId = "-1";
						}

						hideKeyboard(context);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Do nothing
					}
				};

				// ignore the initial selection event, then switch to the real listener
				faultSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View v, int position,
							long id) {
						// Every later selection goes to listener. Without this swap, the event
						// from the preselection would replace the description and ids just loaded
						// from formData with fault_config values.
						faultSpinner.setOnItemSelectedListener(listener);
					}

                    @Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Do nothing
					}
				});

				// isNull is true both for an absent key and for a JSON null, so either case leaves
				// componentId unchanged.
				if (!formData.isNull("component_id")) {
					componentId = formData.getString("component_id");
				}

				// Without the key, the switch is turned off but the planned member keeps its
				// earlier value.
				if (formData.has("planned")) {
					planned = formData.getBoolean("planned");
					plannedSwitch.setChecked(formData.getBoolean("planned"));
				} else {
					plannedSwitch.setChecked(false);
				}

				// notify_bdb is the boolean onClick wrote; true maps back to "1" and false to "0".
				if (formData.has("notify_bdb")) {
					bdbExport = formData.getBoolean("notify_bdb") ? "1" : "0";
				}

				// getInt also accepts a numeric string, so a value written as text or as a number
				// parses. This and the following keys override the fault_config defaults the fault
				// listeners set.
				if (formData.has("available_id")) {
					availableId = formData.getInt("available_id");
                    selectAvailable(formData.getInt("available_id"));
                }

				// faultCauseId keeps the string form while the spinner lookup needs an int; a
				// non-numeric value makes getInt throw and ends the block here.
				if (formData.has("fault_cause_id")) {
					faultCauseId = formData.getString("fault_cause_id");
                    selectAutoHint(formData.getInt("fault_cause_id"));
                }

				if (formData.has("cause_id")) {
					bdbCauseId = formData.getString("cause_id");
                }

				if (formData.has("part_id")) {
					bdbPartId = formData.getString("part_id");
                }

				if (formData.has("solution_id")) {
					bdbSolutionId = formData.getString("solution_id");
                }

				// A missing report_dv (the Jalsaria payload has none) leaves the switch off.
				reportDvSwitch.setChecked(formData.optBoolean("report_dv"));

				if (formData.has("startdate")) {
					try {
						Date startdate;

						// For example, an ISO value ending "T12:00:00" shows 11:00:00 on a device
						// one hour behind Berlin, because isoDateFormat parses in Berlin time and
						// the local formats print in the device zone.
						if (formData.has("fromJalsaria") || formData.has("errorAction")) {
							startdate = germanDateTimeFormat.parse(formData.getString("startdate"));
						} else {
							startdate = isoDateFormat.parse(formData.getString("startdate"));
						}

						startDate = localDateFormat.format(startdate);
						startTime = localTimeFormat.format(startdate);

						startDateView.setText(startDate);
						startTimeView.setText(startTime);

						// Store the start date in the local display form. After this, the record
						// carries the German-style value, which the fromJalsaria/errorAction
						// branch above expects on the next round trip.
						formData.put("startdate", startDate + " " + startTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				// Skipped when a stop error is present, because the stop-error block below sets
				// the stop date and time instead.
				if (formData.has("stopdate") && !formData.has("err_stop_errorcode")) {
					try {
						Date stopdate;
						if (!formData.has("fromJalsaria") && !formData.has("errorAction")) {
							stopdate = isoDateFormat.parse(formData.getString("stopdate"));
						} else {
							stopdate = germanDateTimeFormat.parse(formData.getString("stopdate"));
						}

						stopDate = localDateFormat.format(stopdate);
						stopTime = localTimeFormat.format(stopdate);

						stopDateView.setText(stopDate);
						stopTimeView.setText(stopTime);

						formData.put("stopdate", stopDate + " " + stopTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				if (formData.has("err_start_errorcode")) {
					startErrorCode = formData.getString("err_start_errorcode");

					if (formData.has("err_start_errortext")) {
						formData.getString("err_start_errortext");
					}

					if (formData.has("err_start_startdate")) {
						try {
							Date startdate;
							if (!formData.has("fromJalsaria") && !formData.has("errorAction")) {
								startdate = isoDateFormat.parse(formData.getString("err_start_startdate"));
							} else {
								startdate = germanDateTimeFormat.parse(formData.getString("err_start_startdate"));
							}

							// Stored back in "dd.MM.yyyy HH:mm:ss" form, the same text saveRecord
							// sends as err_start_startdate. Without the key, startErrorDate keeps
							// its earlier value.
							startErrorDate = localDateTimeFormat.format(startdate);
							formData.put("err_start_startdate", startErrorDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					// A stop-error pick writes the start code without a text; the text then stays empty.
					errorStartTextView.setText(
                            startErrorCode + " | " + formData.optString("err_start_errortext"));
					errorStartDateView.setText(startErrorDate);
				} else {
					// Without a start error, the code and date are cleared, so saveRecord sends no
					// err_start_ keys.
					startErrorCode = "";
					startErrorDate = "";

					errorStartDateView.setText("");
					errorStartTextView.setText(startErrorCode);
				}

				if (formData.has("err_stop_errorcode")) {
					stopErrorCode = formData.getString("err_stop_errorcode");

					if (formData.has("err_stop_errortext")) {
						formData.getString("err_stop_errortext");
					}

					if (formData.has("err_stop_startdate")) {
						try {
							Date stopdate;
							if (!formData.has("fromJalsaria") && !formData.has("errorAction")) {
								stopdate = isoDateFormat.parse(formData.getString("err_stop_startdate"));
							} else {
								stopdate = germanDateTimeFormat.parse(formData.getString("err_stop_startdate"));
							}

							stopErrorDate = localDateTimeFormat.format(stopdate);
							formData.put("err_stop_startdate", localDateTimeFormat.format(stopdate));

							// When the two error start texts differ, the stop error's start
							// becomes the record's stop. When they are equal, the stop comes from
							// err_stop_stopdate if present. Both start keys are read with
							// getString, so each must exist here.
							if (!Objects.equals(formData.getString("err_start_startdate"), formData.getString("err_stop_startdate"))) {
								stopDate = localDateFormat.format(stopdate);
								stopTime = localTimeFormat.format(stopdate);

								stopDateView.setText(stopDate);
								stopTimeView.setText(stopTime);
							} else if (formData.has("err_stop_stopdate")) {
								// err_stop_stopdate is always parsed with germanDateTimeFormat,
								// whatever the source flags say.
								stopdate = germanDateTimeFormat.parse(formData.getString("err_stop_stopdate"));

								stopDate = localDateFormat.format(stopdate);
								stopTime = localTimeFormat.format(stopdate);

								stopDateView.setText(stopDate);
								stopTimeView.setText(stopTime);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					// Unlike the start text, this line uses getString, so err_stop_errortext must
					// be present or the block ends with a JSONException.
					errorStopTextView.setText(
                            stopErrorCode + " | " + formData.getString("err_stop_errortext"));
					errorStopDateView.setText(stopErrorDate);
				} else {
					// Without a stop error, saveRecord sends neither err_stop_ keys nor
					// checkAllErrors.
					stopErrorCode = "";
					stopErrorDate = "";

					errorStopDateView.setText("");
					errorStopTextView.setText(stopErrorCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu is never invoked and the save item does not
		// appear.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.optionsmenu_addedit_lebenslaufakte, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.save:
			saveRecord();
			// The item is disabled once saveRecord has started the request, so a second tap on it
			// does nothing; returning false leaves the event unconsumed for other handlers.
			item.setEnabled(false);
		}
		return false;
	}

	/**
	 * Builds the request from the members, not from formData; formData decides only the action and
	 * the identifying values for an update.
	 */
	public final void saveRecord() {
		RequestParams params = new RequestParams();

		try {
			// If getInt("number") throws after valuedate and ident_cydavo_id were added, the catch
			// replaces the action with 50, but those two params stay in the request.
			if (formData != null) {
				// An isEdit key selects update (51), which needs valuedate and cydavo_id to find
				// the record. Otherwise the request adds a new record (50).
				if (formData.has("isEdit")) {
					// setting to 51 for updating the record
					params.put("action", 51);
					// add additional values
					params.put("valuedate", formData.getString("valuedate"));
					// cydavo_id must be numeric here; getInt throws a JSONException otherwise,
					// and the catch below falls back to action 50.
					params.put("ident_cydavo_id", formData.getInt("cydavo_id"));

					if (!formData.isNull("number")) {
						params.put("ident_number", formData.getInt("number"));
					}
				} else {
					// setting to 50 for adding new record
					params.put("action", 50);
				}

				// The inner catch keeps a failure here from switching the action to 50.
				if (formData.has("err_stop_stopdate")) {
					try {
						params.put("err_stop_stopdate",
							formData.getString("err_stop_stopdate"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				// setting to 50 for adding new record
				params.put("action", 50);
			}
		} catch (JSONException e) {
			// setting to 50 for adding new record
			params.put("action", 50);

			e.printStackTrace();
		}

		// cydavo_id and number come from the current spinner members, not from formData, so
		// choosing "Park" sends "-2".
		params.put("cydavo_id", cydavoId);
		params.put("number", wkaNumber);

		params.put("startdate", startDate + " " + startTime);
		params.put("bdb_export", bdbExport);
		params.put("bdb_cause_id", bdbCauseId);
		params.put("bdb_part_id", bdbPartId);
		params.put("bdb_solution_id", bdbSolutionId);

		// Sent only once a stop date exists; a date picked without a time gives "dd.MM.yyyy " with
		// an empty time part after the space.
		if (!stopDate.equals("")) {
			params.put("stopdate", stopDate + " " + stopTime);
		}

		params.put("type_id", typeId);
		params.put("component_id", componentId);
		params.put("fault_cause_id", faultCauseId);
		params.put("available_id", availableId);
		params.put("description", descriptionExternField.getText().toString());
		params.put("description_intern",
				descriptionInternField.getText().toString());
		params.put("report_dv", reportDvSwitch.isChecked());

		// An error is sent only when both its code and its date are non-empty.
		if (!startErrorCode.equals("")) {
			if (!startErrorDate.equals("")) {
				params.put("err_start_errorcode", startErrorCode);
				params.put("err_start_startdate", startErrorDate);
			}
		}

		if (!stopErrorCode.equals("")) {
			if (!stopErrorDate.equals("")) {
				params.put("err_stop_errorcode", stopErrorCode);
				params.put("err_stop_startdate", stopErrorDate);

				// checkAllErrors is sent only together with a stop error.
				if (checkAllErrorsSwitch.isChecked()) {
					params.put("checkAllErrors", 1);
				} else {
					params.put("checkAllErrors", 0);
				}
			}
		}

		// Reads the switch state, not the planned member.
		if (plannedSwitch.isChecked()) {
			params.put("planned", 1);
		} else {
			params.put("planned", 0);
		}
		params.put("auth", AuthHelper.getAuth(context));

		String url = "";

		// The handler runs after the request completes. Only the JSONArray overloads are defined
		// here, so a reply parsed as a JSONObject goes to the library's default method and does
		// not open the list.
		ApiClient.request(context, url, params, new JsonHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {

				Toast.makeText(context, "Erfolgreich gespeichert", Toast.LENGTH_LONG).show();

				// After a successful save, the list fragment replaces this one, and Back returns
				// to this form.
				Fragment newFragment = new CysaDexListFragment();
				// Replace whatever is in the fragment_container view with this
				// fragment,
				// and add the transaction to the back stack so the user can navigate
				// back
				FragmentTransaction transaction = requireActivity()
                        .getSupportFragmentManager().beginTransaction();

				// Replace whatever is in the fragment_container view with this
				// fragment,
				// and add the transaction to the back stack so the user can navigate back
				transaction.replace(R.id.content_frame, newFragment, null);
				transaction.addToBackStack("Lebenslaufakte Hinzuf\u00fcgen");

				// Commit the transaction
				transaction.commit();
			}

			// Failures are only logged: the form stays open, and a save item disabled in
			// onOptionsItemSelected stays disabled.
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				Log.d("debug!", " blaaa1");
			}

			public void onFailure(int statusCode, Header[] headers,
					String res, Throwable t) {
				Log.d("debug!", res);
			}
		});
	}
}
