package com.norritro.weo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.norritro.weo.Widget.WidgetStatus.WidgetStatus;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.badge.PushwooshBadge;
import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.cydavo.StatusDetailFragment;
import app.cysadex.CysaDexEditFragment;
import app.contacts.ContactsFragment;
import app.notification.NotificationDetailFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The bundle carries header, title and, under "u", the custom JSON from which the app reads
     * event_type and the ids.
     */
    private static PushMessage push(String header, String title, String custom) {
        Bundle data = new Bundle();
        data.putString("header", header);
        data.putString("title", title);
        data.putString("u", custom);
        return new PushMessage(data);
    }

    @Test
    public void drawerShowsOnlyThePermittedSections() {
        // The monteur user is expected to see exactly these four of the eight checked sections.
        MainActivity main = Screens.signIn("monteur", "monteur1");
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();

        assertTrue(menu.findItem(R.id.nav_aktueller_status).isVisible());
        assertTrue(menu.findItem(R.id.nav_lebenslaufakte).isVisible());
        assertTrue(menu.findItem(R.id.nav_termine).isVisible());
        assertTrue(menu.findItem(R.id.nav_documents).isVisible());
        assertFalse(menu.findItem(R.id.nav_jalsaria).isVisible());
        assertFalse(menu.findItem(R.id.nav_map).isVisible());
        assertFalse(menu.findItem(R.id.nav_contacts).isVisible());
        assertFalse(menu.findItem(R.id.nav_mimedex).isVisible());
    }

    @Test
    public void drawerItemOpensItsSectionAndBackReturnsOnlyAfterClosingTheDrawer() {
        MainActivity main = Screens.signIn("admin", "admin123");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Passing false skips the animation, so the drawer is open at once and back presses see
        // that state.
        drawer.openDrawer(GravityCompat.START, false);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();

        main.onNavigationItemSelected(menu.findItem(R.id.nav_contacts));
        // The condition is always true, so this just idles the main looper once and lets the
        // fragment transaction commit.
        Screens.waitFor(() -> true);
        assertTrue(Sections.shown(main) instanceof ContactsFragment);
        assertEquals("Kontakte", main.getSupportActionBar().getTitle().toString());
        // Opening a section from the drawer adds a back stack entry, giving two.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());

        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it, so the stack keeps two entries.
        main.onBackPressed();
        Screens.waitFor(() -> true);
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        drawer.closeDrawer(GravityCompat.START, false);
        // With the drawer closed, back pops one entry.
        main.onBackPressed();
        Screens.waitFor(() -> true);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void logoutDropsTheDeviceAndTheLocalDataAndShowsTheLoginForm() throws Exception {
        MainActivity main = Screens.signIn("admin", "admin123");
        Object store = ReflectionHelpers.getField(ReflectionHelpers.getField(portal, "server"), "store");
        JSONArray devices = ((JSONObject) ReflectionHelpers.getField(store, "data")).getJSONArray("devices");
        // Waiting until this device's hwid is registered keeps the later removal check from
        // passing trivially.
        assertTrue(Screens.waitFor(() -> devices.toString().contains(Pushwoosh.getInstance().getHwid())));

        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_logout));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertTrue(Screens.waitFor(() -> app.peekNextStartedActivity() != null));
        // Login is built with the intent that logout started, so it gets whatever extras logout
        // put on it.
        Login login = Robolectric.buildActivity(Login.class, app.getNextStartedActivity()).setup().get();

        assertEquals(View.VISIBLE, login.findViewById(R.id.etUsername).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.bLogin).getVisibility());
        assertFalse(devices.toString().contains(Pushwoosh.getInstance().getHwid()));
        // Logout leaves no database file behind and blanks the stored token.
        assertEquals(0, context.databaseList().length);
        assertEquals("", context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).getString("com.norritro.auth", ""));
    }

    @Test
    public void openedPushRoutesToItsDetailScreen() throws Exception {
        Screens.signIn("admin", "admin123");
        // The open is handled through the extension declared in the manifest; it toasts "header |
        // title" and starts Login with the push event extra.
        NotificationServiceExtension.fromManifest(context).handleNotificationOpened(context,
                push("Status", "WEA 02", "{\"event_type\":503,\"main_value_id\":9,\"value_id\":2}"));
        assertEquals("Status | WEA 02", ShadowToast.getTextOfLatestToast());
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.hasExtra(Pushwoosh.PUSH_RECEIVE_EVENT));

        // Built without that intent, the main screen still opens the status detail for the opened
        // push; its data loads later, hence the wait, and it is the first screen, so the back
        // stack stays empty.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StatusDetailFragment detail = (StatusDetailFragment) Sections.shown(main);
        assertTrue(Screens.waitFor(() -> detail.data.has("eza_name")));
        assertEquals("Windpark Marschland", detail.data.getString("eza_name"));
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());

        // event_type 510 opens the notification detail, which gets the custom JSON as the
        // "dataString" argument with event_id 802 in it.
        Pushwoosh.getInstance().setLaunchNotification(push("Info", "x", "{\"event_type\":510,\"event_id\":802}"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment event = Sections.shown(main);
        assertTrue(event instanceof NotificationDetailFragment);
        assertEquals(802, new JSONObject(event.getArguments().getString("dataString")).getInt("event_id"));

        // An event type the routing does not know leaves no section shown.
        Pushwoosh.getInstance().setLaunchNotification(push("Info", "x", "{\"event_type\":999}"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(Sections.shown(main));
    }

    @Test
    public void mainScreenRegistersThePushDeviceForTheUserAndClearsTheBadge() {
        // The badge is set beforehand so that clearing it to 0 can be seen.
        PushwooshBadge.setBadgeNumber(5);
        MainActivity main = Screens.signIn("monteur", "monteur1");

        // The push user id is the signed-in user's id, "2" for monteur, and a push token exists.
        assertEquals("2", Pushwoosh.getInstance().getUserId());
        assertTrue(Pushwoosh.getInstance().getPushToken() != null);
        assertEquals(0, PushwooshBadge.getBadgeNumber());

        // A new intent carrying the push event extra makes the main screen show this toast.
        main.onNewIntent(new Intent().putExtra(Pushwoosh.PUSH_RECEIVE_EVENT, "{}"));
        assertEquals("HABE EXTRA Informationen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedErrorOpensTheLogbookEditorWithIt() throws Exception {
        MainActivity main = Screens.signIn("admin", "admin123");
        JSONObject error = new JSONObject("{\"cydavo_id\":9,\"number\":1,\"err_start_errorcode\":\"12\"}");

        // The editor is expected to open with the picked error; both are compared as JSON text,
        // since org.json objects do not compare by value.
        main.onErrorAction(error);
        Screens.waitFor(() -> true);

        CysaDexEditFragment editor = (CysaDexEditFragment) Sections.shown(main);
        assertEquals(error.toString(), editor.initialData.toString());
    }

    @Test
    public void widgetCountsTheTurbinesPerAvailability() {
        Screens.signIn("admin", "admin123");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // The widget is made for the status provider and its layout, then updated directly with
        // its id.
        int id = widgets.createWidget(WidgetStatus.class, R.layout.widgetstatus);
        new WidgetStatus().onUpdate(context, AppWidgetManager.getInstance(context), new int[]{id});

        // The counts arrive later, so this waits for the warning count, then expects 1 in each of
        // four availability buttons and 0 in maintenance.
        assertTrue(Screens.waitFor(() -> "1".equals(((TextView) widgets.getViewFor(id).findViewById(R.id.button_warning)).getText().toString())));
        View view = widgets.getViewFor(id);
        assertEquals("1", ((TextView) view.findViewById(R.id.button_not_available)).getText().toString());
        assertEquals("1", ((TextView) view.findViewById(R.id.button_available_stands)).getText().toString());
        assertEquals("1", ((TextView) view.findViewById(R.id.button_available)).getText().toString());
        assertEquals("0", ((TextView) view.findViewById(R.id.button_maintenance)).getText().toString());
    }
}
