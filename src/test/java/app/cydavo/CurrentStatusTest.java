/*
 * Robolectric tests for the current-status list, the first screen after sign-in for both portal
 * users. Rows are built straight from the adapter rather than read from the ListView's children,
 * so the checks do not depend on layout. The tests cover the default order, the text and colours
 * of a row, how a reused row view is reset, the reduced row for a user with other options, and
 * reloading by pull and by timer. They also cover sorting by power, the search box and the park
 * filter dialog.
 */
package app.cydavo;

import static com.norritro.weo.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CurrentStatusTest {
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private MainActivity main;
    private ListView list;

    /** Signs in and waits for the status list, the first section of both users. */
    private void open(String user, String password) {
        main = Screens.signIn(user, password);
        list = main.findViewById(R.id.listView_aktuellerstatus);
        // Waits until the adapter exists and holds rows, since the list fills only after the
        // portal replies.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
    }

    /**
     * Passing null as the convert view makes the adapter inflate a fresh row, so no earlier
     * turbine's values can show in it.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Titles are collected in adapter order, which is the order the list shows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(text(row(i), R.id.title));
        return titles;
    }

    /** Waits until the list shows exactly these titles. */
    private void expectTitles(String... titles) {
        // The result of waitFor is not checked. The assertEquals that follows reports both lists
        // when they differ.
        Screens.waitFor(() -> titles().equals(Arrays.asList(titles)));
        assertEquals(Arrays.asList(titles), titles());
    }

    @Test
    public void listShowsTheTurbinesByAvailability() {
        open("admin", "admin123");

        assertEquals("Aktueller Status", main.getSupportActionBar().getTitle().toString());
        expectTitles("WEA 01 | Windpark Nordheide", "WEA 02 | Windpark Marschland", "WEA 01 | Windpark Marschland", "WEA 02 | Windpark Nordheide");
        View first = row(0);
        assertEquals("run", text(first, R.id.status));
        assertEquals("1,850 kW", text(first, R.id.power));
        assertEquals("8.4 m/s", text(first, R.id.windspeed));
        View last = row(3);
        // The status text joins status and substate with a colon, as in "warn:3".
        assertEquals("warn:3", text(last, R.id.status));
        assertEquals("Pitch Abweichung", text(last, R.id.errortext));
        assertEquals(View.VISIBLE, last.findViewById(R.id.status).getVisibility());
        // status colours: a setpoint below 100 % is blue, otherwise by availability
        assertEquals(colour(R.color.blue), ((ColorDrawable) last.findViewById(R.id.hasFailure).getBackground()).getColor());
        assertEquals(colour(R.color.green), ((ColorDrawable) first.findViewById(R.id.hasFailure).getBackground()).getColor());
        // The first row's bar is green while its power text is red, so the bar and the power text
        // take their colours by separate rules.
        assertEquals(colour(R.color.red), ((TextView) first.findViewById(R.id.power)).getCurrentTextColor());
        assertEquals(colour(R.color.white), ((ColorDrawable) row(1).findViewById(R.id.hasFailure).getBackground()).getColor());
        assertEquals(colour(R.color.red), ((ColorDrawable) row(2).findViewById(R.id.hasFailure).getBackground()).getColor());
    }

    private int colour(int id) {
        return main.getResources().getColor(id);
    }

    @Test
    public void recycledRowKeepsNothingOfTheEarlierTurbine() throws Exception {
        open("admin", "admin123");
        // The row is added to the adapter directly, without a server reply. It has no status, no
        // substate and no wind direction.
        StatusListAdapter adapter = ((CurrentStatusFragment) shown(main)).adapter;
        // a row the server sends without status and wind direction
        adapter.add(new CydavoItem(new JSONObject("{\"eza_name\":\"Windpark Nordheide\",\"eze_name\":\"WEA 03\",\"available\":6}")));
        // Builds the fourth turbine's row, which carries "warn:3" and an error text, so it can be
        // handed back as the view to reuse.
        View recycled = row(3);
        assertEquals("warn:3", text(recycled, R.id.status));

        // Position 4 is the added row. Getting it into the old view checks that the missing fields
        // clear the earlier status, error text and wind arrow instead of leaving them in place.
        View reused = adapter.getView(4, recycled, list);
        assertEquals("WEA 03 | Windpark Nordheide", text(reused, R.id.title));
        assertEquals("", text(reused, R.id.status));
        assertEquals("", text(reused, R.id.errortext));
        assertEquals(View.INVISIBLE, reused.findViewById(R.id.wind_dir).getVisibility());
        // reused again for a turbine with a wind direction
        assertEquals(View.VISIBLE, adapter.getView(0, reused, list).findViewById(R.id.wind_dir).getVisibility());
    }

    @Test
    public void withoutStatusAccessRowsShowParkAndTurbineOnly() {
        open("monteur", "monteur1");
        // Stores the options string under the key in the userAuth preferences. row(0) below builds
        // a new view, so it reads the value just written.
        main.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit().putString("com.norritro.options", "78").apply();

        View first = row(0);
        // With these options the title holds only the park, and the turbine name moves into the
        // error text field.
        assertEquals("Windpark Nordheide", text(first, R.id.title));
        assertEquals("WEA 01", text(first, R.id.errortext));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.status).getVisibility());
    }

    @Test
    public void pullToRefreshAndTheTimerReloadTheList() {
        open("monteur", "monteur1");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeContainer);
        StatusListAdapter adapter = ((CurrentStatusFragment) shown(main)).adapter;
        // Emptying the adapter first means four rows after the pull can only have come from a
        // reload.
        adapter.clear();

        pull(swipe);

        assertTrue(Screens.waitFor(() -> !swipe.isRefreshing()));
        assertEquals(4, list.getAdapter().getCount());

        // the main screen starts the periodic refresh 30 s after it is resumed
        adapter.clear();
        // Advancing the main looper by 31 seconds passes the 30-second start of the periodic
        // refresh, whose reload refills the emptied adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 4));
    }

    @Test
    public void sortByPowerFirstDescendingThenAscending() {
        open("admin", "admin123");

        tap(main, R.id.sort_power);
        // The first tap sorts by power. Tapping the same item again reverses the order.
        expectTitles("WEA 01 | Windpark Nordheide", "WEA 02 | Windpark Nordheide", "WEA 01 | Windpark Marschland", "WEA 02 | Windpark Marschland");
        tap(main, R.id.sort_power);
        expectTitles("WEA 01 | Windpark Marschland", "WEA 02 | Windpark Marschland", "WEA 02 | Windpark Nordheide", "WEA 01 | Windpark Nordheide");
    }

    @Test
    public void searchFiltersByParkOrTurbineNameUntilClosed() {
        open("admin", "admin123");
        MaterialSearchView search = main.findViewById(R.id.search_view);

        tap(main, R.id.action_search);
        assertTrue(search.isSearchOpen());
        // Typing alone does not filter; the IME search action submits the query. "Marsch" matches
        // both Marschland turbines.
        search.mSearchSrcTextView.setText("Marsch");
        search.mSearchSrcTextView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        expectTitles("WEA 02 | Windpark Marschland", "WEA 01 | Windpark Marschland");

        // The back button closes the search, and the list returns to all four turbines.
        search.mBackBtn.performClick();
        assertFalse(search.isSearchOpen());
        Screens.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void ezaDialogFiltersTheListByTheCheckedParks() {
        open("admin", "admin123");

        // The dialog lists the parks with Windpark Marschland first. Checking only that one and
        // confirming leaves its two turbines.
        tap(main, R.id.select_eza);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("EZA", shadowOf(dialog).getTitle().toString());
        assertEquals("Windpark Marschland", dialog.getListView().getAdapter().getItem(0).toString());
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        expectTitles("WEA 02 | Windpark Marschland", "WEA 01 | Windpark Marschland");
    }
}
