/*
 * Drives the screens opened from nav_lebenslaufakte under Robolectric: each test signs in against
 * the portal from the Screens.Portal rule, opens the list, and checks rows, filters, the add and
 * edit form and the error picker through what Screens.describe renders. The helpers build on each
 * other: openList signs in and stores the activity in main, and form, save and pickError look
 * fragments up on that same activity, so openList must run first in every test. Row counts go
 * through rows, which also waits for the refresh spinner to stop.
 */
package app.cysadex;

import static com.norritro.weo.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.errorlist.ErrorListFragment;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LogbookTest {
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    /**
     * Set by openList and read by form, save and pickError; it is null until openList has run.
     */
    private MainActivity main;

    private CysaDexListFragment openList() {
        return openList("admin", "admin123");
    }

    /**
     * The wait only proves that some rows arrived, so callers assert the exact count through rows.
     */
    private CysaDexListFragment openList(String user, String password) {
        main = Screens.signIn(user, password);
        CysaDexListFragment list = (CysaDexListFragment) open(main, R.id.nav_lebenslaufakte);
        assertTrue(Screens.waitFor(() -> list.adapter.getCount() > 0));
        return list;
    }

    /**
     * Returns the wait result instead of asserting, so callers wrap it in assertTrue. Requiring
     * the spinner to be stopped keeps a count seen halfway through a reload from passing, for
     * example the 0 right after adapter.clear.
     */
    private static boolean rows(CysaDexListFragment list, int count) {
        return Screens.waitFor(() -> list.adapter.getCount() == count && !list.refreshLayout.isRefreshing());
    }

    /**
     * The form counts as ready once startDateView is set, so this wait guards every later field
     * access.
     */
    private CysaDexEditFragment form() {
        CysaDexEditFragment form = shown(main, CysaDexEditFragment.class);
        assertTrue(Screens.waitFor(() -> form.startDateView != null));
        return form;
    }

    /**
     * The fragment returned is the one now shown, not the one the caller held before, so callers
     * reassign their list. The toast is read only after the refresh has ended.
     */
    private CysaDexListFragment save(CysaDexEditFragment form) {
        form.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        CysaDexListFragment list = shown(main, CysaDexListFragment.class);
        assertTrue(Screens.waitFor(() -> !list.refreshLayout.isRefreshing()));
        assertEquals("Erfolgreich gespeichert", ShadowToast.getTextOfLatestToast());
        return list;
    }

    @Test
    public void listShowsTheWeekAndPullToRefreshReloads() {
        CysaDexListFragment list = openList();

        // The portal data gives three entries for the list.
        assertTrue(rows(list, 3));
        String screen = Screens.describe(main);
        assertTrue(screen, screen.startsWith("=== MainActivity | Lebenslaufakte"));
        // Comparing the two indexOf positions asserts that the Nordheide maintenance entry is
        // rendered above the Marschland gearbox entry.
        assertTrue(screen, screen.indexOf("Windpark Nordheide\nJährliche Wartung Übergabestation") < screen.indexOf("Windpark Marschland | WEA 01\nGetriebeölkühler prüfen"));
        // The start is on day(-1) at 22:10 and the end on day(0) at 01:05, so an entry that runs
        // past midnight must show both dates.
        assertTrue(screen, screen.contains("Windpark Nordheide | WEA 01\nNetzausfall nach Unwetter\n" + day(-1) + " 22:10:00\n" + day(0) + " 01:05:00"));

        // Clearing first means three rows can only come back through the pull's reload.
        list.adapter.clear();
        pull(list.refreshLayout);
        assertTrue(rows(list, 3));

        // With an object for an answer, or without the portal, the pull ends with a message and the rows stay.
        System.setProperty("weo.origin", Screens.objectReplies());
        pull(list.refreshLayout);
        assertTrue(rows(list, 3));
        toldLoadFailed();
        ((PortalServer) ReflectionHelpers.getField(portal, "server")).stop();
        pull(list.refreshLayout);
        assertTrue(rows(list, 3));
        toldLoadFailed();
    }

    @Test
    public void filtersByParkTurbineAndDates() {
        CysaDexListFragment list = openList();

        // Index 2 is the third item, Windpark Nordheide; two of the three rows belong to that
        // park.
        shadowOf(menuDialog(list, R.id.select_eza)).clickOnItem(2); // Alle EZA, Windpark Marschland, Windpark Nordheide
        assertTrue(rows(list, 2));
        // Index 0, "Park", leaves the one park-level entry of Nordheide.
        shadowOf(menuDialog(list, R.id.select_eze)).clickOnItem(0); // Park, Alle EZE, WEA 01, WEA 02
        assertTrue(rows(list, 1));
        assertTrue(Screens.describe(main).contains("Jährliche Wartung Übergabestation"));

        // With the end date set to day 0 on top of the park filter, no rows remain.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.select_to));
        pickDate(0);
        assertTrue(rows(list, 0));

        // Cancelling the park dialog clears park and turbine; the next load shows every park.
        menuDialog(list, R.id.select_eza).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The count is still 0 straight after cancelling, which shows the cancel itself triggers
        // no reload.
        assertEquals(0, list.adapter.getCount());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.select_from));
        pickDate(-1);
        // A start of day -1 with the earlier end of day 0 and no park filter gives the gearbox and
        // outage entries from both parks.
        assertTrue(rows(list, 2));
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("Getriebeölkühler prüfen") && screen.contains("Netzausfall nach Unwetter"));
    }

    @Test
    public void addedEntryShowsInTheList() {
        openList().onOptionsItemSelected(new RoboMenuItem(R.id.add));
        CysaDexEditFragment form = form();
        assertEquals("Hinzufügen", main.getSupportActionBar().getTitle().toString());
        // A new entry defaults its start date to today.
        assertEquals(day(0), form.startDateView.getText().toString());

        select(form.cydavoSpinner, "Windpark Marschland");
        select(form.wkaSpinner, "WEA 02");
        select(form.faultSpinner, "Wartung");
        form.descriptionExternField.setText("Blattlager schmieren");
        pickTime(form.startTimeView, 5, 30);
        // Idling the main looper lets the time picker's result reach startTimeView before the save
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();

        CysaDexListFragment list = save(form);
        assertTrue(rows(list, 4));
        String screen = Screens.describe(main);
        // Only hour and minute were picked, so the seconds after "05:30:" are not checked.
        assertTrue(screen, screen.contains("Windpark Marschland | WEA 02\nBlattlager schmieren\n" + day(0) + " 05:30:"));
    }

    @Test
    public void editedEntryIsSavedInPlace() {
        CysaDexListFragment list = openList();
        // Row index 2 is the overnight outage entry checked in the first test.
        tap((ListView) list.getView().findViewById(R.id.listView_lebenslaufakte), 2);
        CysaDexEditFragment form = form();
        assertEquals("Bearbeiten", main.getSupportActionBar().getTitle().toString());
        assertEquals("Windpark Nordheide", form.cydavoSpinner.getSelectedItem().toString());
        assertEquals("WEA 01", form.wkaSpinner.getSelectedItem().toString());
        assertEquals("Netzausfall nach Unwetter", form.descriptionExternField.getText().toString());
        // The start error is shown as code, a bar, then its text.
        assertEquals("215 | Netzausfall", form.errorStartTextView.getText().toString());
        assertEquals(day(-1), form.startDateView.getText().toString());

        form.descriptionExternField.setText("Netzausfall, Trafo geprüft");
        list = save(form);
        // The count stays 3, so the edit replaced the entry instead of adding one.
        assertTrue(rows(list, 3));
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("Windpark Nordheide | WEA 01\nNetzausfall, Trafo geprüft\n" + day(-1) + " 22:10:00"));
        assertFalse(screen, screen.contains("Netzausfall nach Unwetter"));
    }

    /**
     * Clicking the start or stop frame opens ErrorListFragment; the portal data gives one error
     * there. Tapping it returns to the editor, which is looked up again through form because
     * callers reassign their form from this result.
     */
    private CysaDexEditFragment pickError(CysaDexEditFragment form, int frame) {
        form.getView().findViewById(frame).performClick();
        ErrorListFragment errors = shown(main, ErrorListFragment.class);
        assertTrue(Screens.waitFor(() -> errors.adapter.getCount() == 1));
        tap((ListView) errors.getView().findViewById(R.id.listView_errorlist), 0);
        return form();
    }

    @Test
    public void withoutOption4EntriesCanOnlyBeRead() {
        // This user lacks the rights the admin has, so the list is read-only.
        CysaDexListFragment list = openList("monteur", "monteur1");
        assertTrue(rows(list, 3));
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.add).isVisible());
        tap((ListView) list.getView().findViewById(R.id.listView_lebenslaufakte), 0);
        // Tapping a row must leave the list on screen instead of opening the editor.
        assertTrue(shown(main) instanceof CysaDexListFragment);
    }

    @Test
    public void startErrorPickedAfterAStopErrorBecomesTheStart() {
        CysaDexListFragment list = openList();
        tap((ListView) list.getView().findViewById(R.id.listView_lebenslaufakte), 1);
        // The stop error is picked first, taking its code and its date and time into the stop
        // fields.
        CysaDexEditFragment form = pickError(form(), R.id.select_error_stop_frame);
        assertEquals("1203 | Getriebeöl Temperatur", form.errorStopTextView.getText().toString());
        assertEquals(day(0) + " 06:40:00", form.errorStopDateView.getText().toString());

        // Picking the same error as start afterwards fills the start fields while the stop fields
        // keep it, and the form stays in edit mode.
        form = pickError(form, R.id.select_error_start_frame);
        assertEquals("1203 | Getriebeöl Temperatur", form.errorStartTextView.getText().toString());
        assertEquals("1203 | Getriebeöl Temperatur", form.errorStopTextView.getText().toString());
        assertEquals("Bearbeiten", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void errorPickedFromTheErrorListIsSavedWithTheEntry() {
        openList().onOptionsItemSelected(new RoboMenuItem(R.id.add));
        CysaDexEditFragment form = form();
        select(form.cydavoSpinner, "Windpark Marschland");
        select(form.wkaSpinner, "WEA 01");
        // The switch is set before leaving for the error list, so the assertion below checks that
        // it survives the round trip.
        form.plannedSwitch.setChecked(true);
        form = pickError(form, R.id.select_error_start_frame);
        assertTrue(form.plannedSwitch.isChecked());
        assertEquals("1203 | Getriebeöl Temperatur", form.errorStartTextView.getText().toString());
        assertEquals(day(0) + " 06:40:00", form.errorStartDateView.getText().toString());
        // The start time is taken over from the picked error's time.
        assertEquals("06:40:00", form.startTimeView.getText().toString());
        assertEquals("Windpark Marschland", form.cydavoSpinner.getSelectedItem().toString());
        // The park spinner still holds two entries after returning from the error list.
        assertEquals(2, form.cydavoSpinner.getCount());
        form.descriptionExternField.setText("Ölkühler");

        CysaDexListFragment list = save(form);
        assertTrue(rows(list, 4));
        // After the add, the new entry is found at row index 2 when reopened.
        tap((ListView) list.getView().findViewById(R.id.listView_lebenslaufakte), 2);
        form = form();
        assertEquals("Ölkühler", form.descriptionExternField.getText().toString());
        // The error text is read from the view by id instead of the form field, so the reopened
        // layout is checked directly.
        assertEquals("1203 | Getriebeöl Temperatur", ((TextView) form.getView().findViewById(R.id.error_start_text)).getText().toString());
    }
}
