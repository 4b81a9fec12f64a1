/*
 * Robolectric tests for the status detail screen of one turbine. It is reached either by tapping a
 * row of the status list or by opening a push notification and then starting a fresh MainActivity.
 * The tests check the shown values, how the grid operation falls back between operators, and the
 * registration block. They also cover the step to the turbine's error list, the map intent for
 * navigation and the chart menu item for each user.
 */
package app.cydavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;
import com.norritro.weo.Sections;
import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.errorlist.ErrorListFragment;

@RunWith(RobolectricTestRunner.class)
public class StatusDetailTest {
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private MainActivity main;

    /** Signs in, taps the status row with this title and waits for the detail screen. */
    private StatusDetailFragment openDetail(String user, String password, String title) {
        main = Screens.signIn(user, password);
        ListView list = main.findViewById(R.id.listView_aktuellerstatus);
        // Waits for all four rows, so the tap can find the title.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
        Sections.tap(list, title);
        return Sections.shown(main, StatusDetailFragment.class);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * For fields that may fill later than the screen itself. The result of waitFor is ignored, and
     * the assertEquals reports a mismatch.
     */
    private void waitForText(int id, String expected) {
        Screens.waitFor(() -> expected.equals(text(id)));
        assertEquals(expected, text(id));
    }

    @Test
    public void detailShowsStatusServiceRegistrationAndGridOperation() {
        openDetail("admin", "admin123", "WEA 02 | Windpark Nordheide");

        assertEquals("Status Detail", main.getSupportActionBar().getTitle().toString());
        assertEquals("Windpark Nordheide", text(R.id.eza_name));
        assertEquals("WEA 02", text(R.id.eze_name));
        assertEquals("900 kW", text(R.id.power));
        // The detail writes wind with a decimal comma, "7,9 m/s", while the list row wrote "8.4
        // m/s".
        assertEquals("7,9 m/s", text(R.id.wind));
        assertEquals("235 °", text(R.id.wind_dir));
        assertEquals("60 %", text(R.id.setpoint));
        assertEquals("warn:3", text(R.id.errorcode));
        assertEquals("Warnung", text(R.id.availability));
        // activities_id -> action 27
        waitForText(R.id.anmeldung_team, "Team Nord");
        assertEquals("Petra Lange", text(R.id.anmeldung_monteur));
        // grid_key1 -> operator "shn"; a "DV_" requestor shows the bottleneck instead
        waitForText(R.id.operation_id, "EM-2024-0815");
        assertEquals("UW Nordheide 110 kV", text(R.id.setpoint_origin));
        // For admin the operation row and the grid block are visible. For the monteur user,
        // errorListOpensForTheTurbine asserts that the grid block is not shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.row_operation_id).getVisibility());
        assertTrue(main.findViewById(R.id.detail_eisman).isShown());
    }

    @Test
    public void gridOperationFallsBackFromShnToAva() {
        openDetail("admin", "admin123", "WEA 01 | Windpark Nordheide");

        waitForText(R.id.operation_id, "EM-2024-0816");
        assertEquals("Netzleitstelle Mitte", text(R.id.setpoint_origin));
        assertEquals("Netzausfall", text(R.id.log_event));
        assertEquals("Verfügbar", text(R.id.availability));
        // This turbine has no registration, so the whole registration block is GONE.
        assertEquals(View.GONE, main.findViewById(R.id.detail_anmeldung).getVisibility());
    }

    @Test
    public void pushOpensTheDetailFetchedByIdsAndFallsBackToEdi() {
        Screens.signIn("admin", "admin123");
        Bundle push = new Bundle();
        push.putString("header", "Abregelung");
        push.putString("title", "WEA 01");
        // The "u" payload carries the event type and the ids the detail is fetched by; value_id is
        // 1 here.
        push.putString("u", "{\"event_type\":521,\"main_value_id\":9,\"value_id\":1}");
        // The notification is handled first, and the activity built afterwards is the one that
        // shows the detail.
        NotificationServiceExtension.fromManifest(RuntimeEnvironment.getApplication())
                .handleNotificationOpened(RuntimeEnvironment.getApplication(), new PushMessage(push));

        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Sections.shown(main, StatusDetailFragment.class);
        waitForText(R.id.eza_name, "Windpark Marschland");
        assertEquals("stop:12", text(R.id.errorcode));
        assertEquals("Nicht Verfügbar", text(R.id.availability));
        // no setpoint, autohint_type 1: shn and ava know the grid key not, edi does
        waitForText(R.id.operation_id, "EM-2024-0817");
        assertEquals("Netzleitstelle West", text(R.id.setpoint_origin));
    }

    @Test
    public void pushWithoutValueIdOpensAnEmptyDetailWithoutNavigation() {
        Screens.signIn("admin", "admin123");
        Bundle push = new Bundle();
        push.putString("header", "Status");
        push.putString("title", "WEA 01");
        // Without main_value_id and value_id the detail opens with empty fields, and the
        // navigation menu item is disabled.
        push.putString("u", "{\"event_type\":503}");
        NotificationServiceExtension.fromManifest(RuntimeEnvironment.getApplication())
                .handleNotificationOpened(RuntimeEnvironment.getApplication(), new PushMessage(push));

        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Sections.shown(main, StatusDetailFragment.class);
        assertEquals("", text(R.id.eza_name));
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.start_navigation).isEnabled());
    }

    @Test
    public void errorListOpensForTheTurbine() {
        StatusDetailFragment detail = openDetail("monteur", "monteur1", "WEA 02 | Windpark Nordheide");
        assertFalse(main.findViewById(R.id.detail_eisman).isShown());

        main.findViewById(R.id.row_errorlist).performClick();

        ErrorListFragment errors = Sections.shown(main, ErrorListFragment.class);
        assertTrue(main.getSupportActionBar().getTitle().toString().startsWith("Fehlerliste"));
        // The error list receives the same dataString argument as the detail it came from.
        assertEquals(detail.getArguments().getString("dataString"), errors.getArguments().getString("dataString"));
        Sections.waitForText(main, "312:3 | Pitch Abweichung");
    }

    @Test
    public void navigationStartsAMapAppAtTheTurbine() {
        openDetail("monteur", "monteur1", "WEA 02 | Windpark Nordheide");

        Sections.tap(main, R.id.start_navigation);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The geo URI puts the turbine's coordinates first. It repeats them in the URL-encoded
        // label with the park and turbine name, using %2C for the comma and %20 for spaces, and
        // sets zoom 16.
        assertEquals("geo:53.403,9.956?q=53.403%2C9.956(Windpark%20Nordheide%20WEA%2002)&z=16", intent.getData().toString());
    }

    @Test
    public void chartItemIsHiddenForAdminsAndOption24() {
        // The same test opens the detail twice, signing in again as the other user. The chart item
        // is visible for monteur and hidden for admin.
        openDetail("monteur", "monteur1", "WEA 02 | Windpark Nordheide");
        assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.show_chart).isVisible());

        openDetail("admin", "admin123", "WEA 02 | Windpark Nordheide");
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.show_chart).isVisible());
    }
}
