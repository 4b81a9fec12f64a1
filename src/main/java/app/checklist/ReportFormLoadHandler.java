/*
 * Fills the report's general-info form once the user list arrives from the server as a JSON array.
 * It sets the auto-save switch from a stored preference, builds the shared userNames and userIds
 * lists with a leading no-user entry, and wires both user spinners so a choice saves the form. It
 * then reads the saved checklist row from SQLite into the fields; this comes last so stored user
 * ids can override the default selection of the logged-in user.
 */
package app.checklist;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.cysadex.CysaDexEditFragment;
import app.login.handlers.AuthHelper;
import app.cydavo.ClickDispatcher;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import database.DatabaseHelper;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response handler class, called when the user names are downloaded.
 */
public class ReportFormLoadHandler extends JsonHttpResponseHandler {
    /**
     * The enclosing fragment.
     */
    public final GlobalInfoFragment fragment;

    /**
     * Response handling logic.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // configure the auto save button
        Log.d("debugInfo", "tokenSaver: " + AuthHelper.getEditedDefault(fragment.context));
        // An unset preference (empty string) counts as on; any other value outside the three cases
        // leaves the switch as it is.
        switch (AuthHelper.getEditedDefault(fragment.context)) {
            case "":
                Log.d("debugInfo", "not set");
                fragment.switchSetChecked.setChecked(true);
                break;
            case "true":
                Log.d("debugInfo", "true");
                fragment.switchSetChecked.setChecked(true);
                break;
            case "false":
                Log.d("debugInfo", "false");
                fragment.switchSetChecked.setChecked(false);
                break;
        }
        // configure the user name spinners.
        fragment.userNames.add("Keine Zuordnung");
        fragment.userIds.add("-1");
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject user = response.getJSONObject(i);
                // Missing name parts become empty strings, so a user with only a last name is
                // shown with a leading space.
                if (!user.has("firstname")) {
                    user.put("firstname", "");
                }
                if (!user.has("lastname")) {
                    user.put("lastname", "");
                }
                fragment.userNames.add(user.getString("firstname") + " " + user.getString("lastname"));
                fragment.userIds.add(user.getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Both spinners show the same userNames list, but each has its own adapter, so their
        // selections are independent.
        final ArrayAdapter<String> userAdapter1 = new ArrayAdapter<String>(fragment.context, android.R.layout.simple_spinner_item, fragment.userNames);
        userAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fragment.userSpinner1.setAdapter(userAdapter1);
        fragment.userSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into userIds; position 0 stores "-1", meaning no user.
                fragment.user1Id = fragment.userIds.get(position);
                // Every change saves the whole form at once and then hides the keyboard.
                fragment.saveGlobalInfo();
                CysaDexEditFragment.hideKeyboard(fragment.context);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final ArrayAdapter<String> userAdapter2 = new ArrayAdapter<String>(fragment.context, android.R.layout.simple_spinner_item, fragment.userNames);
        userAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fragment.userSpinner2.setAdapter(userAdapter2);
        fragment.userSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same handling as the first spinner, but it writes user2Id.
                fragment.user2Id = fragment.userIds.get(position);
                fragment.saveGlobalInfo();
                CysaDexEditFragment.hideKeyboard(fragment.context);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Taps on the date view go to ClickDispatcher with this handler and the value 2.
        fragment.terminView.setOnClickListener(new ClickDispatcher(this, 2));

        // Open the database, load field values
        GlobalInfoFragment.databaseHelper = DatabaseHelper.getInstance(fragment.context);
        SQLiteDatabase database = GlobalInfoFragment.databaseHelper.getWritableDatabase();
        database = GlobalInfoFragment.databaseHelper.getReadableDatabase();
        // The logged-in user is selected on the first spinner first; a stored user_id_1 other than
        // -1 below replaces that choice.
        fragment.selectUser(0, AuthHelper.getUserId(fragment.context));
        // The cursor is closed also when a field throws.
        try (Cursor cursor = database.rawQuery("SELECT * FROM checklist WHERE id=?", new String[]{fragment.checklistJson.getString("id")})) {
            Date date;
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(cursor.getColumnIndexOrThrow("title"))) {
                    fragment.titleInput.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                }
                if (!cursor.isNull(cursor.getColumnIndexOrThrow("termin"))) {
                    // The stored date is parsed with enDateFormat and shown in dateFormat; the
                    // converted text is also kept in terminText.
                    date = fragment.enDateFormat.parse(cursor.getString(cursor.getColumnIndexOrThrow("termin")));
                    fragment.terminText = fragment.dateFormat.format(date);
                    fragment.terminView.setText(fragment.terminText);
                }
                // -1 marks an unassigned user, the same id the placeholder entry uses.
                if (cursor.getInt(cursor.getColumnIndexOrThrow("user_id_1")) != -1) {
                    fragment.selectUser(0, String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("user_id_1"))));
                }
                if (cursor.getInt(cursor.getColumnIndexOrThrow("user_id_2")) != -1) {
                    fragment.selectUser(1, String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("user_id_2"))));
                }
                if (!cursor.isNull(cursor.getColumnIndexOrThrow("generator_std"))) {
                    fragment.generatorStdInput.setText(cursor.getString(cursor.getColumnIndexOrThrow("generator_std")));
                }
                if (!cursor.isNull(cursor.getColumnIndexOrThrow("generator_kwh"))) {
                    fragment.generatorKwhInput.setText(cursor.getString(cursor.getColumnIndexOrThrow("generator_kwh")));
                }
                if (!cursor.isNull(cursor.getColumnIndexOrThrow("wind_ms"))) {
                    fragment.windSpeedInput.setText(cursor.getString(cursor.getColumnIndexOrThrow("wind_ms")));
                }
                // Unlike the fields above, weather has no null check, so a NULL column leaves the
                // field empty.
                fragment.weatherInput.setText(cursor.getString(cursor.getColumnIndexOrThrow("weather")));
            }
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
        database.close();
    }

    public ReportFormLoadHandler(GlobalInfoFragment fragment) {
        this.fragment = fragment;
    }
}
