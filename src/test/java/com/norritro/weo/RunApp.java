package com.norritro.weo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/**
 * The start (README): the host's part only. It starts the backend stand-in, launches Login as the
 * launcher does and prints the screen; given -Dapp.user and -Dapp.password it types them, presses
 * the login button and prints each screen it reaches. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        PortalServer server = Screens.startPortal();
        try {
            Activity screen = Robolectric.buildActivity(Login.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            System.out.println(Screens.describe(screen));
            String user = System.getProperty("app.user");
            if (user == null) return;
            Screens.type((Login) screen, user, System.getProperty("app.password", ""));
            screen.findViewById(R.id.bLogin).performClick();
            while (screen != null) {
                Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
                System.out.println(Screens.describe(screen));
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                screen = next == null ? null : Robolectric.buildActivity(activityClass(next), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
