package schedule;

import static com.norritro.weo.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.notification.PushMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private MainActivity main;

    private ScheduleListFragment list(String user, String password) {
        main = Screens.signIn(user, password);
        ScheduleListFragment list = (ScheduleListFragment) open(main, R.id.nav_termine);
        waitForText(main, "(3 rows)");
        return list;
    }

    @Test
    public void listIsColouredByDueDateAndFilteredByParkTurbineAndType() {
        ScheduleListFragment list = list("admin", "admin123");
        String screen = waitForText(main, "Termine", "Windpark Marschland | WEA 01", "Prüfung Befahranlage", day(-3),
                "Windpark Nordheide | WEA 01", "Wartung Hauptlager", day(10), "Wartung Getriebe");
        assertTrue(screen.indexOf("Befahranlage") < screen.indexOf("Hauptlager"));
        ListView rows = list.getView().findViewById(R.id.listView_termine);
        assertEquals(main.getColor(R.color.red), colour(rows, 0, R.id.hasFailure));
        assertEquals(main.getColor(R.color.yellow), colour(rows, 1, R.id.hasFailure));
        assertEquals(main.getColor(R.color.green), colour(rows, 2, R.id.hasFailure));

        shadowOf(menuDialog(list, R.id.select_eza)).clickOnItem(2);
        assertFalse(waitForText(main, "(2 rows)", "Wartung Hauptlager", "Wartung Getriebe").contains("Befahranlage"));
        AlertDialog eze = menuDialog(list, R.id.select_eze);
        assertEquals(Arrays.asList("Alle EZE", "WEA 01", "WEA 02"), Arrays.asList(shadowOf(eze).getItems()));
        shadowOf(eze).clickOnItem(2);
        waitForText(main, "(1 rows)", "Wartung Getriebe");

        menuDialog(list, R.id.select_eza).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog type = menuDialog(list, R.id.select_type);
        assertEquals(Arrays.asList("Alle Typen", "Wartung", "Prüfung"), Arrays.asList(shadowOf(type).getItems()));
        shadowOf(type).clickOnItem(2);
        waitForText(main, "(1 rows)", "Prüfung Befahranlage");

        pull(list.swipeRefresh);
        assertTrue(Screens.waitFor(() -> !list.swipeRefresh.isRefreshing()));
        waitForText(main, "(1 rows)", "Prüfung Befahranlage");
    }

    @Test
    public void detailShowsTheHistoryAndDoneAddsTheDueDateToIt() {
        ScheduleListFragment list = list("admin", "admin123");
        tap(list.getView().findViewById(R.id.listView_termine), 1);
        ScheduleDetailFragment detail = (ScheduleDetailFragment) shown(main);
        waitForText(main, "Termine Detail", "Wartung Hauptlager", "Windpark Nordheide", "WEA 01", "(1 rows)", "2 Tage");
        assertTrue(main.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.done).isVisible());
        assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(R.id.done)));
        String screen = waitForText(main, "(2 rows)", day(10), "-10", "2 Tage");
        assertTrue(screen.indexOf(day(10)) < screen.indexOf("2 Tage"));
        main.onBackPressed();
        waitForText(main, "(3 rows)", "Wartung Hauptlager");
        assertFalse(Screens.describe(main).contains(day(10)));
    }

    @Test
    public void pushWithDetailIdOpensThatSchedule() {
        Bundle push = new Bundle();
        push.putString("u", "{\"event_type\":504,\"detail_id\":703}");
        Pushwoosh.getInstance().setLaunchNotification(new PushMessage(push));
        main = Screens.signIn("admin", "admin123");

        assertTrue(shown(main) instanceof ScheduleDetailFragment);
        waitForText(main, "Wartung Getriebe", "Windpark Nordheide", "WEA 02", "(0 rows)");
    }

    @Test
    public void detailOpensOnlyWithTheRightToOpenSchedulesAndDoneOnlyWithTheRightToMarkThem() {
        ScheduleListFragment list = list("monteur", "monteur1");
        tap(list.getView().findViewById(R.id.listView_termine), 0);
        assertTrue(shown(main) instanceof ScheduleListFragment);

        main.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit().putString("com.norritro.options", "78,16,19,57,22,82").commit();
        list = (ScheduleListFragment) open(main, R.id.nav_termine);
        waitForText(main, "(3 rows)");
        tap(list.getView().findViewById(R.id.listView_termine), 0);
        shown(main, ScheduleDetailFragment.class);
        waitForText(main, "Termine Detail", "Prüfung Befahranlage");
        assertFalse(main.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.done).isVisible());
    }
}
