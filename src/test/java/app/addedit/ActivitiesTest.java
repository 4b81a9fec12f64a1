/*
 * Drives the activity list and the add/edit form through MainActivity under Robolectric, against
 * the data served by the portal rule. Each test signs in as admin, opens the list from the
 * navigation and waits with Screens.waitFor or Screens.settle, because every screen loads through
 * ApiClient asynchronously. The helpers open dialogs and pickers and wait for them to close before
 * the next step, and shows compares the whole list with expected row prefixes. Expected rows rely
 * on fixed portal data: one open Nordheide activity today and one finished Marschland activity two
 * days ago.
 */
package app.addedit;

import static com.norritro.weo.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;
import com.norritro.weo.Sections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;

import api.ApiClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    /**
     * As a JUnit rule it wraps every test, so each one starts from the same portal data.
     */
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private MainActivity main;

    /**
     * Runs before each test, so every test begins on a main screen with an admin session.
     */
    @Before
    public void signIn() {
        main = Screens.signIn("admin", "admin123");
    }

    private ActivitiesFragment openActivities() {
        open(main, R.id.nav_activities);
        return listShown();
    }

    /** Waits for the activity list with its rows. */
    private ActivitiesFragment listShown() {
        // waitFor returns false on timeout, so wrapping it in assertTrue fails the test when no
        // rows ever arrive.
        ActivitiesFragment activities = shown(main, ActivitiesFragment.class);
        assertTrue(Screens.waitFor(() -> activities.adapter.getCount() > 0));
        return activities;
    }

    private ListView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.listView_activities);
    }

    /**
     * The runnable opens the picker; the fragment is found by the tag DatePickerFragment, and
     * offset counts days from today. Waiting for it to close ensures the picked date has been
     * applied before the caller continues.
     */
    private void pickDate(Runnable open, int offset) {
        open.run();
        assertTrue(Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DatePickerFragment") != null));
        Sections.pickDate(offset);
        assertTrue(Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DatePickerFragment") == null));
    }

    /**
     * True only when the count matches exactly and each row starts with its prefix; with no
     * prefixes it checks for an empty list.
     */
    private boolean shows(ListView list, String... rows) {
        if (list.getAdapter().getCount() != rows.length) return false;
        for (int i = 0; i < rows.length; i++) {
            if (!rowTexts(list, i).startsWith(rows[i])) return false;
        }
        return true;
    }

    @Test
    public void listShowsTheActivitiesNewestFirst() {
        ListView list = list(openActivities());

        assertEquals("Aktivitäten", main.getSupportActionBar().getTitle().toString());
        // Only the open Nordheide activity ends with a bare slash, because it has no stop time.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Windpark Nordheide | WEA 02/Pitchsystem prüfen/Petra Lange/0171 2345678/" + day(0) + " 08:00:00/", rowTexts(list, 0));
        assertEquals("Windpark Marschland | WEA 01/Ölwechsel Getriebe/Jonas Brandt/04101 98765/"
                + day(-2) + " 07:30:00/" + day(-2) + " 12:00:00", rowTexts(list, 1));
    }

    @Test
    public void dateRangeNarrowsTheListAndRefreshKeepsIt() {
        ActivitiesFragment activities = openActivities();
        ListView list = list(activities);

        // A from date of today leaves only today's Nordheide activity; from -3 to -1 then leaves
        // only the Marschland one from two days ago.
        pickDate(() -> activities.onOptionsItemSelected(new RoboMenuItem(R.id.select_from)), 0);
        assertTrue(Screens.waitFor(() -> shows(list, "Windpark Nordheide")));
        pickDate(() -> activities.onOptionsItemSelected(new RoboMenuItem(R.id.select_from)), -3);
        pickDate(() -> activities.onOptionsItemSelected(new RoboMenuItem(R.id.select_to)), -1);
        assertTrue(Screens.waitFor(() -> shows(list, "Windpark Marschland")));

        // Pulling down reloads with the same range.
        activities.adapter.clear();
        pull(activities.swipeRefresh);
        assertTrue(Screens.waitFor(() -> !activities.swipeRefresh.isRefreshing() && shows(list, "Windpark Marschland")));

        // The open activity takes the row that showed Marschland's stop date, and shows none.
        pickDate(() -> activities.onOptionsItemSelected(new RoboMenuItem(R.id.select_to)), 0);
        assertTrue(Screens.waitFor(() -> shows(list, "Windpark Nordheide", "Windpark Marschland")));
        assertEquals("", text(row(list, "Pitchsystem"), R.id.stopdate));

        // A reload the portal refuses (a login it no longer knows) stops the spinner and keeps the list.
        main.getSharedPreferences("com.norritro.userAuth", 0).edit().putString("com.norritro.auth", "abgelaufen").apply();
        pull(activities.swipeRefresh);
        assertTrue(Screens.waitFor(() -> !activities.swipeRefresh.isRefreshing()));
        assertTrue(shows(list, "Windpark Nordheide", "Windpark Marschland"));
        toldLoadFailed();
    }

    @Test
    public void ezaAndEzeFiltersNarrowTheList() {
        ActivitiesFragment activities = openActivities();
        ListView list = list(activities);

        AlertDialog eza = menuDialog(activities, R.id.select_eza);
        // Entry 0 is the all-parks choice, so the parks start at index 1.
        assertEquals("Alle EZA", shadowOf(eza).getItems()[0]);
        assertEquals("Windpark Marschland", shadowOf(eza).getItems()[1]);
        shadowOf(eza).clickOnItem(1);
        assertTrue(Screens.waitFor(() -> shows(list, "Windpark Marschland | WEA 01")));

        AlertDialog eze = menuDialog(activities, R.id.select_eze);
        // The unit dialog lists two fixed entries before the units, so item 3 is WEA 02, which has
        // no Marschland activity and empties the list, and item 2 is WEA 01.
        assertEquals("[Park, Alle EZE, WEA 01, WEA 02]", java.util.Arrays.toString(shadowOf(eze).getItems()));
        shadowOf(eze).clickOnItem(3);
        assertTrue(Screens.waitFor(() -> shows(list)));
        shadowOf(menuDialog(activities, R.id.select_eze)).clickOnItem(2);
        assertTrue(Screens.waitFor(() -> shows(list, "Windpark Marschland | WEA 01")));
    }

    private AddEditActivityFragment openRow(int position) {
        ListView list = list(openActivities());
        tap(list, position);
        AddEditActivityFragment form = shown(main, AddEditActivityFragment.class);
        // The form fills in asynchronously, so both the info text and the logbook spinner are
        // awaited.
        assertTrue(Screens.waitFor(() -> form.infoEdit.length() > 0 && form.logSpinner.getAdapter() != null));
        return form;
    }

    @Test
    public void openingAnActivityFillsTheFormFromItAndItsLogbook() {
        AddEditActivityFragment form = openRow(1);

        assertEquals("Aktivität bearbeiten", main.getSupportActionBar().getTitle().toString());
        assertEquals("Windpark Marschland", form.parkSpinner.getSelectedItem());
        // Units load only after the park is chosen, so this selection has to be awaited.
        assertTrue(Screens.waitFor(() -> "WEA 01".equals(form.unitSpinner.getSelectedItem())));
        assertEquals("Nordwind Service GmbH", form.responsibleSpinner.getSelectedItem());
        assertEquals("Ölwechsel Getriebe", form.infoEdit.getText().toString());
        assertEquals("Jonas Brandt", form.serviceNameEdit.getText().toString());
        assertEquals(day(-2) + " 07:30:00 - " + day(-2) + " 12:00:00",
                form.startDateView.getText() + " " + form.startTimeView.getText() + " - " + form.stopDateView.getText() + " " + form.stopTimeView.getText());
        assertTrue(form.reportSwitch.isChecked());
        // For an existing activity the search is hidden; the now button shows only while the
        // activity has no stop time, as in row 0 of formTimesStopNowAndPlannedStopAreSaved.
        assertEquals(View.GONE, form.searchLayout.getVisibility());
        assertEquals(View.GONE, form.dateNowButton.getVisibility());
        assertTrue(Screens.waitFor(() -> (day(0) + " 07:00:00 | Getriebeölkühler prüfen").equals(form.logSpinner.getSelectedItem())));
    }

    /**
     * Positive sends the notification about the new entry and negative saves without it; in both
     * cases the list must return with the success toast.
     */
    private ListView answer(int which) {
        assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wollen Sie eine Benachrichtigung über die Anmeldung versenden?", shadowOf(question).getMessage().toString());
        question.getButton(which).performClick();
        ActivitiesFragment activities = listShown();
        assertEquals("Erfolgreich gespeichert", ShadowToast.getTextOfLatestToast());
        return list(activities);
    }

    @Test
    public void newActivityFoundBySearchIsSavedAndTheResponsibleNotified() throws Exception {
        openActivities().onOptionsItemSelected(new RoboMenuItem(R.id.add));
        AddEditActivityFragment form = shown(main, AddEditActivityFragment.class);
        assertTrue(Screens.waitFor(() -> form.logSpinner.getAdapter() != null));
        assertEquals("Aktivität hinzufügen", main.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, form.searchLayout.getVisibility());

        form.searchView.setQuery("nordheide", false);
        // The query "nordheide" matches that park's two units, and choosing the first fills park
        // and unit and loads a logbook of two entries.
        assertEquals(2, form.searchResultList.getAdapter().getCount());
        assertEquals("Windpark Nordheide | WEA 01", ((SearchResultItem) form.searchResultList.getAdapter().getItem(0)).getName());
        form.searchResultList.performItemClick(null, 0, 0);
        assertTrue(Screens.waitFor(() -> "Windpark Nordheide".equals(form.parkSpinner.getSelectedItem()) && "WEA 01".equals(form.unitSpinner.getSelectedItem())
                && form.logSpinner.getAdapter() != null && form.logSpinner.getAdapter().getCount() == 2));
        form.infoEdit.setText("Rotor prüfen");
        form.saveButton.performClick();

        ListView list = answer(DialogInterface.BUTTON_POSITIVE);
        // The list is newest first: the new activity starts now, before today's 08:00 one until 08:00.
        String saved = "Windpark Nordheide | WEA 01/Rotor prüfen", planned = "Windpark Nordheide | WEA 02";
        boolean beforeEight = LocalTime.now().isBefore(LocalTime.of(8, 0));
        assertTrue(Screens.waitFor(() -> beforeEight ? shows(list, planned, saved, "Windpark Marschland") : shows(list, saved, planned, "Windpark Marschland")));

        // The park's primary responsible is the user "monteur": the notification is his.
        JSONArray[] events = {null};
        // Asks the portal directly with monteur's token, so the result shows what that user
        // receives.
        RequestParams params = new RequestParams("action", 24);
        params.put("auth", "tok-monteur-2c9e");
        ApiClient.request(main, "", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                events[0] = response;
            }
        });
        assertTrue(Screens.waitFor(() -> events[0] != null));
        // Newest first as well, so before today's 09:31 notification it is not the first one.
        boolean notified = false;
        for (int i = 0; i < events[0].length(); i++) {
            notified |= "Anmeldung: Rotor prüfen".equals(events[0].getJSONObject(i).getString("event_name") + ": " + events[0].getJSONObject(i).getString("info"));
        }
        assertTrue(notified);
    }

    @Test
    public void editedActivityIsSavedWithItsNewPlaceWithoutNotification() {
        AddEditActivityFragment form = openRow(1);
        // Each park and unit choice loads its logbook, one choice often two at once, and either
        // reply can land last: every reply is waited for before the next choice.
        assertTrue(Screens.settle());
        assertEquals(day(0) + " 07:00:00 | Getriebeölkühler prüfen", form.logSpinner.getSelectedItem());
        // Index 1 is Nordheide; the unit is then picked by its id through unitIds rather than by
        // position.
        form.parkSpinner.setSelection(1);
        assertTrue(Screens.settle());
        assertEquals("Windpark Nordheide", form.parkSpinner.getSelectedItem());
        form.unitSpinner.setSelection(form.unitIds.indexOf("2"));
        form.infoEdit.setText("Ölwechsel erledigt");
        assertTrue(Screens.settle());
        // After the move only one logbook entry remains for the new unit.
        assertEquals(1, form.logSpinner.getAdapter().getCount());
        form.onOptionsItemSelected(new RoboMenuItem(R.id.save));

        ListView list = answer(DialogInterface.BUTTON_NEGATIVE);
        // The edited activity now sorts after today's Pitchsystem row and keeps its service name.
        assertTrue(Screens.waitFor(() -> shows(list, "Windpark Nordheide | WEA 02/Pitchsystem", "Windpark Nordheide | WEA 02/Ölwechsel erledigt/Jonas Brandt")));
    }

    @Test
    public void deletedActivityLeavesTheList() {
        AddEditActivityFragment form = openRow(0);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.delete));

        ActivitiesFragment activities = listShown();
        assertEquals("Erfolgreich gelöscht", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(list(activities), "Windpark Marschland"));
    }

    @Test
    public void formTimesStopNowAndPlannedStopAreSaved() {
        AddEditActivityFragment form = openRow(0);
        assertEquals(View.VISIBLE, form.dateNowButton.getVisibility());
        // The now button fills in today and the current time, so only the format of the stop time
        // can be checked.
        pickTime(form.startTimeView, 7, 5);
        form.dateNowButton.performClick();
        pickDate(() -> form.plannedStopDateView.performClick(), 1);
        pickTime(form.plannedStopTimeView, 16, 30);
        assertEquals("07:05:00", form.startTimeView.getText().toString());
        assertEquals(day(0), form.stopDateView.getText().toString());
        assertTrue(form.stopTimeView.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(day(1) + " 16:30:00", form.plannedStopDateView.getText() + " " + form.plannedStopTimeView.getText());
        form.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        answer(DialogInterface.BUTTON_NEGATIVE);

        // Row 0 is still the same activity, because its start is unchanged; the reopened form must
        // show exactly the times that were saved.
        AddEditActivityFragment saved = openRow(0);
        assertEquals(day(0) + " 07:05:00", saved.startDateView.getText() + " " + saved.startTimeView.getText());
        assertEquals(form.stopTimeView.getText().toString(), saved.stopTimeView.getText().toString());
        assertEquals(day(1) + " 16:30:00", saved.plannedStopDateView.getText() + " " + saved.plannedStopTimeView.getText());
        assertEquals(View.GONE, saved.dateNowButton.getVisibility());
    }

    @Test
    public void withoutOption227ActivitiesCanNeitherBeOpenedNorAdded() {
        // Makes the user a non-admin that has option 226 but not 227.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.norritro.userAuth", 0).edit()
                .putString("com.norritro.admin", "false").putString("com.norritro.options", "226").apply();
        ActivitiesFragment activities = openActivities();
        RoboMenu menu = new RoboMenu(main);
        activities.onCreateOptionsMenu(menu, main.getMenuInflater());
        assertFalse(menu.findItem(R.id.add).isVisible());

        // performItemClick returns false when no item listener ran, so the list has none set for
        // this user.
        assertFalse(list(activities).performItemClick(null, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activities, shown(main));
    }
}
