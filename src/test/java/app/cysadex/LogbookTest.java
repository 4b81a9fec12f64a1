package app.cysadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.errorlist.ErrorListFragment;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LogbookTest {
    private PortalServer portal;
    private MainActivity main;

    @Before
    public void startPortal() {
        portal = Screens.startPortal();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private CysaDexListFragment openList() {
        return openList("admin", "admin123");
    }

    private CysaDexListFragment openList(String user, String password) {
        main = Screens.signIn(user, password);
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_lebenslaufakte));
        assertTrue(Screens.waitFor(() -> shown() instanceof CysaDexListFragment && ((CysaDexListFragment) shown()).adapter.getCount() > 0));
        return (CysaDexListFragment) shown();
    }

    private static boolean rows(CysaDexListFragment list, int count) {
        return Screens.waitFor(() -> list.adapter.getCount() == count && !list.refreshLayout.isRefreshing());
    }

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(calendar.getTime());
    }

    private void choose(int menuItem, int which) {
        ((CysaDexListFragment) shown()).onOptionsItemSelected(new RoboMenuItem(menuItem));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    private void pickDate(int menuItem, int offset) {
        ((CysaDexListFragment) shown()).onOptionsItemSelected(new RoboMenuItem(menuItem));
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing()));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private CysaDexEditFragment form() {
        assertTrue(Screens.waitFor(() -> shown() instanceof CysaDexEditFragment && ((CysaDexEditFragment) shown()).startDateView != null));
        return (CysaDexEditFragment) shown();
    }

    private void select(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(name)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    private CysaDexListFragment save(CysaDexEditFragment form) {
        form.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertTrue(Screens.waitFor(() -> shown() instanceof CysaDexListFragment && !((CysaDexListFragment) shown()).refreshLayout.isRefreshing()));
        assertEquals("Erfolgreich gespeichert", ShadowToast.getTextOfLatestToast());
        return (CysaDexListFragment) shown();
    }

    @Test
    public void listShowsTheWeekAndPullToRefreshReloads() throws Exception {
        CysaDexListFragment list = openList();

        assertTrue(rows(list, 3));
        String screen = Screens.describe(main);
        assertTrue(screen, screen.startsWith("=== MainActivity | Lebenslaufakte"));
        assertTrue(screen, screen.indexOf("Windpark Nordheide\nJährliche Wartung Übergabestation") < screen.indexOf("Windpark Marschland | WEA 01\nGetriebeölkühler prüfen"));
        assertTrue(screen, screen.contains("Windpark Nordheide | WEA 01\nNetzausfall nach Unwetter\n" + day(-1) + " 22:10:00\n" + day(0) + " 01:05:00"));

        list.adapter.clear();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        list.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.refreshLayout)).onRefresh();
        assertTrue(rows(list, 3));
    }

    @Test
    public void filtersByParkTurbineAndDates() {
        CysaDexListFragment list = openList();

        choose(R.id.select_eza, 2); // Alle EZA, Windpark Marschland, Windpark Nordheide
        assertTrue(rows(list, 2));
        choose(R.id.select_eze, 0); // Park, Alle EZE, WEA 01, WEA 02
        assertTrue(rows(list, 1));
        assertTrue(Screens.describe(main).contains("Jährliche Wartung Übergabestation"));

        pickDate(R.id.select_to, 0);
        assertTrue(rows(list, 0));

        // Cancelling the park dialog clears park and turbine; the next load shows every park.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.select_eza));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(0, list.adapter.getCount());
        pickDate(R.id.select_from, -1);
        assertTrue(rows(list, 2));
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("Getriebeölkühler prüfen") && screen.contains("Netzausfall nach Unwetter"));
    }

    @Test
    public void addedEntryShowsInTheList() {
        openList().onOptionsItemSelected(new RoboMenuItem(R.id.add));
        CysaDexEditFragment form = form();
        assertEquals("Hinzufügen", main.getSupportActionBar().getTitle().toString());
        assertEquals(day(0), form.startDateView.getText().toString());

        select(form.cydavoSpinner, "Windpark Marschland");
        select(form.wkaSpinner, "WEA 02");
        select(form.faultSpinner, "Wartung");
        form.descriptionExternField.setText("Blattlager schmieren");
        form.startTimeView.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(5, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        CysaDexListFragment list = save(form);
        assertTrue(rows(list, 4));
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("Windpark Marschland | WEA 02\nBlattlager schmieren\n" + day(0) + " 05:30:"));
    }

    @Test
    public void editedEntryIsSavedInPlace() {
        CysaDexListFragment list = openList();
        shadowOf((ListView) list.getView().findViewById(R.id.listView_lebenslaufakte)).performItemClick(2);
        CysaDexEditFragment form = form();
        assertEquals("Bearbeiten", main.getSupportActionBar().getTitle().toString());
        assertEquals("Windpark Nordheide", form.cydavoSpinner.getSelectedItem().toString());
        assertEquals("WEA 01", form.wkaSpinner.getSelectedItem().toString());
        assertEquals("Netzausfall nach Unwetter", form.descriptionExternField.getText().toString());
        assertEquals("215 | Netzausfall", form.errorStartTextView.getText().toString());
        assertEquals(day(-1), form.startDateView.getText().toString());

        form.descriptionExternField.setText("Netzausfall, Trafo geprüft");
        list = save(form);
        assertTrue(rows(list, 3));
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("Windpark Nordheide | WEA 01\nNetzausfall, Trafo geprüft\n" + day(-1) + " 22:10:00"));
        assertFalse(screen, screen.contains("Netzausfall nach Unwetter"));
    }

    private CysaDexEditFragment pickError(CysaDexEditFragment form, int frame) {
        form.getView().findViewById(frame).performClick();
        assertTrue(Screens.waitFor(() -> shown() instanceof ErrorListFragment && ((ErrorListFragment) shown()).adapter.getCount() == 1));
        shadowOf((ListView) shown().getView().findViewById(R.id.listView_errorlist)).performItemClick(0);
        return form();
    }

    @Test
    public void withoutOption4EntriesCanOnlyBeRead() {
        CysaDexListFragment list = openList("monteur", "monteur1");
        assertTrue(rows(list, 3));
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.add).isVisible());
        shadowOf((ListView) list.getView().findViewById(R.id.listView_lebenslaufakte)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof CysaDexListFragment);
    }

    @Test
    public void startErrorPickedAfterAStopErrorBecomesTheStart() {
        CysaDexListFragment list = openList();
        shadowOf((ListView) list.getView().findViewById(R.id.listView_lebenslaufakte)).performItemClick(1);
        CysaDexEditFragment form = pickError(form(), R.id.select_error_stop_frame);
        assertEquals("1203 | Getriebeöl Temperatur", form.errorStopTextView.getText().toString());
        assertEquals(day(0) + " 06:40:00", form.errorStopDateView.getText().toString());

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
        form.plannedSwitch.setChecked(true);
        form = pickError(form, R.id.select_error_start_frame);
        assertTrue(form.plannedSwitch.isChecked());
        assertEquals("1203 | Getriebeöl Temperatur", form.errorStartTextView.getText().toString());
        assertEquals(day(0) + " 06:40:00", form.errorStartDateView.getText().toString());
        assertEquals("06:40:00", form.startTimeView.getText().toString());
        assertEquals("Windpark Marschland", form.cydavoSpinner.getSelectedItem().toString());
        assertEquals(2, form.cydavoSpinner.getCount());
        form.descriptionExternField.setText("Ölkühler");

        CysaDexListFragment list = save(form);
        assertTrue(rows(list, 4));
        shadowOf((ListView) list.getView().findViewById(R.id.listView_lebenslaufakte)).performItemClick(2);
        form = form();
        assertEquals("Ölkühler", form.descriptionExternField.getText().toString());
        assertEquals("1203 | Getriebeöl Temperatur", ((TextView) form.getView().findViewById(R.id.error_start_text)).getText().toString());
    }
}
