/*
 * Tests for the monthly totals screen, run under Robolectric against the Screens.Portal rule.
 * Before each test, start signs in, opens the screen and waits for the footer label, so every test
 * begins with a loaded list in the shared fields main and totals. Tests either read the screen
 * dump, in which inOrder checks that strings appear in the given order, or edit the portal's reply
 * data and force a reload through a picker dialog. The expected amounts come from the kWh helper,
 * called with the year, the month and the turbine indices to add up.
 */
package app.monthlysummary;

import static com.norritro.weo.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.NumberPicker;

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
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.chart.CydavoChartFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MonthlySummaryTest {
    /**
     * Read once per class, so every test expects the month and year current when the class loads.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 range that the month picker and
     * the subtitle use; March becomes 3 and is formatted as "03".
     */
    private static final int MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private MainActivity main;
    private MonthlySummaryFragment totals;

    @Before
    public void start() {
        // The screen needs a signed-in session, so the sign-in must come before the navigation.
        main = Screens.signIn("admin", "admin123");
        totals = (MonthlySummaryFragment) open(main, R.id.nav_monatssummen);
        // Blocks until the footer label appears, so helpers such as rows() see a populated
        // adapter.
        waitForText(main, "Gesamtsumme:");
    }

    /**
     * getView() is only non-null once the fragment's view exists, which start ensures.
     */
    private ListView rows() {
        return totals.getView().findViewById(R.id.listView_monatssummen);
    }

    /**
     * Fires the menu action as if tapped, then reads the picker from the newest dialog, so it must
     * run right after the dialog opens and before any other dialog appears.
     */
    private NumberPicker picker(int menuId) {
        totals.onOptionsItemSelected(new RoboMenuItem(menuId));
        return ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker1);
    }

    /**
     * Clicks the given button in the newest dialog and asserts that the click closed it. The tests
     * use button1 to apply a choice and button2 to drop it.
     */
    private void confirm(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void monthTotalsAreGroupedByPark() {
        String screen = waitForText(main, "=== MainActivity | Monatssummen", "(9 rows)");
        assertEquals(String.format("%02d.%d", MONTH, YEAR), main.getSupportActionBar().getSubtitle());
        // Each park lists its turbines, then a subtotal over the same indices; the footer adds all
        // four, indices 0 to 3.
        inOrder(screen, "Windpark Nordheide", "WEA 01", kWh(YEAR, MONTH, 0), "WEA 02", kWh(YEAR, MONTH, 1), kWh(YEAR, MONTH, 0, 1),
                "Windpark Marschland", "WEA 01", kWh(YEAR, MONTH, 2), "WEA 02", kWh(YEAR, MONTH, 3), kWh(YEAR, MONTH, 2, 3),
                "Gesamtsumme:", kWh(YEAR, MONTH, 0, 1, 2, 3));
    }

    @Test
    public void aTurbineWithoutProductionAndOneWithNullProductionKeepTheTotalsWhole() throws JSONException {
        // Nordheide's WEA 01 sends no production, its WEA 02 a null one.
        JSONArray days = portal.data().getJSONArray("daily_sums");
        // Edits the portal data in place, so only the next request sees the change; the list
        // already shown still holds the old reply.
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            // Turbine 1 of cydavo 4 loses the key entirely, while turbine 2 keeps the key with
            // JSON null, which covers both missing cases.
            if (day.getInt("cydavo_id") == 4 && day.getInt("number") == 1) day.remove("production");
            if (day.getInt("cydavo_id") == 4 && day.getInt("number") == 2) day.put("production", JSONObject.NULL);
        }
        // Confirming the picker unchanged is only a way to trigger a reload that fetches the
        // edited data.
        picker(R.id.option_datepicker);
        confirm(R.id.button1);
        // The grand total without Nordheide's turbines shows once the new reply is handled.
        assertTrue(Screens.waitFor(() -> totals.footerSumText.getText().toString().equals(kWh(YEAR, MONTH, 2, 3))));
        String screen = waitForText(main, "(9 rows)");
        // Both missing values show as "0 kWh", and so does their subtotal. The grand total
        // therefore equals Marschland's subtotal alone.
        inOrder(screen, "Windpark Nordheide", "WEA 01", "0 kWh", "WEA 02", "0 kWh", "0 kWh",
                "Windpark Marschland", "WEA 01", kWh(YEAR, MONTH, 2), "WEA 02", kWh(YEAR, MONTH, 3), kWh(YEAR, MONTH, 2, 3),
                "Gesamtsumme:", kWh(YEAR, MONTH, 2, 3));
    }

    @Test
    public void parkMonthAndYearChoicesReload() {
        AlertDialog parks = menuDialog(totals, R.id.select_eza);
        // Picks the second entry of the park list and confirms it; the result then shows Nordheide
        // only, in five rows.
        shadowOf(parks).clickOnItem(1);
        parks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String screen = waitForText(main, "(5 rows)", "Windpark Nordheide");
        assertFalse(screen.contains("Marschland"));

        NumberPicker month = picker(R.id.option_datepicker);
        assertEquals(MONTH, month.getValue());
        assertEquals(1, month.getMinValue());
        assertEquals(12, month.getMaxValue());
        // Picks the following month with wrap-around: 5 gives 6, and 12 gives 1.
        month.setValue(MONTH % 12 + 1);
        // button2 drops the choice, so the subtitle still shows the current month.
        confirm(R.id.button2);
        assertEquals(String.format("%02d.%d", MONTH, YEAR), main.getSupportActionBar().getSubtitle());
        picker(R.id.option_datepicker).setValue(MONTH % 12 + 1);
        confirm(R.id.button1);
        assertEquals(String.format("%02d.%d", MONTH % 12 + 1, YEAR), main.getSupportActionBar().getSubtitle());
        // The reload for the chosen month yields a single row and a zero total, which the footer
        // shows as "0 kWh".
        assertTrue(Screens.waitFor(() -> rows().getAdapter().getCount() == 1));
        assertEquals("0 kWh", totals.footerSumText.getText().toString());

        // A year change keeps the month already chosen: the subtitle combines the new month with
        // the previous year.
        picker(R.id.option_yearpicker).setValue(YEAR - 1);
        confirm(R.id.button1);
        assertEquals(String.format("%02d.%d", MONTH % 12 + 1, YEAR - 1), main.getSupportActionBar().getSubtitle());
    }

    @Test
    public void rowOpensTheDetailAndItsChart() {
        // Taps at positions 3 and 8 must not navigate away; only the check on the next line proves
        // this.
        tap(rows(), 3);
        tap(rows(), 8);
        assertTrue(shown(main) instanceof MonthlySummaryFragment);
        // Position 2 is Nordheide's WEA 02 under the grouping shown above, as the detail title
        // confirms.
        tap(rows(), 2);
        assertTrue(shown(main) instanceof MonthSummaryDetailFragment);
        waitForText(main, "WEA 02 | Windpark Nordheide", String.format("%02d.%d", MONTH, YEAR), kWh(YEAR, MONTH, 1));

        shown(main).onOptionsItemSelected(new RoboMenuItem(R.id.show_chart));
        assertTrue(shown(main) instanceof CydavoChartFragment);
        // The chart title puts the park first, while the detail title puts the turbine first.
        waitForText(main, "Windpark Nordheide | WEA 02");
    }
}
