/*
 * Drives the schedule screens under Robolectric against the portal rule's JSON data. It covers the
 * list with its due-date colours and its park, turbine and type filters, and the detail with its
 * service history and done action. It also covers a refused reload, a push that opens one
 * schedule, and the user rights that control opening and marking. Tests change the data through
 * portal.data() before signing in or before a pull-to-refresh, so the next load sees the change.
 */
package schedule;

import static com.norritro.weo.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.notification.PushMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private MainActivity main;

    /**
     * Assigns the main field as a side effect, so it must run before any step that reads main.
     */
    private ScheduleListFragment list(String user, String password) {
        main = Screens.signIn(user, password);
        ScheduleListFragment list = (ScheduleListFragment) open(main, R.id.nav_termine);
        waitForText(main, "(3 rows)");
        return list;
    }

    @Test
    public void listIsColouredByDueDateAndFilteredByParkTurbineAndType() throws JSONException {
        ScheduleListFragment list = list("admin", "admin123");
        String screen = waitForText(main, "Termine", "Windpark Marschland | WEA 01", "Prüfung Befahranlage", day(-3),
                "Windpark Nordheide | WEA 01", "Wartung Hauptlager", day(10), "Wartung Getriebe");
        // The entry overdue by three days is listed above the one due in ten days, and rows 0 to 2
        // are coloured red, yellow and green in that order.
        assertTrue(screen.indexOf("Befahranlage") < screen.indexOf("Hauptlager"));
        ListView rows = list.getView().findViewById(R.id.listView_termine);
        assertEquals(main.getColor(R.color.red), colour(rows, 0, R.id.hasFailure));
        assertEquals(main.getColor(R.color.yellow), colour(rows, 1, R.id.hasFailure));
        assertEquals(main.getColor(R.color.green), colour(rows, 2, R.id.hasFailure));

        // Park item 2 drops the Marschland row and leaves the two Nordheide rows.
        shadowOf(menuDialog(list, R.id.select_eza)).clickOnItem(2);
        assertFalse(waitForText(main, "(2 rows)", "Wartung Hauptlager", "Wartung Getriebe").contains("Befahranlage"));
        AlertDialog eze = menuDialog(list, R.id.select_eze);
        assertEquals(Arrays.asList("Alle EZE", "WEA 01", "WEA 02"), Arrays.asList(shadowOf(eze).getItems()));
        shadowOf(eze).clickOnItem(2);
        waitForText(main, "(1 rows)", "Wartung Getriebe");

        // The park dialog's negative button clears the turbine filter as well: with only the type
        // set to Prüfung, the Marschland WEA 01 row comes back.
        menuDialog(list, R.id.select_eza).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog type = menuDialog(list, R.id.select_type);
        assertEquals(Arrays.asList("Alle Typen", "Wartung", "Prüfung"), Arrays.asList(shadowOf(type).getItems()));
        shadowOf(type).clickOnItem(2);
        waitForText(main, "(1 rows)", "Prüfung Befahranlage");

        // The schedule loses its next service date; its row is drawn again in the view it had.
        schedule(702).put("next_service", JSONObject.NULL);
        // The type filter survives the refresh, and the row stays with an empty next-service text
        // in place of the old date.
        pull(list.swipeRefresh);
        assertTrue(Screens.waitFor(() -> !list.swipeRefresh.isRefreshing()));
        waitForText(main, "(1 rows)", "Prüfung Befahranlage");
        assertEquals("", text(row(rows, "Befahranlage"), R.id.next_service));
    }

    @Test
    public void detailShowsTheHistoryAndDoneAddsTheDueDateToIt() throws JSONException {
        // Below the serviced entry: one planned but not serviced yet, then an older serviced one.
        JSONArray history = schedule(701).getJSONArray("history");
        // The first ten characters of plan_date are the date, so the added entries follow the
        // fixture's own date; the entry serviced one day late shows as 1 Tage.
        LocalDate planned = LocalDate.parse(history.getJSONObject(0).getString("plan_date").substring(0, 10));
        history.put(new JSONObject().put("plan_date", planned.minusMonths(6) + "T00:00:00"));
        history.put(new JSONObject().put("plan_date", planned.minusMonths(12) + "T00:00:00").put("service_date", planned.minusMonths(12).plusDays(1) + "T00:00:00"));
        ScheduleListFragment list = list("admin", "admin123");
        tap(list.getView().findViewById(R.id.listView_termine), 1);
        ScheduleDetailFragment detail = (ScheduleDetailFragment) shown(main);
        // There are three rows: the fixture's one serviced entry (2 Tage) plus the two added ones.
        waitForText(main, "Termine Detail", "Wartung Hauptlager", "Windpark Nordheide", "WEA 01", "(3 rows)", "2 Tage", "1 Tage");
        assertTrue(main.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.done).isVisible());
        assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(R.id.done)));
        // Done adds the due date day(10) as a new top entry; marking it done today against a date
        // ten days ahead gives the diff -10.
        String screen = waitForText(main, "(4 rows)", day(10), "-10", "2 Tage");
        assertTrue(screen.indexOf(day(10)) < screen.indexOf("2 Tage"));
        // The rows are drawn again in the views they had: the new entry's in the one of the
        // overdue entry, the not serviced one's in the one of a serviced entry.
        ListView rows = detail.getView().findViewById(R.id.listView_historie);
        assertNotEquals(main.getColor(R.color.red), ((TextView) row(rows, "-10").findViewById(R.id.diff)).getCurrentTextColor());
        View notServiced = row(rows, planned.minusMonths(6).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
        assertEquals("", text(notServiced, R.id.service_date) + text(notServiced, R.id.diff));
        // Back on the list, Hauptlager no longer shows the date that was just marked done.
        main.onBackPressed();
        waitForText(main, "(3 rows)", "Wartung Hauptlager");
        assertFalse(Screens.describe(main).contains(day(10)));
    }

    @Test
    public void aRefusedLoadStopsTheSpinnerAndSaysSo() throws JSONException {
        ScheduleListFragment list = list("admin", "admin123");
        // The portal no longer knows the app's login and refuses the next load.
        portal.data().getJSONArray("users").getJSONObject(0).put("app_id", "revoked");
        pull(list.swipeRefresh);
        assertTrue(Screens.waitFor(() -> !list.swipeRefresh.isRefreshing()));
        toldLoadFailed();
    }

    /** The backend stand-in's schedule with this id. */
    private JSONObject schedule(int id) throws JSONException {
        JSONArray schedules = portal.data().getJSONArray("schedules");
        for (int i = 0; i < schedules.length(); i++) {
            if (schedules.getJSONObject(i).getInt("id") == id) return schedules.getJSONObject(i);
        }
        // A missing id fails the test and names the id, instead of returning null.
        throw new AssertionError("no schedule " + id);
    }

    @Test
    public void pushWithDetailIdOpensThatSchedule() {
        Bundle push = new Bundle();
        // The payload under key u carries schedule id 703; it is set as the launch notification
        // before signIn, so the app handles it while starting.
        push.putString("u", "{\"event_type\":504,\"detail_id\":703}");
        Pushwoosh.getInstance().setLaunchNotification(new PushMessage(push));
        main = Screens.signIn("admin", "admin123");

        assertTrue(shown(main) instanceof ScheduleDetailFragment);
        // Schedule 703 is Wartung Getriebe at Nordheide WEA 02, and its detail opens with an empty
        // history.
        waitForText(main, "Wartung Getriebe", "Windpark Nordheide", "WEA 02", "(0 rows)");
    }

    @Test
    public void detailOpensOnlyWithTheRightToOpenSchedulesAndDoneOnlyWithTheRightToMarkThem() {
        ScheduleListFragment list = list("monteur", "monteur1");
        // Without the right to open schedules, tapping a row leaves the list in place.
        tap(list.getView().findViewById(R.id.listView_termine), 0);
        assertTrue(shown(main) instanceof ScheduleListFragment);

        // commit writes the option list synchronously, before the list is opened again; with these
        // options the detail opens but the done item stays hidden.
        main.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit().putString("com.norritro.options", "78,16,19,57,22,82").commit();
        list = (ScheduleListFragment) open(main, R.id.nav_termine);
        waitForText(main, "(3 rows)");
        tap(list.getView().findViewById(R.id.listView_termine), 0);
        shown(main, ScheduleDetailFragment.class);
        waitForText(main, "Termine Detail", "Prüfung Befahranlage");
        assertFalse(main.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.done).isVisible());
    }
}
