package com.norritro.weo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.loopj.android.http.RequestHandle;

import com.pushwoosh.Pushwoosh;
import com.squareup.picasso.PicassoProvider;

import api.ApiClient;
import database.DatabaseHelper;
import portal.PortalServer;

/**
 * What the tests and the start share: waiting while the app talks to the backend stand-in, the
 * text of a screen as a user sees it, and what the app stored locally.
 */
public class Screens {

    /**
     * Does the host's part before the app runs, as a device would (spinners report a selection
     * after layout, the manifest's Picasso provider is created, no database helper or launch push
     * of an earlier run is left), then starts the backend stand-in and points the app at it.
     */
    public static PortalServer startPortal() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.norritro.weo.com.squareup.picasso");
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        Pushwoosh.getInstance().setLaunchNotification(null);
        PortalServer portal = PortalServer.start(null);
        System.setProperty("weo.origin", portal.origin());
        return portal;
    }

    /** The backend stand-in for each test of a class: started as startPortal does, stopped after the test. */
    public static class Portal extends ExternalResource {
        private PortalServer server;

        @Override
        protected void before() {
            server = startPortal();
        }

        @Override
        protected void after() {
            server.stop();
        }

        /** The stand-in's data, which it answers from; a test may change it before the app asks. */
        public JSONObject data() {
            return ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), "data");
        }
    }

    /**
     * The address of a backend whose replies are JSON objects where the app asks for lists: the
     * stand-in's operations page, whatever the app sends it.
     */
    public static String objectReplies() {
        return System.getProperty("weo.origin") + "/we/portal/app/operations.asp?";
    }

    /** Logs in through the login form as a user does and returns the main screen it opens. */
    public static MainActivity signIn(String user, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, user, password);
        login.findViewById(R.id.bLogin).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        if (!waitFor(() -> app.peekNextStartedActivity() != null)) {
            throw new AssertionError("login did not open the main screen");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Types username and password into the login form. */
    public static void type(Login login, String user, String password) {
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.etPasswort)).setText(password);
    }

    /** Runs the main looper until the condition holds, at most ten seconds; true if it held. */
    public static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Runs the main looper until every request the app sent through ApiClient is answered and its
     * reply handled, with no new request sent meanwhile; true if that came within ten seconds.
     */
    public static boolean settle() {
        Map<?, List<RequestHandle>> requests = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(ApiClient.class, "client"), "requestMap");
        // The requests found all answered, with no reply still being parsed, at the previous check,
        // and how many checks in a row found that: their replies were handled since.
        Object[] answered = {null};
        int[] quiet = {0};
        return waitFor(() -> {
            List<RequestHandle> sent = new ArrayList<>();
            requests.values().forEach(sent::addAll);
            boolean done = sent.stream().allMatch(RequestHandle::isFinished) && !parsing();
            quiet[0] = done && sent.equals(answered[0]) ? quiet[0] + 1 : 0;
            answered[0] = done ? sent : null;
            return quiet[0] >= 5;
        });
    }

    /**
     * Whether a reply is still parsed: loopj's JSON handlers parse on a thread of their own and then
     * post the result to the main looper.
     */
    private static boolean parsing() {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith("com.loopj.android.http.JsonHttpResponseHandler")));
    }

    /** The title and every shown text of the activity's window, one per line. */
    public static String describe(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder("=== " + activity.getClass().getSimpleName());
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            out.append(" | ").append(((AppCompatActivity) activity).getSupportActionBar().getTitle());
        }
        out.append('\n');
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("--- dialog\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("--- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            ShadowToast.reset();
        }
        return out.toString();
    }

    /** First column of the first row of a query on the app's local database, as text. */
    public static String local(Context context, String sql, String... args) {
        Cursor cursor = new DatabaseHelper(context).getReadableDatabase().rawQuery(sql, args);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            out.append("[").append(edit.getText().length() > 0 ? edit.getText() : edit.getHint()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            out.append("(").append(((AdapterView<?>) view).getAdapter().getCount()).append(" rows)\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
