/*
 * Drives the annual totals screen under Robolectric against the portal rule's JSON data for the
 * current year. It covers rows grouped by park with turbine lines, subtotals and a grand total,
 * the handling of missing or null daily values, and the park and year choices that reload the
 * list. It also covers navigation from a row to the detail or the chart, depending on the user's
 * rights. Expected energy texts come from the kWh helper, so the tests follow what the fixture
 * holds rather than fixed numbers.
 */
package ui.yearlysums;

import static com.norritro.weo.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import app.chart.CydavoChartFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AnnualTotalsTest {
    /**
     * Read once when the class loads; the screen and the year picker are expected to start at this
     * year.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private MainActivity main;

    private AnnualTotalsFragment totals(String user, String password) {
        main = Screens.signIn(user, password);
        AnnualTotalsFragment totals = (AnnualTotalsFragment) open(main, R.id.nav_jahressummen);
        waitForText(main, "Gesamtsumme:");
        return totals;
    }

    private ListView rows(AnnualTotalsFragment totals) {
        return totals.getView().findViewById(R.id.listView_jahressummen);
    }

    @Test
    public void totalsAreGroupedByParkWithSubtotalsAndAGrandTotal() {
        AnnualTotalsFragment totals = totals("admin", "admin123");
        String screen = waitForText(main, "=== MainActivity | " + YEAR, "(9 rows)");
        // There are nine rows: for each park a header, two turbines and a subtotal, then one last
        // row; the grand total is the sum over all four turbines.
        inOrder(screen, "Windpark Nordheide", "WEA 01", kWh(YEAR, 0, 0), "WEA 02", kWh(YEAR, 0, 1), kWh(YEAR, 0, 0, 1),
                "Windpark Marschland", "WEA 01", kWh(YEAR, 0, 2), "WEA 02", kWh(YEAR, 0, 3), "100 %", kWh(YEAR, 0, 2, 3),
                "Gesamtsumme:", kWh(YEAR, 0, 0, 1, 2, 3));
        // Rows 5 and 6 are Marschland's turbines: WEA 02 at 100 % shows green availability, and
        // WEA 01 shows red.
        assertEquals(main.getColor(R.color.red), colour(rows(totals), 5, R.id.indiavailability));
        assertEquals(main.getColor(R.color.green), colour(rows(totals), 6, R.id.indiavailability));
    }

    @Test
    public void aTurbineWithoutProductionAndOneWithNullValuesKeepTheTotalsAndTheDetailWhole() throws JSONException {
        // Nordheide's WEA 01 sends no production, its WEA 02 null production, wind and consumption.
        JSONArray days = portal.data().getJSONArray("daily_sums");
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            if (day.getInt("cydavo_id") == 4 && day.getInt("number") == 1) day.remove("production");
            if (day.getInt("cydavo_id") == 4 && day.getInt("number") == 2) day.put("production", JSONObject.NULL).put("wind_avg", JSONObject.NULL).put("consumption", JSONObject.NULL);
        }
        AnnualTotalsFragment totals = totals("admin", "admin123");
        String screen = waitForText(main, "(9 rows)");
        // Both Nordheide turbines count as 0 kWh, so the grand total equals Marschland's subtotal.
        inOrder(screen, "Windpark Nordheide", "WEA 01", "0 kWh", "WEA 02", "0 kWh", "0 kWh",
                "Windpark Marschland", "WEA 01", kWh(YEAR, 0, 2), "WEA 02", kWh(YEAR, 0, 3), kWh(YEAR, 0, 2, 3),
                "Gesamtsumme:", kWh(YEAR, 0, 2, 3));

        tap(rows(totals), 2);
        View detail = shown(main, YearlySumsDetailFragment.class).getView();
        waitForText(main, "WEA 02 | Windpark Nordheide");
        // In the detail, the null values show as empty text rather than 0, while missing_repair
        // still reads 0 kWh.
        assertEquals("", text(detail, R.id.production) + text(detail, R.id.wind) + text(detail, R.id.consumption));
        assertEquals("0 kWh", text(detail, R.id.missing_repair));
    }

    @Test
    public void parkChoiceAndYearPickerReload() {
        AnnualTotalsFragment totals = totals("admin", "admin123");
        AlertDialog parks = menuDialog(totals, R.id.select_eza);
        assertEquals(Arrays.asList("Windpark Marschland", "Windpark Nordheide"), Arrays.asList(shadowOf(parks).getItems()));
        shadowOf(parks).clickOnItem(0);
        // Item 0 is Marschland; confirming with the positive button reloads the list with that
        // park alone, five rows.
        parks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String screen = waitForText(main, "(5 rows)", "Windpark Marschland");
        assertFalse(screen.contains("Nordheide"));
        inOrder(screen, kWh(YEAR, 0, 2, 3), "Gesamtsumme:", kWh(YEAR, 0, 2, 3));

        totals.onOptionsItemSelected(new RoboMenuItem(R.id.option_yearpicker));
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker year = dialog.findViewById(R.id.numberPicker1);
        assertEquals(YEAR, year.getValue());
        // The picker offers the twenty years before the current one plus the current year, and
        // starts at the current year.
        assertEquals(YEAR - 20, year.getMinValue());
        assertEquals(YEAR, year.getMaxValue());
        year.setValue(YEAR - 1);
        dialog.findViewById(R.id.button1).performClick();
        waitForText(main, "=== MainActivity | " + (YEAR - 1));
        assertFalse(dialog.isShowing());
        // The fixture may hold no data for last year: a 0 kWh total means only the single last
        // row, otherwise Marschland's five rows again, since the park choice outlives the year
        // change.
        int rows = kWh(YEAR - 1, 0, 2, 3).equals("0 kWh") ? 1 : 5;
        assertTrue(Screens.waitFor(() -> rows(totals).getAdapter().getCount() == rows));
        assertEquals(kWh(YEAR - 1, 0, 2, 3), totals.sumView.getText().toString());
    }

    @Test
    public void rowOpensTheDetailAndItsChart() {
        AnnualTotalsFragment totals = totals("admin", "admin123");
        // Taps on the park header (row 0) and on the last row (row 8) open nothing.
        tap(rows(totals), 0);
        tap(rows(totals), 8);
        assertTrue(shown(main) instanceof AnnualTotalsFragment);
        tap(rows(totals), 1);
        assertTrue(shown(main) instanceof YearlySumsDetailFragment);
        waitForText(main, "WEA 01 | Windpark Nordheide", String.valueOf(YEAR), kWh(YEAR, 0, 0));

        shown(main).onOptionsItemSelected(new RoboMenuItem(R.id.show_chart));
        assertTrue(shown(main) instanceof CydavoChartFragment);
        // The chart title puts the park before the turbine, while the detail title has them the
        // other way round.
        waitForText(main, "Windpark Nordheide | WEA 01");
    }

    @Test
    public void withoutTheDetailRightARowOpensTheChartAndAvailabilityIsHidden() {
        main = Screens.signIn("monteur", "monteur1");
        // Options are written after sign-in but before the list opens; with this option list a row
        // opens the chart directly and the availability frame is gone.
        main.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit().putString("com.norritro.options", "92").commit();
        AnnualTotalsFragment totals = (AnnualTotalsFragment) open(main, R.id.nav_jahressummen);
        waitForText(main, "Gesamtsumme:");
        assertEquals(View.GONE, rows(totals).getChildAt(1).findViewById(R.id.frame_availability).getVisibility());
        tap(rows(totals), 1);
        assertTrue(shown(main) instanceof CydavoChartFragment);
    }
}
