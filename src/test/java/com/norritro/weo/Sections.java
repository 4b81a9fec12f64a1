package com.norritro.weo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.util.ReflectionHelpers;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

/** What the section tests share besides Screens: the drawer, the shown fragment, taps and pulls. */
public class Sections {

    /** Chooses a drawer item as the user does and returns the fragment it shows. */
    public static Fragment open(MainActivity main, int navId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(navId));
        return shown(main);
    }

    /** The fragment in the content frame once pending transactions ran. */
    public static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Waits until the screen shows all the texts. */
    public static String waitForText(MainActivity main, String... texts) {
        String[] screen = {""};
        boolean shown = Screens.waitFor(() -> {
            screen[0] = Screens.describe(main);
            for (String text : texts) {
                if (!screen[0].contains(text)) return false;
            }
            return true;
        });
        assertTrue("expected " + String.join(", ", texts) + " in\n" + screen[0], shown);
        return screen[0];
    }

    /** Asserts that the texts appear on the screen in this order. */
    public static void inOrder(String screen, String... texts) {
        int at = 0;
        for (String text : texts) {
            at = screen.indexOf(text, at);
            assertTrue("expected " + text + " next in\n" + screen, at >= 0);
            at += text.length();
        }
    }

    /** Taps the list row at position. */
    public static void tap(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The background colour of a view in the shown list row at position. */
    public static int colour(ListView list, int position, int viewId) {
        return ((ColorDrawable) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(viewId).getBackground()).getColor();
    }

    /** Pulls the list down: runs the layout's refresh listener as the gesture does. */
    public static void pull(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
    }

    /** Daily production in portal-data.json of 4/1, 4/2, 9/1 and 9/2 two days ago, yesterday and today. */
    private static final int[][] PRODUCTION = {{32000, 28500, 14000}, {30500, 29800, 9000}, {36000, 33000, 6000}, {0, 12000, 800}};

    /** The data file's production of those turbines in a year, or a month (1-12) of it, as the lists show it. */
    public static String kWh(int year, int month, int... turbines) {
        int sum = 0;
        for (int back = 0; back < 3; back++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, back - 2);
            if (day.get(Calendar.YEAR) != year || month > 0 && day.get(Calendar.MONTH) + 1 != month) continue;
            for (int turbine : turbines) sum += PRODUCTION[turbine][back];
        }
        return NumberFormat.getInstance(Locale.getDefault()).format(sum) + " kWh";
    }
}
