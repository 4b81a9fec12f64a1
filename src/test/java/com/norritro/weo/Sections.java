package com.norritro.weo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/**
 * What the section tests share besides Screens: the drawer, the shown fragment, rows, taps, menus,
 * pickers and pulls, and the dates and sums the screens show.
 */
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

    /** Waits until the content frame shows a fragment of the type with its view, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        assertTrue(type.getSimpleName() + " not shown", Screens.waitFor(() -> type.isInstance(shown(main)) && shown(main).getView() != null));
        return (T) shown(main);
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

    /** Taps the list row holding the text. */
    public static void tap(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (holds(list.getAdapter().getView(i, null, list), text)) {
                tap(list, i);
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /** The shown row of the list holding the text, or null. */
    public static View row(ListView list, String text) {
        Screens.waitFor(() -> !list.isLayoutRequested());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The texts of a list row, joined by "/". */
    public static String rowTexts(ListView list, int position) {
        StringBuilder out = new StringBuilder();
        texts(list.getAdapter().getView(position, null, list), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(out.length() > 0 ? "/" : "").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The text of the text view with this id inside the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The background colour of a view in the shown list row at position. */
    public static int colour(ListView list, int position, int viewId) {
        return ((ColorDrawable) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(viewId).getBackground()).getColor();
    }

    /** Taps an item of the toolbar menu as the user does. */
    public static void tap(MainActivity main, int menuId) {
        assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(menuId, 0));
    }

    /** Chooses an item of the fragment's menu and returns the dialog it opens. */
    public static AlertDialog menuDialog(Fragment fragment, int menuId) {
        ShadowAlertDialog.reset();
        assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(menuId)));
        assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Chooses the spinner's entry with this name. */
    public static void select(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(name)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /** In the date picker that opens, sets the day offset days from today and confirms it. */
    public static void pickDate(int offset) {
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing()));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the time field and sets the time in the picker it opens. */
    public static void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The day offset days from today as the screens show it. */
    public static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(calendar.getTime());
    }

    /**
     * Waits until the picture is in the view. Picasso hands its results over in batches a moment
     * later, so the clock moves on while waiting.
     */
    public static boolean loaded(ImageView image) {
        return Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() != null;
        });
    }

    /** Pulls the list down: runs the layout's refresh listener as the gesture does. */
    public static void pull(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
    }

    /** Asserts that the user was told the last load failed, and clears the message for the next check. */
    public static void toldLoadFailed() {
        assertEquals("Daten konnten nicht geladen werden! Bitte versuchen Sie es erneut...", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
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
