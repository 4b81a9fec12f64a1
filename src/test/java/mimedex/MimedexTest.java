/*
 * Exercises the Mimedex screens against the portal served by the Screens.Portal rule. The list
 * shows each turbine's production for one day grouped by park, with park subtotals and a total
 * footer. The tests cover the day and park filters, missing and null production, a row's detail
 * and chart, and how the user's options choose between detail and chart. Each test signs in as
 * admin and waits until the adapter has rows. Screens are compared as the newline-joined texts
 * rowTexts collects, which fixes their order and number format.
 */
package mimedex;

import static com.norritro.weo.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.chart.CydavoChartFragment;

@RunWith(RobolectricTestRunner.class)
public class MimedexTest {
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private MainActivity main;
    private ChoiceDialogFragment list;

    @Before
    public void openMimedex() {
        main = Screens.signIn("admin", "admin123");
        list = (ChoiceDialogFragment) open(main, R.id.nav_mimedex);
        assertTrue(Screens.waitFor(() -> list.adapter.getCount() > 0));
    }

    /**
     * Waits for an exact adapter count and returns false on timeout, so each caller asserts the
     * result.
     */
    private boolean rows(int count) {
        return Screens.waitFor(() -> list.adapter.getCount() == count);
    }

    /** The texts of every row of the list, the footer included, as the user scrolls through it. */
    private String rowTexts() {
        // Each row is built through the adapter rather than read from the laid-out children, so
        // rows scrolled out of view are included too.
        ListView listView = list.getView().findViewById(R.id.listView_mimedex);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            texts(listView.getAdapter().getView(i, null, listView), out);
        }
        return out.toString();
    }

    /**
     * A view that is not visible is skipped with its whole subtree, and empty texts are dropped.
     * Hidden fields therefore never appear, and every collected text ends with a newline.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void listShowsTheDayPerParkWithSubtotals() {
        // Today's figures from the portal data are Nordheide 14,000 + 9,000 = 23,000 kWh,
        // Marschland 6,000 + 800 = 6,800 kWh, 29,800 kWh in all.
        assertTrue(rows(8));
        assertEquals("Mimedex", main.getSupportActionBar().getTitle().toString());
        String screen = rowTexts();
        assertEquals(day(0), main.getSupportActionBar().getSubtitle().toString());
        assertTrue(screen, screen.contains("Windpark Nordheide\nWEA 01\nWindpark Nordheide\n14,000 kWh\n100 %\nWEA 02\nWindpark Nordheide\n9,000 kWh\n96 %\n23,000 kWh\n"
                + "Windpark Marschland\nWEA 01\nWindpark Marschland\n6,000 kWh\n27,5 %\nWEA 02\nWindpark Marschland\n800 kWh\n100 %\n6,800 kWh\nGesamtsumme:\n29,800 kWh"));
    }

    @Test
    public void dayAndParksCanBeChosen() {
        list.onOptionsItemSelected(new RoboMenuItem(R.id.option_datepicker));
        pickDate(-1);
        // Yesterday's total is 28,500 + 29,800 + 33,000 + 12,000 = 103,300 kWh.
        assertTrue(Screens.waitFor(() -> list.footerSumText.getText().toString().equals("103,300 kWh")));
        assertEquals(day(-1), main.getSupportActionBar().getSubtitle().toString());

        AlertDialog parks = menuDialog(list, R.id.select_eza);
        shadowOf(parks).clickOnItem(0); // Windpark Marschland, Windpark Nordheide
        parks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With only Marschland confirmed, its header, two turbines and subtotal give 4 rows and
        // 33,000 + 12,000 = 45,000 kWh.
        assertTrue(rows(4));
        String screen = rowTexts();
        assertTrue(screen, screen.contains("Windpark Marschland\nWEA 01\nWindpark Marschland\n33,000 kWh") && !screen.contains("Nordheide"));
        assertTrue(screen, screen.contains("Gesamtsumme:\n45,000 kWh"));

        list.onOptionsItemSelected(new RoboMenuItem(R.id.option_datepicker));
        // The portal data has no records ten days back, so the list empties and the footer falls
        // to "0 kWh".
        pickDate(-10);
        assertTrue(rows(0));
        assertEquals("0 kWh", list.footerSumText.getText().toString());
    }

    @Test
    public void aTurbineWithoutProductionAndOneWithNullProductionKeepTheDayWhole() throws JSONException {
        // today Nordheide's WEA 01 sends no production, Marschland's WEA 02 a null one
        JSONArray days = portal.data().getJSONArray("daily_sums");
        // Records are matched to today by the yyyy-MM-dd prefix of "dataday", and they are changed
        // before the list reloads.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY).format(new Date());
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            if (!day.getString("dataday").startsWith(today)) continue;
            if (day.getInt("cydavo_id") == 4 && day.getInt("number") == 1) day.remove("production");
            if (day.getInt("cydavo_id") == 9 && day.getInt("number") == 2) day.put("production", JSONObject.NULL);
        }
        // Picking today again reloads the changed data. Both the missing and the null production
        // show as 0 kWh and add nothing, so the total is 9,000 + 6,000 = 15,000 with all 8 rows
        // kept.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.option_datepicker));
        pickDate(0);
        assertTrue(Screens.waitFor(() -> list.footerSumText.getText().toString().equals("15,000 kWh")));
        assertTrue(rows(8));
        String screen = rowTexts();
        assertTrue(screen, screen.contains("Windpark Nordheide\nWEA 01\nWindpark Nordheide\n0 kWh\n100 %\nWEA 02\nWindpark Nordheide\n9,000 kWh\n96 %\n9,000 kWh\n"
                + "Windpark Marschland\nWEA 01\nWindpark Marschland\n6,000 kWh\n27,5 %\nWEA 02\nWindpark Marschland\n0 kWh\n100 %\n6,000 kWh\nGesamtsumme:\n15,000 kWh"));
    }

    @Test
    public void rowOpensTheDetailAndItsChart() {
        // on a device west of Berlin the record's day (Berlin midnight) is still shown as that day
        TimeZone zone = TimeZone.getDefault();
        // The zone is changed only around the tap and the fragment's creation and is restored in
        // finally, so later tests keep the host zone. The date must still read day(0).
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        View detail;
        try {
            tap((ListView) list.getView().findViewById(R.id.listView_mimedex), 2);
            detail = shown(main, MimedexDetailFragment.class).getView();
        } finally {
            TimeZone.setDefault(zone);
        }
        // Position 0 is the park row, 1 Nordheide's WEA 01 and 2 its WEA 02, as the titles and
        // productions checked in these tests show.
        assertEquals("WEA 02 | Windpark Nordheide", main.getSupportActionBar().getTitle().toString());
        assertEquals(day(0), text(detail, R.id.date));
        assertEquals("96 %", text(detail, R.id.tech_availability));
        assertEquals("88 %", text(detail, R.id.energetische_availability));
        assertEquals("9,000 kWh", text(detail, R.id.production));
        assertEquals("7.9 m/s", text(detail, R.id.wind));
        assertEquals("14,000 kWh", text(detail, R.id.reference));
        assertEquals("* 4,200 kWh", text(detail, R.id.missing_eisman));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_missing).getVisibility());

        // The chart receives the row's record as a JSON string under "dataString", so its eze_name
        // shows which turbine was passed on.
        shown(main).onOptionsItemSelected(new RoboMenuItem(R.id.show_chart));
        assertTrue(shown(main, CydavoChartFragment.class).getArguments().getString("dataString").contains("\"eze_name\":\"WEA 02\""));
    }

    @Test
    public void optionsDecideBetweenDetailAndChartAndWhatTheDetailShows() {
        SharedPreferences auth = main.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE);
        // As non-admin with options "33,50", the row opens a detail without the availability lines
        // but with the missing-production line. With only "33" left, the same tap opens the chart
        // instead.
        auth.edit().putString("com.norritro.admin", "false").putString("com.norritro.options", "33,50").commit();
        tap((ListView) list.getView().findViewById(R.id.listView_mimedex), 1);
        View detail = shown(main, MimedexDetailFragment.class).getView();
        assertEquals(View.GONE, detail.findViewById(R.id.line_availability).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.linear_constructoravailability).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_missing).getVisibility());
        assertEquals("14,000 kWh", text(detail, R.id.production));

        // Going back gives a list fragment that is read again from the frame, and the test waits
        // for all 8 rows before tapping position 1.
        main.getSupportFragmentManager().popBackStack();
        list = shown(main, ChoiceDialogFragment.class);
        assertTrue(Screens.waitFor(() -> list.adapter.getCount() == 8));
        auth.edit().putString("com.norritro.options", "33").commit();
        tap((ListView) list.getView().findViewById(R.id.listView_mimedex), 1);
        shown(main, CydavoChartFragment.class);
    }
}
