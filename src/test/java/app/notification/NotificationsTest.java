/*
 * Tests for the notification list and its detail view, run against the Screens.Portal rule. The
 * list() helper signs in, opens the list and waits for its two entries, one "Störung" and one
 * "Wartung"; it also sets the field main, so tests must call it before using main. The tests cover
 * the unread, read and all filters, pull-to-refresh (including a refused reload), marking an entry
 * read by opening it, opening an entry straight from a push payload, and deleting from the detail
 * view.
 */
package app.notification;

import static com.norritro.weo.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private MainActivity main;

    private NotificationsFragment list() {
        main = Screens.signIn("admin", "admin123");
        NotificationsFragment list = (NotificationsFragment) open(main, R.id.nav_notifications);
        waitForText(main, "(2 rows)", "Störung", "Wartung");
        return list;
    }

    private ListView rows(NotificationsFragment list) {
        return list.getView().findViewById(R.id.listView_notifications);
    }

    /**
     * Reads the colour of the title text, which marks whether an entry is still active. getChildAt
     * indexes visible child views, which matches adapter positions only while the list fits on
     * screen, as it does with two rows.
     */
    private int title(NotificationsFragment list, int position) {
        return rows(list).getChildAt(position).<TextView>findViewById(R.id.title).getCurrentTextColor();
    }

    @Test
    public void listFiltersByStatusAndReloadsOnPull() {
        NotificationsFragment list = list();
        String screen = waitForText(main, "Benachrichtigungen", "Windpark Marschland | WEA 01", "Windpark Nordheide | WEA 01");
        assertTrue(screen, screen.indexOf("Störung") < screen.indexOf("Wartung"));
        // Row 0 is the active entry and shows the teal colour; the other entry is grey. After the
        // first is opened, the unread filter later shows zero rows.
        assertEquals(Color.parseColor("#0faaa2"), title(list, 0));
        assertEquals(Color.GRAY, title(list, 1));

        // The unread filter keeps only the active "Störung" entry, and the read filter keeps only
        // "Wartung".
        list.onOptionsItemSelected(new RoboMenuItem(R.id.unread));
        assertFalse(waitForText(main, "(1 rows)", "Störung").contains("Wartung"));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.read));
        assertFalse(waitForText(main, "(1 rows)", "Wartung").contains("Störung"));

        // The reload must keep the read filter chosen before it.
        pull(list.swipeContainer);
        assertTrue(Screens.waitFor(() -> !list.swipeContainer.isRefreshing()));
        assertFalse(waitForText(main, "(1 rows)", "Wartung").contains("Störung"));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.all));
        waitForText(main, "(2 rows)");

        // A reload the portal refuses (a login it no longer knows) stops the spinner and keeps the list.
        main.getSharedPreferences("com.norritro.userAuth", 0).edit().putString("com.norritro.auth", "abgelaufen").apply();
        pull(list.swipeContainer);
        assertTrue(Screens.waitFor(() -> !list.swipeContainer.isRefreshing()));
        toldLoadFailed();
        // After the failed reload, both rows are still shown.
        waitForText(main, "(2 rows)");
    }

    @Test
    public void openingANotificationMarksItReadAndShowsIt() {
        NotificationsFragment list = list();
        assertTrue(list.adapter.getItem(0).active);
        // Opening the detail is what clears the entry's active flag.
        tap(rows(list), 0);

        NotificationDetailFragment detail = (NotificationDetailFragment) shown(main);
        waitForText(main, "Benachrichtigungen Detail", "Windpark Marschland", "WEA 01", "Störung", "Getriebeöl Temperatur zu hoch");
        assertEquals(View.VISIBLE, detail.linearDateOnView.getVisibility());
        // An entry with a single date shows a date row formatted as day.month.year and hides the
        // from and to rows.
        assertTrue(detail.dateOnView.getText().toString().matches("\\d\\d\\.\\d\\d\\.\\d{4} 06:40:00"));
        assertEquals(View.GONE, detail.linearFromView.getVisibility());
        assertEquals(View.GONE, detail.linearToView.getVisibility());

        // Going back rebuilds the list, so a new fragment instance is read as again.
        main.onBackPressed();
        NotificationsFragment again = (NotificationsFragment) shown(main);
        waitForText(main, "(2 rows)");
        assertFalse(again.adapter.getItem(0).active);
        again.onOptionsItemSelected(new RoboMenuItem(R.id.unread));
        waitForText(main, "(0 rows)");
    }

    @Test
    public void pushWithEventIdOpensThatNotification() {
        Bundle push = new Bundle();
        // The push extra "u" carries JSON with the event id. Setting it as the launch notification
        // before sign-in makes the app open that event's detail directly instead of the list.
        push.putString("u", "{\"event_type\":505,\"event_id\":802}");
        Pushwoosh.getInstance().setLaunchNotification(new PushMessage(push));
        main = Screens.signIn("admin", "admin123");

        NotificationDetailFragment detail = (NotificationDetailFragment) shown(main);
        waitForText(main, "Windpark Nordheide", "Wartung abgeschlossen", "08:00:00", "15:30:00");
        assertEquals(Integer.valueOf(802), detail.eventId);
        // This event is a time range, so the to row shows and the single-date row is hidden.
        assertEquals(View.GONE, detail.linearDateOnView.getVisibility());
        assertEquals(View.VISIBLE, detail.linearToView.getVisibility());
    }

    @Test
    public void deletingANotificationReturnsToTheListWithoutIt() {
        NotificationsFragment list = list();
        tap(rows(list), 1);
        NotificationDetailFragment detail = (NotificationDetailFragment) shown(main);
        waitForText(main, "Wartung abgeschlossen");

        // true means the delete menu action was handled.
        assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(R.id.delete)));
        // Waits until the list replaces the detail view.
        shown(main, NotificationsFragment.class);
        assertFalse(waitForText(main, "(1 rows)", "Störung").contains("Wartung"));
    }
}
