/*
 * Lets the user pick a park, a turbine and a checklist template from the local SQLite database,
 * type a title, and ask the server to create a report from them. onCreateView fills the park
 * spinner and calls loadTurbines, which fills the turbine and template spinners; the select
 * listeners keep cydavoId, turbineNumber and templateId in step with the chosen positions. onClick
 * sends these values with the title through ApiClient and, on a JSON array reply, replaces the
 * content with a ChecklistFragment.
 */
package app.checklist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import api.ApiClient;

/**
 * This class is used to create reports from a template.
 */
public class CreateReportFragment extends Fragment implements View.OnClickListener {
    /**
     * Parallel lists: cydavoNames feeds the park spinner and cydavoIds holds the id at the same
     * index; turbineNumbers and templateIds do the same for the turbine and template spinners.
     */
    public List<String> cydavoNames = new ArrayList<>();
    public List<String> cydavoIds = new ArrayList<>();
    public List<String> turbineNumbers = new ArrayList<>();
    public List<String> templateIds = new ArrayList<>();

    /**
     * Current selections sent by onClick; each is null until its spinner reports a selection, and
     * turbineNumber is reset to null on every reload.
     */
    public String cydavoId;
    public String turbineNumber;
    public String templateId;

    public Context context;

    public DatabaseHelper databaseHelper;

    public Spinner cydavoSpinner;
    public Spinner turbineSpinner;
    public Spinner templateSpinner;
    public EditText titleField;
    public Button createButton;

    /**
     * Creates the view for this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity serves as context for the database helper, the adapters and the later
        // toast.
        context = getActivity();
        databaseHelper = new DatabaseHelper(context);
        View createView = inflater.inflate(R.layout.fragment_pruefberichte_template_add, container, false);

        cydavoSpinner = createView.findViewById(R.id.select_eza);
        turbineSpinner = createView.findViewById(R.id.select_eze);
        templateSpinner = createView.findViewById(R.id.select_template);
        titleField = createView.findViewById(R.id.txt_title);

        // Kept in a field because loadTurbines disables it when no templates exist.
        this.createButton = createView.findViewById(R.id.btn_create);
        createButton.setOnClickListener(this);

        // Selecting a park updates cydavoId and runs loadTurbines again.
        cydavoSpinner.setOnItemSelectedListener(new CydavoSelectListener(this));

        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        // Names and ids are added in the same loop, so spinner position n maps to cydavoIds
        // entry n.
        Cursor cursor = database.rawQuery("SELECT * FROM windparks ORDER BY eza_name", null);
        if (cursor.moveToFirst()) {
            do {
                cydavoNames.add(cursor.getString(cursor.getColumnIndex("eza_name")));
                cydavoIds.add(cursor.getString(cursor.getColumnIndex("cydavo_id")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, cydavoNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cydavoSpinner.setAdapter(adapter);
        // The first call runs before any selection, so cydavoId is still null and is queried as
        // the string "null".
        loadTurbines();

        return createView;
    }

    /**
     * Rebuilds the turbine and template lists each time the park changes. It reassigns
     * turbineNumbers and templateIds so they stay aligned with their new adapters, and clears
     * turbineNumber until a turbine of the new park is selected.
     */
    public final void loadTurbines() {
        // A fresh turbine listener is attached on each reload; it reads turbineNumbers when
        // called, so it sees the list built below.
        turbineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                turbineNumber = turbineNumbers.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        // The park id is bound as a parameter rather than placed in the SQL text; rows come
        // ordered by number, the same order in which the names enter the spinner.
        Cursor cursor = database.rawQuery("SELECT * FROM wka WHERE cydavo_id=? ORDER BY number", new String[]{String.valueOf(cydavoId)});
        List<String> nameList = new ArrayList<>();
        turbineNumbers = new ArrayList<>();
        turbineNumber = null;
        if (cursor.moveToFirst()) {
            do {
                nameList.add(cursor.getString(cursor.getColumnIndex("eze_name")));
                turbineNumbers.add(cursor.getString(cursor.getColumnIndex("number")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, nameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        turbineSpinner.setAdapter(null);
        turbineSpinner.setAdapter(adapter);

        // Templates do not depend on the park, yet their list and listener are rebuilt on every
        // park change.
        templateSpinner.setOnItemSelectedListener(new TemplateSelectListener(this));
        database = databaseHelper.getReadableDatabase();
        cursor = database.rawQuery("SELECT * FROM checklist_templates ORDER BY name", null);
        List<String> templateNames = new ArrayList<>();
        templateIds = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                templateNames.add(cursor.getString(cursor.getColumnIndex("name")));
                templateIds.add(cursor.getString(cursor.getColumnIndex("id")));
            } while (cursor.moveToNext());
        }
        // No templates available, so no report can be created
        if (cursor.getCount() == 0)
            createButton.setEnabled(false);
        cursor.close();
        database.close();

        ArrayAdapter<String> templateAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, templateNames);
        templateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        templateSpinner.setAdapter(templateAdapter);
    }

    /**
     * When the button is clicked, create a report and go to checklist fragment.
     *
     * @param view not used.
     */
    @Override
    public void onClick(View view) {
        // Permits all operations on the calling thread from here on; the policy stays in force
        // after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The request carries action 54 together with the three current selections and the typed
        // title.
        RequestParams params = new RequestParams();
        params.put("action", 54);
        params.put("cydavo_id", cydavoId);
        params.put("number", turbineNumber);
        params.put("template_id", templateId);
        params.put("title", titleField.getText().toString());

        // Only the JSONArray form of onSuccess is overridden, so any other reply shape or a
        // failure shows no toast and keeps this screen.
        ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Toast.makeText(context, "Prüfbericht wird Erstellt...", Toast.LENGTH_LONG).show();
                ChecklistFragment checklistFragment = new ChecklistFragment();
                // requireActivity throws if the fragment is no longer attached when the reply
                // arrives.
                FragmentManager fmManager = requireActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fmManager.beginTransaction();

                transaction.replace(R.id.content_frame, checklistFragment, null);
                // Adding to the back stack lets Back return to this form.
                transaction.addToBackStack("Prüfbericht Hinzufügen");
                transaction.commit();
            }
        });
    }
}
