/*
 * Covers ErrorListFragment reached two ways: from a turbine's status detail through row_errorlist,
 * and from the logbook editor's start and stop error frames, where a tapped error is written back
 * into the editor. Tests read the screen through waitForText and the adapter. Signing in in
 * @Before leaves main showing CurrentStatusFragment, which two tests cast shown(main) to.
 */
package app.errorlist;

import static com.norritro.weo.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import app.cydavo.CurrentStatusFragment;
import app.cydavo.StatusDetailFragment;
import app.cysadex.CysaDexEditFragment;
import app.cysadex.CysaDexListFragment;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ErrorListTest {
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private MainActivity main;

    @Before
    public void start() {
        main = Screens.signIn("admin", "admin123");
    }

    /**
     * Unlike the other suites' rows helpers, this one returns the ListView itself for tapping and
     * reading colours.
     */
    private ListView rows(ErrorListFragment list) {
        return list.getView().findViewById(R.id.listView_errorlist);
    }

    @Test
    public void statusDetailListsTheTurbinesErrors() {
        CurrentStatusFragment status = (CurrentStatusFragment) shown(main);
        waitForText(main, "WEA 01");
        tap(status.getView().findViewById(R.id.listView_aktuellerstatus), 0);
        waitForText(main, "Windpark Nordheide");
        main.findViewById(R.id.row_errorlist).performClick();

        ErrorListFragment list = shown(main, ErrorListFragment.class);
        // The screen text waitForText returns is reused to check that error 215 is listed above
        // error 101.
        String screen = waitForText(main, "Fehlerliste: WEA 01", "(2 rows)", "215 | Netzausfall", "101 | Wartungsschalter");
        assertTrue(screen.indexOf("215 |") < screen.indexOf("101 |"));
        // The hasFailure marker is red for the first row and brown for the second.
        assertEquals(main.getColor(R.color.red), colour(rows(list), 0, R.id.hasFailure));
        assertEquals(main.getColor(R.color.brown), colour(rows(list), 1, R.id.hasFailure));
        pull(list.swipeRefresh);
        assertTrue(Screens.waitFor(() -> !list.swipeRefresh.isRefreshing()));
        waitForText(main, "(2 rows)");

        // With an object for an answer, or without the portal, the pull ends with a message and the rows stay.
        System.setProperty("weo.origin", Screens.objectReplies());
        pull(list.swipeRefresh);
        assertTrue(Screens.waitFor(() -> !list.swipeRefresh.isRefreshing()));
        toldLoadFailed();
        ((PortalServer) ReflectionHelpers.getField(portal, "server")).stop();
        pull(list.swipeRefresh);
        assertTrue(Screens.waitFor(() -> !list.swipeRefresh.isRefreshing()));
        // After the server is stopped the adapter still holds both rows.
        assertEquals(2, list.adapter.getCount());
        toldLoadFailed();
    }

    @Test
    public void pickedErrorsGoBackIntoTheLogbookEditor() {
        CysaDexListFragment logbook = (CysaDexListFragment) open(main, R.id.nav_lebenslaufakte);
        logbook.onOptionsItemSelected(new RoboMenuItem(R.id.add));
        shown(main, CysaDexEditFragment.class);
        waitForText(main, "Hinzufügen");
        // Selection 1 is Windpark Nordheide; the turbine selection 2 below is WEA 02.
        main.<Spinner>findViewById(R.id.spinner_eza).setSelection(1);
        waitForText(main, "Windpark Nordheide");
        main.<Spinner>findViewById(R.id.spinner_eze).setSelection(2);
        waitForText(main, "WEA 02");
        main.findViewById(R.id.select_error_start_frame).performClick();

        ErrorListFragment list = shown(main, ErrorListFragment.class);
        // The list shows the code as "312:3", while the editor below shows "312 |", so only the
        // part before the colon is written back.
        waitForText(main, "(1 rows)", "312:3 | Pitch Abweichung");
        tap(rows(list), 0);
        shown(main, CysaDexEditFragment.class);
        waitForText(main, "312 | Pitch Abweichung", day(0) + " 09:12:00");

        main.findViewById(R.id.select_error_stop_frame).performClick();
        list = shown(main, ErrorListFragment.class);
        waitForText(main, "(1 rows)", "312:3 | Pitch Abweichung");
        tap(rows(list), 0);
        CysaDexEditFragment editor = shown(main, CysaDexEditFragment.class);
        waitForText(main, "312 | Pitch Abweichung", day(0) + " 09:12:00");
        // The stop field is checked by its view as well, because the text checks above would also
        // pass on the start field alone.
        assertTrue(editor.getView().<TextView>findViewById(R.id.error_stop_text).getText().toString().startsWith("312 |"));
    }

    @Test
    public void entryWithoutCodeIsListedAndRecycledRowsKeepNoOldDates() {
        CurrentStatusFragment status = (CurrentStatusFragment) shown(main);
        waitForText(main, "WEA 02 | Windpark Marschland");
        // Taps the row by its text instead of an index.
        tap((ListView) status.getView().findViewById(R.id.listView_aktuellerstatus), "WEA 02 | Windpark Marschland");
        shown(main, StatusDetailFragment.class);
        main.findViewById(R.id.row_errorlist).performClick();

        // The older entry of this turbine has no error code.
        ErrorListFragment list = shown(main, ErrorListFragment.class);
        waitForText(main, "(2 rows)", "5 | Schwachwind", day(0) + " 05:30:00");
        // Row 0 is passed as convertView for position 1; its startdate must come out empty rather
        // than keep row 0's date.
        View row = rows(list).getChildAt(0);
        list.adapter.getView(1, row, rows(list));
        assertEquals("", text(row, R.id.startdate));
    }
}
