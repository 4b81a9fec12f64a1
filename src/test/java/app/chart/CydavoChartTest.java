/*
 * Drives the chart screen of a signed-in app under Robolectric and checks the chart options it
 * builds: title, tick interval and the data of each series. One test covers the day chart of raw
 * values, two cover the month and year summary charts with their forecasts, and one covers the day
 * or night power-curve interpolation. Each UI test first reaches a turbine, either from the status
 * list or by tapping row 1 of a summary list. It then triggers the toolbar's chart action and
 * waits until the chart view draws before reading any options.
 */
package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;
import com.norritro.weo.Sections;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.highsoft.highcharts.common.hichartsclasses.HISeries;

@RunWith(RobolectricTestRunner.class)
public class CydavoChartTest {
    /** The monthly shares (percent) of the yearly forecast of turbine 4/1 in the stand-in's data. */
    private static final int[] SHARES = {11, 10, 9, 8, 7, 6, 6, 6, 8, 9, 9, 11};
    /**
     * Today is fixed in the Europe/Berlin zone, and every expected title and point time is derived
     * from it.
     */
    private final LocalDate today = LocalDate.now(ZoneId.of("Europe/Berlin"));
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private MainActivity main;

    /** Taps "Diagramm" in the toolbar menu and waits until the chart has drawn its data. */
    private CydavoChartFragment showChart() {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The menu item exists only once the options menu has been inflated, so the action is
        // performed after it appears.
        assertTrue(Screens.waitFor(() -> toolbar.getMenu().findItem(R.id.show_chart) != null));
        toolbar.getMenu().performIdentifierAction(R.id.show_chart, 0);
        CydavoChartFragment chart = Sections.shown(main, CydavoChartFragment.class);
        // The chart counts as loaded once willNotDraw turns false, and only then are its series
        // read.
        assertTrue(Screens.waitFor(() -> !chart.chartView.willNotDraw()));
        return chart;
    }

    /** Opens a summary section from the drawer and taps its first turbine row (WEA 01 Nordheide). */
    private void openSummary(int navId, int listId) {
        main = Screens.signIn("admin", "admin123");
        Sections.open(main, navId);
        // The wait requires more than two rows, so row 1 is there to tap.
        assertTrue(Screens.waitFor(() -> main.findViewById(listId) != null && ((ListView) main.findViewById(listId)).getCount() > 2));
        Sections.tap((ListView) main.findViewById(listId), 1);
    }

    private static long utc(LocalDate day, int hour, int minute) {
        // The given day and time are read as UTC, so today 03:00 becomes that day's 03:00Z in
        // epoch milliseconds, which is how the expected x values are written.
        return day.atTime(hour, minute).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    private static List<String> points(HISeries series) {
        List<String> points = new ArrayList<>();
        // Each point is rendered as "x=y", so time and value are compared together, and the number
        // type shows: 1500.0 for a double, 100 for an int.
        for (Number[] point : series.data) points.add(point[0] + "=" + point[1]);
        return points;
    }

    private static String point(long time, Number value) {
        return time + "=" + value;
    }

    @Test
    public void dayChartFromStatusDetailShowsRawValuesCurveAndEisMan() {
        main = Screens.signIn("monteur", "monteur1");
        ListView list = main.findViewById(R.id.listView_aktuellerstatus);
        // The mechanic's account sees four status rows.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
        Sections.tap(list, "WEA 02 | Windpark Nordheide");

        CydavoChartFragment chart = showChart();

        assertEquals("Windpark Nordheide | WEA 02", main.getSupportActionBar().getTitle().toString());
        assertEquals("Rohdaten: " + today.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), chart.chartView.options.title.text);
        // Ticks every two hours: 2 × 3,600,000 ms.
        assertEquals(7200000, chart.chartView.options.xAxis.get(0).tickInterval.intValue());
        List<HISeries> series = chart.chartView.options.series;
        assertEquals("Kennlinie", series.get(0).name);
        assertEquals(List.of(point(utc(today, 3, 0), 1500.0), point(utc(today, 6, 0), 900.0)), points(series.get(1)));
        assertEquals(List.of(point(utc(today, 3, 0), 7.8), point(utc(today, 6, 0), 7.9)), points(series.get(2)));
        // expected power on the night curve (5 m/s 250 kW .. 8 m/s 1200 kW)
        assertEquals(1136.67, series.get(0).data.get(0)[1].doubleValue(), 0.01);
        assertEquals(1168.33, series.get(0).data.get(1)[1].doubleValue(), 0.01);
        // EisMan grades start with 100 % at midnight
        assertEquals("EisMan", series.get(3).name);
        assertEquals(List.of(point(utc(today, 0, 0), 100), point(utc(today, 9, 30), 60), point(utc(today, 13, 0), 100)), points(series.get(3)));
        // A fifth series is present but has no points for this day.
        assertEquals(0, series.get(4).data.size());
    }

    @Test
    public void monthChartShowsDailyProductionAndTheDailyForecast() {
        openSummary(R.id.nav_monatssummen, R.id.listView_monatssummen);

        CydavoChartFragment chart = showChart();

        assertEquals("Monatsübersicht " + today.format(DateTimeFormatter.ofPattern("MM.yyyy")), chart.chartView.options.title.text);
        List<HISeries> series = chart.chartView.options.series;
        assertEquals("Produktion", series.get(1).name);
        // contains is used because the month's other days also have points; today's midnight point
        // carries 14000.
        assertTrue(points(series.get(1)).contains(point(utc(today, 0, 0), 14000.0)));
        // forecast type 0: yearly forecast times the month's share, spread over the month's days
        double daily = 7000000d * SHARES[today.getMonthValue() - 1] / 100d / today.lengthOfMonth();
        // The forecast has exactly one point per production point.
        assertEquals(series.get(1).data.size(), series.get(2).data.size());
        for (Number[] point : series.get(2).data) assertEquals(daily, point[1].doubleValue(), 0.001);
    }

    @Test
    public void yearChartShowsMonthlyProductionAndTheMonthlyForecast() throws Exception {
        openSummary(R.id.nav_jahressummen, R.id.listView_jahressummen);

        CydavoChartFragment chart = showChart();

        assertEquals("Jahresübersicht " + today.getYear(), chart.chartView.options.title.text);
        List<HISeries> series = chart.chartView.options.series;
        // The expected month point is the first of the month at 02:00, parsed by SimpleDateFormat
        // in the JVM's default zone.
        long firstOfMonth = new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(today.withDayOfMonth(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + " 02:00:00").getTime();
        double produced = 0;
        int[] production = {14000, 28500, 32000};
        // Today, yesterday and the day before produced 14000, 28500 and 32000. Only the days still
        // in this month count, so on the 2nd the total is 14000 + 28500 = 42500.
        for (int back = 0; back < 3; back++) {
            if (today.minusDays(back).getMonth() == today.getMonth()) produced += production[back];
        }
        assertTrue(points(series.get(1)).contains(point(firstOfMonth, produced)));
        // Twelve monthly points, each the yearly forecast times that month's share; January gives
        // 7,000,000 × 11 / 100 = 770,000.
        assertEquals(12, series.get(2).data.size());
        for (int month = 0; month < 12; month++) {
            assertEquals(7000000d * SHARES[month] / 100d, series.get(2).data.get(month)[1].doubleValue(), 0.001);
        }
    }

    @Test
    public void expectedPowerFollowsTheDayOrNightCurve() throws Exception {
        JSONArray day = new JSONArray("[{\"wind\":3,\"power\":0},{\"wind\":5,\"power\":300},{\"wind\":8,\"power\":1500}]");
        JSONArray night = new JSONArray("[{\"wind\":3,\"power\":0},{\"wind\":5,\"power\":250}]");
        // Noon serves as a daytime sample and 02:00 as a night-time one.
        Date noon = new Date(utc(today, 12, 0));
        Date twoAm = new Date(utc(today, 2, 0));

        // 4 m/s lies halfway between 3 m/s (0 kW) and 5 m/s, giving 150 on the day curve (300 / 2)
        // and 125 on the night curve (250 / 2).
        assertEquals(150, CydavoChartFragment.interpolatePower(null, noon, 4d, day, night), 0.001);
        assertEquals(125, CydavoChartFragment.interpolatePower(null, twoAm, 4d, day, night), 0.001);
        // Wind above the last curve point keeps that point's power: 1500 by day, 250 by night.
        assertEquals(1500, CydavoChartFragment.interpolatePower(null, noon, 9d, day, night), 0.001);
        assertEquals(250, CydavoChartFragment.interpolatePower(null, twoAm, 9d, day, night), 0.001);
        // Wind below the first curve point gives 0.
        assertEquals(0, CydavoChartFragment.interpolatePower(null, noon, 2d, day, night), 0.001);
        // An empty night curve falls back to the day curve, so 02:00 at 4 m/s gives the day value
        // of 150.
        assertEquals(150, CydavoChartFragment.interpolatePower(null, twoAm, 4d, day, new JSONArray()), 0.001);
    }
}
