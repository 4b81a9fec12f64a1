package checklist.reports;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;
import com.norritro.weo.Sections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.checklist.GlobalInfoFragment;
import app.checklist.Reports;

@RunWith(RobolectricTestRunner.class)
public class ChecklistGroupFragmentTest {
    private static final String REPORT = "WKP WEA 01 Nordheide";
    @Rule
    public final Screens.Portal portal = new Screens.Portal();

    /**
     * Resolves the expected colour resource against the activity and compares it with the colour
     * read off the row, then checks the failure icon's visibility, GONE or VISIBLE.
     */
    private static void assertRow(MainActivity main, View row, int colour, int failureIcon) {
        assertEquals(Reports.colour(main, colour), Reports.colour(row));
        assertEquals(failureIcon, row.findViewById(R.id.icon_hasFailure).getVisibility());
    }

    @Test
    public void groupRowsShowProgressAndColourByEditedAndFailedItems() {
        MainActivity main = Screens.signIn("admin", "admin123");
        GlobalInfoFragment info = Reports.openReport(main, REPORT);
        // After marking these three items edited with result 0, the groups are expected to show
        // "1. Turm" green without the icon and "2. Gondel" yellow with it.
        Reports.write(main, "UPDATE checklist_group_item SET edited=1, result_id=0 WHERE id IN (9011, 9012, 9014)");

        ListView list = Reports.openGroups(main, info);
        View turm = Sections.row(list, "1. Turm");
        View gondel = Sections.row(list, "2. Gondel");
        assertRow(main, turm, R.color.green, View.GONE);
        assertRow(main, gondel, R.color.yellow, View.VISIBLE);
        ProgressBar progress = gondel.findViewById(R.id.group_progress);
        // The Gondel bar reads 1 of 2, which the second test bears out: that group lists two
        // items.
        assertEquals(1, progress.getProgress());
        assertEquals(2, progress.getMax());

        // Backing out to the report makes the group list open anew after the next updates, so it
        // reads the changed rows; the list is reopened from the report fragment shown at that
        // point.
        main.onBackPressed();
        Reports.write(main, "UPDATE checklist_group_item SET edited=0 WHERE id IN (9011, 9012)");
        // With two items no longer edited and 9013 now edited, Turm is expected gray and Gondel
        // red, and neither shows the failure icon.
        Reports.write(main, "UPDATE checklist_group_item SET edited=1 WHERE id=9013");
        list = Reports.openGroups(main, Sections.shown(main, GlobalInfoFragment.class));
        assertRow(main, Sections.row(list, "1. Turm"), R.color.gray, View.GONE);
        assertRow(main, Sections.row(list, "2. Gondel"), R.color.red, View.GONE);
    }

    @Test
    public void itemRowsListTheGroupsItemsColouredByResult() {
        MainActivity main = Screens.signIn("admin", "admin123");
        GlobalInfoFragment info = Reports.openReport(main, REPORT);
        Reports.write(main, "UPDATE checklist_group_item SET edited=1, result_id=0 WHERE id=9014");

        // Opening a group shows its items and puts the group's name in the action bar.
        ListView items = Reports.openGroup(main, info, "2. Gondel");

        assertEquals("2. Gondel", main.getSupportActionBar().getTitle().toString());
        assertEquals(2, items.getAdapter().getCount());
        // Position 0 pins the order: "Hauptlager Geräusche" must be the first row, ahead of
        // "Rotorbremse".
        assertEquals(0, items.getPositionForView(Sections.row(items, "Hauptlager Geräusche")));
        assertRow(main, Sections.row(items, "Hauptlager Geräusche"), R.color.gray, View.VISIBLE);
        assertRow(main, Sections.row(items, "Rotorbremse"), R.color.green, View.GONE);
    }
}
