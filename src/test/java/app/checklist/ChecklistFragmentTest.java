/*
 * Exercises the report list against the server. It covers which open reports are loaded and kept
 * in the local checklist table, offline and failed-sync behaviour, and the park and turbine filter
 * dialogs. It also covers downloading a report's groups and items into local tables and creating a
 * report from a template. Each test signs in, opens the list through Reports, acts on rows, menu
 * items or dialogs, and then checks both the adapter and SQL queries run through Screens.local.
 * The turbine dialog offers the turbines of the park picked first, and serverReport reads the
 * server's open reports with action 8 to see what a created report was sent with.
 */
package app.checklist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;
import com.norritro.weo.Sections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import api.ApiClient;
import cz.msebera.android.httpclient.Header;

@RunWith(RobolectricTestRunner.class)
public class ChecklistFragmentTest {
    private static final String REPORT = "WKP WEA 01 Nordheide";
    @Rule
    public final Screens.Portal portal = new Screens.Portal();

    /** Opens a filter dialog from the menu and picks the entry at the index; returns the entries. */
    private static CharSequence[] filter(ChecklistFragment list, int menuId, int index) {
        // The entries are captured before the click, and the layout wait lets the list show the
        // filtered adapter before the caller counts rows.
        AlertDialog dialog = Sections.menuDialog(list, menuId);
        CharSequence[] items = shadowOf(dialog).getItems();
        shadowOf(dialog).clickOnItem(index);
        Screens.waitFor(() -> !list.listView.isLayoutRequested());
        return items;
    }

    @Test
    public void listShowsTheCompanysOpenReportsFromTheServer() {
        MainActivity main = Screens.signIn("admin", "admin123");
        ChecklistFragment list = Reports.openList(main);

        assertEquals("Prüfberichte", main.getSupportActionBar().getTitle().toString());
        // Three open reports are listed, with "Sicherheit WEA 02 Marschland" at position 0.
        assertEquals(3, list.listView.getAdapter().getCount());
        assertEquals("Sicherheit WEA 02 Marschland", list.adapter.getItem(0).title);
        View row = Sections.row(list.listView, REPORT);
        assertEquals("Windpark Nordheide | WEA 01", Sections.text(row, R.id.eza_eze));
        // The due date is shown as dd.MM.yyyy.
        assertTrue(Sections.text(row, R.id.termin).matches("\\d\\d\\.\\d\\d\\.\\d{4}"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_download).getVisibility());
        assertNull("done on the server", Sections.row(list.listView, "Sicherheit WEA 01 Marschland"));
        // What the list loads is also written to the local checklist table.
        assertEquals("3", Screens.local(main, "SELECT COUNT(*) FROM checklist"));
    }

    @Test
    public void offlineListShowsStoredReportsAndPullingSyncs() {
        MainActivity main = Screens.signIn("admin", "admin123");
        // Removing the active network makes the list treat the device as offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ChecklistFragment list = Reports.openList(main);
        assertEquals("Offline...", ShadowToast.getTextOfLatestToast());
        // Nothing has been stored locally yet, so the offline list is empty.
        assertEquals(0, list.listView.getAdapter().getCount());

        // A pull to refresh still ends with the three reports listed.
        Sections.pull(list.refreshLayout);
        assertTrue(Screens.waitFor(() -> list.listView.getAdapter().getCount() == 3));
    }

    @Test
    public void parkFilterShowsOnlyThatParksReports() {
        ChecklistFragment list = Reports.openList(Screens.signIn("admin", "admin123"));

        // Entry 0 clears the filter; entry 2 picks Nordheide, which has a single open report.
        assertArrayEquals(new CharSequence[]{"Alle EZA", "Windpark Marschland", "Windpark Nordheide"},
                filter(list, R.id.select_eza, 2));
        assertEquals(1, list.listView.getAdapter().getCount());
        assertEquals(REPORT, list.adapter.getItem(0).title);

        filter(list, R.id.select_eza, 0);
        assertEquals(3, list.listView.getAdapter().getCount());
    }

    @Test
    public void turbineFilterNarrowsTheParkToOneTurbine() {
        ChecklistFragment list = Reports.openList(Screens.signIn("admin", "admin123"));
        filter(list, R.id.select_eza, 2);

        // With Nordheide picked, the turbine dialog lists its two turbines after the "all" entry.
        // WEA 02 has no open report here, while WEA 01 has the one Nordheide report.
        assertArrayEquals(new CharSequence[]{"Alle EZE", "WEA 01", "WEA 02"}, filter(list, R.id.select_eze, 2));
        assertEquals(0, list.listView.getAdapter().getCount());
        filter(list, R.id.select_eze, 1);
        assertEquals(1, list.listView.getAdapter().getCount());
        assertEquals(REPORT, list.adapter.getItem(0).title);
    }

    @Test
    public void downloadStoresTheReportsGroupsAndItems() {
        MainActivity main = Screens.signIn("admin", "admin123");
        ChecklistFragment list = Reports.openList(main);

        Reports.download(list, REPORT);

        View row = Sections.row(list.listView, REPORT);
        // INVISIBLE hides the download button but keeps its space; the edited icon shows the
        // unchecked state.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btn_download).getVisibility());
        assertEquals(R.drawable.icon_nocheck, shadowOf(((ImageView) row.findViewById(R.id.icon_edited)).getDrawable()).getCreatedFromResId());
        // Report 901 is this Nordheide report; its groups are stored as number:name pairs in group
        // order.
        assertEquals("1", Screens.local(main, "SELECT downloaded FROM checklist WHERE id=901"));
        assertEquals("1:Turm,2:Gondel", Screens.local(main,
                "SELECT group_concat(group_number||':'||group_name) FROM checklist_group WHERE checklist_id=901"));
        // Four items are stored, none of them edited yet.
        assertEquals("4", Screens.local(main, "SELECT COUNT(*) FROM checklist_group_item WHERE checklist_id=901 AND edited=0"));
        // Item 9013's stored fields joined with '|': title, group number, position, priority,
        // result id, responsible id and info.
        assertEquals("Hauptlager Geräusche|2|1|3|1|2|Leichtes Schleifen", Screens.local(main,
                "SELECT title||'|'||group_number||'|'||position||'|'||priority||'|'||result_id||'|'||responsible_id||'|'||info FROM checklist_group_item WHERE id=9013"));
        // Only this report is flagged downloaded; the other two stay at 0.
        assertEquals("2", Screens.local(main, "SELECT COUNT(*) FROM checklist WHERE downloaded=0"));
    }

    @Test
    public void createdReportFromATemplateShowsUpInTheList() {
        MainActivity main = Screens.signIn("admin", "admin123");
        ChecklistFragment list = Reports.openList(main);
        // The reset makes the null check below see only dialogs opened by the add action.
        ShadowAlertDialog.reset();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.add));
        CreateReportFragment create = Sections.shown(main, CreateReportFragment.class);
        assertNull("no park filter over the form", ShadowAlertDialog.getLatestAlertDialog());

        create.cydavoSpinner.setSelection(1);
        // Picking park index 1 sets cydavoId to 4 and refills the turbine spinner with two
        // turbines, which the test waits for before selecting a turbine.
        assertTrue(Screens.waitFor(() -> "4".equals(create.cydavoId) && create.turbineSpinner.getAdapter().getCount() == 2));
        create.turbineSpinner.setSelection(1);
        create.templateSpinner.setSelection(0);
        create.titleField.setText("Sicherheit WEA 02 Nordheide");
        Screens.waitFor(() -> !create.getView().isLayoutRequested());
        assertEquals("WEA 02", create.turbineSpinner.getSelectedItem());
        assertEquals("Sicherheitsprüfung", create.templateSpinner.getSelectedItem());
        create.createButton.performClick();

        ChecklistFragment after = Sections.shown(main, ChecklistFragment.class);
        // The created report shows up as a fourth row once the list reloads.
        assertTrue(Screens.waitFor(() -> after.listView.getAdapter().getCount() == 4));
        assertEquals("Prüfbericht wird Erstellt...", ShadowToast.getTextOfLatestToast());
        View row = Sections.row(after.listView, "Sicherheit WEA 02 Nordheide");
        assertEquals("Windpark Nordheide | WEA 02", Sections.text(row, R.id.eza_eze));
        Reports.download(after, "Sicherheit WEA 02 Nordheide");
        // Downloading it stores the template's items, read here in position order.
        assertEquals("Feuerlöscher,Erste-Hilfe-Kasten", Screens.local(main,
                "SELECT group_concat(title) FROM (SELECT i.title FROM checklist_group_item i JOIN checklist c ON c.id=i.checklist_id WHERE c.title=? ORDER BY i.position)",
                "Sicherheit WEA 02 Nordheide"));
    }

    @Test
    public void failedSyncStillShowsTheStoredReports() {
        MainActivity main = Screens.signIn("admin", "admin123");
        Reports.openList(main);
        // After the first open has stored three reports, the list is reopened with the server
        // failing and still shows them from local storage.
        Reports.portalFails();

        ChecklistFragment list = Reports.openList(main);
        assertEquals(3, list.listView.getAdapter().getCount());
    }

    /**
     * A report counts as offered again when its download button is visible and its progress icon
     * is hidden.
     */
    private static void assertOffered(ChecklistFragment list, String title) {
        View row = Sections.row(list.listView, title);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_download).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.icon_progress).getVisibility());
    }

    @Test
    public void downloadThatLacksAnItemOrFailsIsOfferedAgain() {
        MainActivity main = Screens.signIn("admin", "admin123");
        ChecklistFragment list = Reports.openList(main);

        // The server's second point of this report has no priority.
        Sections.row(list.listView, "Rundgang WEA 01 Marschland").findViewById(R.id.btn_download).performClick();
        assertTrue(Screens.settle());
        assertOffered(list, "Rundgang WEA 01 Marschland");
        // "0|0" means report 904 has downloaded = 0 and no stored items, so the download that met
        // an item without priority left nothing behind.
        assertEquals("0|0", Screens.local(main,
                "SELECT downloaded||'|'||(SELECT COUNT(*) FROM checklist_group_item WHERE checklist_id=904) FROM checklist WHERE id=904"));

        Reports.portalFails();
        // A download that fails on the server also leaves the report offered again.
        Sections.row(list.listView, REPORT).findViewById(R.id.btn_download).performClick();
        assertTrue(Screens.settle());
        assertOffered(list, REPORT);
    }

    /** The server's open report with this title, read as the list reads it. */
    private static JSONObject serverReport(MainActivity main, String title) throws Exception {
        // A one-element array lets the anonymous handler pass the reply out of its callback.
        JSONArray[] reports = {null};
        ApiClient.request(main, "", new RequestParams("action", 8), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                reports[0] = response;
            }
        });
        assertTrue(Screens.waitFor(() -> reports[0] != null));
        for (int i = 0; i < reports[0].length(); i++) {
            if (reports[0].getJSONObject(i).getString("title").equals(title)) return reports[0].getJSONObject(i);
        }
        // The test fails when no open report on the server has exactly this title.
        throw new AssertionError(title + " not on the server");
    }

    @Test
    public void reportForAParkWithoutTurbinesTakesNoTurbineOfTheParkBefore() throws Exception {
        MainActivity main = Screens.signIn("admin", "admin123");
        // Marschland has no turbines on the device.
        Reports.write(main, "DELETE FROM wka WHERE cydavo_id=9");
        Reports.openList(main).onOptionsItemSelected(new RoboMenuItem(R.id.add));
        CreateReportFragment create = Sections.shown(main, CreateReportFragment.class);
        create.cydavoSpinner.setSelection(1);
        assertTrue(Screens.waitFor(() -> "4".equals(create.cydavoId) && create.turbineSpinner.getAdapter().getCount() == 2));
        create.turbineSpinner.setSelection(1);
        Screens.waitFor(() -> !create.getView().isLayoutRequested());

        // Switching from Nordheide (with a turbine selected) to park 9 must empty the turbine
        // spinner. The report sent afterwards must then carry park 9 and no number field.
        create.cydavoSpinner.setSelection(0);
        assertTrue(Screens.waitFor(() -> "9".equals(create.cydavoId) && create.turbineSpinner.getAdapter().getCount() == 0));
        create.titleField.setText("Rundgang Marschland");
        Screens.waitFor(() -> !create.getView().isLayoutRequested());
        create.createButton.performClick();
        Sections.shown(main, ChecklistFragment.class);

        JSONObject report = serverReport(main, "Rundgang Marschland");
        assertEquals(9, report.getInt("cydavo_id"));
        assertFalse("no turbine of Nordheide", report.has("number"));
    }
}
