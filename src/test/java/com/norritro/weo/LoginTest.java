package com.norritro.weo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.cydavo.CurrentStatusFragment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The application's shadow records the activities the app starts; getNextStartedActivity takes
     * the next one, or null when none was started.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * The private preferences file that holds the login state; tests read its keys and also seed
     * or clear it before building Login.
     */
    private SharedPreferences auth() {
        return context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE);
    }

    @Test
    public void loginSyncsMasterDataAndOpensTheFirstPermittedSection() {
        MainActivity main = Screens.signIn("admin", "admin123");

        // The token and admin flag are stored as strings, the flag as "true" or "false".
        assertEquals("tok-admin-7f3a", auth().getString("com.norritro.auth", ""));
        assertEquals("true", auth().getString("com.norritro.admin", ""));
        assertEquals("2", Screens.local(context, "SELECT COUNT(*) FROM windparks"));
        assertEquals("4", Screens.local(context, "SELECT COUNT(*) FROM wka"));
        assertEquals("4", Screens.local(context, "SELECT COUNT(*) FROM fault_config"));
        assertEquals("2", Screens.local(context, "SELECT COUNT(*) FROM checklist_templates"));
        assertEquals("0", Screens.local(context, "SELECT COUNT(*) FROM types WHERE language_id=0"));
        assertTrue(Integer.parseInt(Screens.local(context, "SELECT COUNT(*) FROM types WHERE language_id=1")) > 0);
        assertEquals("Aktueller Status", main.getSupportActionBar().getTitle().toString());
        assertTrue(Sections.shown(main) instanceof CurrentStatusFragment);
    }

    @Test
    public void loginReplyWithoutTheAdminFlagSyncsAsANonAdmin() throws Exception {
        Object store = ReflectionHelpers.getField(ReflectionHelpers.getField(portal, "server"), "store");
        ((JSONObject) ReflectionHelpers.getField(store, "data")).getJSONArray("users").getJSONObject(1).remove("admin");

        Screens.signIn("monteur", "monteur1");

        // With the flag missing the stored value is "false", and the options string is stored as
        // the reply gives it.
        assertEquals("false", auth().getString("com.norritro.admin", ""));
        assertEquals("78,16,19,57,22", auth().getString("com.norritro.options", ""));
    }

    @Test
    public void wrongPasswordIsRefusedWithAnAlert() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Screens.type(login, "admin", "falsch");
        login.findViewById(R.id.bLogin).performClick();

        // The alert only appears once the reply is handled on the main looper, so waitFor idles
        // the looper until a dialog exists.
        assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Benutzername oder Passwort falsch...",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused login starts no activity and leaves the user id empty.
        assertNull(app.getNextStartedActivity());
        assertEquals("", auth().getString("com.norritro.user_id", ""));
    }

    @Test
    public void accountNotReleasedIsRefusedWithItsAlertAndNothingIsSynced() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Screens.type(login, "neu", "neu12345");
        login.findViewById(R.id.bLogin).performClick();

        assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Account nicht freigeschaltet! Bitte wenden Sie sich an Ihren Betriebsführer...",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The form stays usable, the preferences stay empty and the parks table stays at 0, which
        // shows the sync never began.
        assertEquals(View.VISIBLE, login.findViewById(R.id.etUsername).getVisibility());
        assertNull(app.getNextStartedActivity());
        assertTrue(auth().getAll().isEmpty());
        assertEquals("0", Screens.local(context, "SELECT COUNT(*) FROM windparks"));
    }

    @Test
    public void aLoginRequestThatCannotReachThePortalOrGetsAnObjectShowsTheFormAgainWithAnAlert() throws Exception {
        String portalOrigin = System.getProperty("weo.origin");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // No portal, then a portal that answers with an object where the app asks for a list.
        for (String elsewhere : new String[] {"http://127.0.0.1:1", Screens.objectReplies()}) {
            // A stored login whose access check (action 31) gets that answer.
            auth().edit().putString("com.norritro.user_id", "1").putString("com.norritro.auth", "tok-admin-7f3a").apply();
            // The origin is switched before Login is built, so the startup access check of the
            // stored login already gets the failing answer.
            System.setProperty("weo.origin", elsewhere);
            showsTheFormAgain(Robolectric.buildActivity(Login.class).setup().get());

            // A typed login that gets it once the step sent at this progress went out (-1: at
            // once), so the options, parks, turbines, fault config, types and templates fail in turn.
            for (int sentAt : new int[] {-1, 0, 12, 25, 50, 80}) {
                // Clearing the stored login makes the next Login show the form instead of
                // resuming.
                auth().edit().clear().apply();
                System.setProperty("weo.origin", portalOrigin);
                Login login = Robolectric.buildActivity(Login.class).setup().get();
                Screens.type(login, "admin", "admin123");
                login.findViewById(R.id.bLogin).performClick();
                // One task at a time, so the next step cannot go out before the answer changes.
                long deadline = System.currentTimeMillis() + 10_000;
                // With sentAt 25, the loop waits until the button is hidden and the bar reads 25,
                // then stops, so the failing address gets the step that follows; -1 skips the
                // loop, so the origin moves right after the click.
                while (sentAt >= 0 && (login.findViewById(R.id.bLogin).getVisibility() == View.VISIBLE || login.progressBar.getProgress() != sentAt)) {
                    // Fails with the progress value if ten seconds pass without the bar reaching
                    // it.
                    assertTrue("no step sent at " + sentAt, System.currentTimeMillis() < deadline);
                    // An idle looper means replies are still on network threads, so it sleeps 5
                    // ms; otherwise it runs exactly one task, so progress is checked after every
                    // step.
                    if (looper.isIdle()) Thread.sleep(5); else looper.runOneTask();
                }
                System.setProperty("weo.origin", elsewhere);
                showsTheFormAgain(login);
            }
        }
    }

    /**
     * Expects the load-failure alert, the login button back, the loading text hidden and no
     * activity started.
     */
    private void showsTheFormAgain(Login login) {
        assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Daten konnten nicht geladen werden! Bitte versuchen Sie es erneut...",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.bLogin).getVisibility());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.loading_text).getVisibility());
        assertNull(app.getNextStartedActivity());
        // Without the reset the old dialog would stay the latest, and the next round's wait would
        // pass at once.
        ShadowAlertDialog.reset();
    }

    @Test
    public void emptyFieldsAskForUsernameAndPassword() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.bLogin).getVisibility());
        // There is no wait after the click: the empty-field alert must show during the click
        // itself, before any request.
        login.findViewById(R.id.bLogin).performClick();

        assertEquals("Benutzername und Passwort angeben!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void storedLoginResumesWithoutTheForm() {
        Screens.signIn("monteur", "monteur1");
        // Blanking the stored options shows whether resuming fetches them again.
        auth().edit().putString("com.norritro.options", "").apply();

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // A stored login hides the form's button from the start.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.bLogin).getVisibility());
        assertTrue(Screens.waitFor(() -> app.peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // The options come back with the same value the sign-in stored, so resuming fetched them
        // anew.
        assertEquals("78,16,19,57,22", auth().getString("com.norritro.options", ""));
    }

    @Test
    public void storedLoginWithoutMobileAccessLogsTheDeviceOut() {
        // A stored user 9 with this token is expected to end in a fresh Login, with both values
        // cleared and the form shown.
        auth().edit().putString("com.norritro.user_id", "9").putString("com.norritro.auth", "tok-revoked").apply();

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertTrue(Screens.waitFor(() -> app.peekNextStartedActivity() != null));

        assertEquals(Login.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals("", auth().getString("com.norritro.user_id", ""));
        assertEquals("", auth().getString("com.norritro.auth", ""));
        assertEquals(View.VISIBLE, login.findViewById(R.id.etUsername).getVisibility());
    }

    @Test
    public void storedLoginOfflineOpensTheMainScreenAtOnce() {
        auth().edit().putString("com.norritro.user_id", "2").apply();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the device look offline to the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Robolectric.buildActivity(Login.class).setup();

        assertEquals("Offline...", ShadowToast.getTextOfLatestToast());
        // No wait is needed: offline, the main screen is started during setup, after a toast.
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
