package com.norritro.weo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.util.ReflectionHelpers;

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

    /** Taps the list row at position. */
    public static void tap(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down: runs the layout's refresh listener as the gesture does. */
    public static void pull(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
    }
}
