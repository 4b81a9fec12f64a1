/*
 * Drives the Jalsaria screens against the portal served by the Screens.Portal rule. Each test
 * signs in as admin, opens the list from the drawer and waits for its four rows. The tests filter
 * by park and turbine and change the day. They open a row's detail, switch the stored user options
 * to see which toolbar actions appear, refuse a load, and check off an entry or log it. Rows are
 * addressed by position, so the expected texts follow the order of the portal data.
 */
package jalsaria;

import static com.norritro.weo.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import app.cysadex.CysaDexEditFragment;

@RunWith(RobolectricTestRunner.class)
public class JalsariaTest {
    /**
     * JUnit makes a new instance and rule per test, so data changes such as a revoked login stay
     * within one test.
     */
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private MainActivity main;
    private JalsariaFragment list;

    @Before
    public void start() {
        main = Screens.signIn("admin", "admin123");
        list = (JalsariaFragment) open(main, R.id.nav_jalsaria);
        // The row count only appears once the list has loaded, so later taps by position find real
        // rows.
        waitForText(main, "(4 rows)");
    }

    /**
     * Taps the row at position and returns the detail fragment that then fills the content frame.
     */
    private JalsariaDetailFragment detail(int position) {
        tap(list.getView().<ListView>findViewById(R.id.listView_jalsaria), position);
        return (JalsariaDetailFragment) shown(main);
    }

    @Test
    public void listShowsTheDaysOpenErrorsByParkTurbineAndDay() {
        String screen = waitForText(main, "Jalsaria", "312:3 | Pitch Abweichung", "1203:12 | Getriebeöl Temperatur", "5 | Schwachwind");
        assertTrue(screen.indexOf("312:3") < screen.indexOf("5 |"));
        ListView rows = list.getView().findViewById(R.id.listView_jalsaria);
        // colour reads the ColorDrawable on the laid-out row's hasFailure view. Rows 0 to 2 must
        // therefore be on screen, and each must have a plain colour background.
        assertEquals(main.getColor(R.color.yellow), colour(rows, 0, R.id.hasFailure));
        assertEquals(main.getColor(R.color.red), colour(rows, 1, R.id.hasFailure));
        assertEquals(main.getColor(R.color.gray), colour(rows, 2, R.id.hasFailure));

        // Item 0 of each menu is the "all" entry. Item 1 keeps one park and leaves 2 rows, then
        // item 2 of the turbine menu narrows them to 1.
        AlertDialog eza = menuDialog(list, R.id.select_eza);
        assertEquals(Arrays.asList("Alle EZA", "Windpark Marschland", "Windpark Nordheide"), Arrays.asList(shadowOf(eza).getItems()));
        shadowOf(eza).clickOnItem(1);
        waitForText(main, "(2 rows)", "1203:12", "5 | Schwachwind");
        AlertDialog eze = menuDialog(list, R.id.select_eze);
        assertEquals(Arrays.asList("Alle EZE", "WEA 01", "WEA 02"), Arrays.asList(shadowOf(eze).getItems()));
        shadowOf(eze).clickOnItem(2);
        waitForText(main, "(1 rows)", "5 | Schwachwind");

        // After a pull the spinner has to stop. Cancelling the park dialog must then reset both
        // filters to "-1", the all value, before the day changes.
        pull(list.refreshLayout);
        assertTrue(Screens.waitFor(() -> !list.refreshLayout.isRefreshing()));
        menuDialog(list, R.id.select_eza).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals("-1", list.cydavoId);
        assertEquals("-1", list.wkaNumber);

        // The picker opens on today's day. With the filters reset, moving three days back leaves a
        // single entry, and the "Schwachwind" one is gone.
        assertTrue(list.onOptionsItemSelected(new RoboMenuItem(R.id.option_datepicker)));
        shadowOf(main.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
        pickDate(-3);
        assertFalse(waitForText(main, "(1 rows)", "101 | Wartungsschalter").contains("Schwachwind"));
    }

    /**
     * Opens one row's detail, checks the availability text and its colour, and goes back. Waiting
     * for four rows first makes sure the list has reloaded before the next position is tapped.
     */
    private void availability(int position, String text, int colour) {
        waitForText(main, "(4 rows)");
        JalsariaDetailFragment detail = detail(position);
        TextView availability = detail.getView().findViewById(R.id.availability);
        assertEquals(text, availability.getText().toString());
        assertEquals(main.getColor(colour), availability.getCurrentTextColor());
        main.onBackPressed();
    }

    @Test
    public void detailShowsTheTappedEntryAndItsAvailability() {
        detail(3);
        // day(-1) and day(0) give the dd.MM.yyyy form the screen uses, so row 3 runs from
        // yesterday 22:10 to today 01:05.
        waitForText(main, "Jalsaria Detail", "Windpark Nordheide", "WEA 01", day(-1) + " 22:10:00",
                day(0) + " 01:05:00", "215", "Netzausfall", "Netz", "Nicht verfügbar");
        main.onBackPressed();
        availability(0, "Verfügbar", R.color.green);
        availability(2, "Verfügbar, steht", R.color.gray);
        availability(3, "Nicht verfügbar", R.color.red);
    }

    @Test
    public void detailActionsFollowTheUsersRights() {
        detail(0);
        Menu menu = main.<Toolbar>findViewById(R.id.toolbar).getMenu();
        assertTrue(menu.findItem(R.id.check).isVisible() && menu.findItem(R.id.addLog).isVisible());
        main.onBackPressed();
        // Each rights change is written while the list is shown and checked on a freshly opened
        // detail. As non-admin with options "79,80", check stays and addLog is hidden; options "4"
        // alone shows addLog and hides check.
        main.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit()
                .putString("com.norritro.admin", "false").putString("com.norritro.options", "79,80").commit();
        waitForText(main, "(4 rows)");
        detail(0);
        menu = main.<Toolbar>findViewById(R.id.toolbar).getMenu();
        assertTrue(menu.findItem(R.id.check).isVisible());
        assertFalse(menu.findItem(R.id.addLog).isVisible());
        main.onBackPressed();
        main.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit().putString("com.norritro.options", "4").commit();
        waitForText(main, "(4 rows)");
        detail(0);
        MenuItem addLog = main.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.addLog);
        assertTrue(addLog != null && addLog.isVisible());
        assertFalse(main.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.check).isVisible());
    }

    @Test
    public void aRefusedLoadStopsTheSpinnerAndSaysSo() throws JSONException {
        // The portal no longer knows the app's login and refuses the next load.
        portal.data().getJSONArray("users").getJSONObject(0).put("app_id", "revoked");
        // Once the portal refuses the app's login, the load after this pull fails, yet the spinner
        // must stop and the failure toast must appear.
        pull(list.refreshLayout);
        assertTrue(Screens.waitFor(() -> !list.refreshLayout.isRefreshing()));
        toldLoadFailed();
    }

    @Test
    public void checkingAnEntryTakesItOffTheList() {
        JalsariaDetailFragment detail = detail(0);
        waitForText(main, "312:3", "Pitch Abweichung");
        // Checking the entry returns to the list, which then has 3 rows and no longer holds the
        // entry.
        assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(R.id.check)));

        shown(main, JalsariaFragment.class);
        assertFalse(waitForText(main, "(3 rows)", "215 | Netzausfall").contains("Pitch Abweichung"));
    }

    @Test
    public void logbookEntryOpensTheEditorWithTheError() {
        JalsariaDetailFragment detail = detail(0);
        waitForText(main, "Pitch Abweichung");
        // The editor is expected to open prefilled from the entry: code and text, today's date,
        // time 09:12, park and turbine.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.addLog));

        shown(main, CysaDexEditFragment.class);
        waitForText(main, "Bearbeiten", "312 | Pitch Abweichung", day(0), "09:12", "Windpark Nordheide", "WEA 02");
    }
}
