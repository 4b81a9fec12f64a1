/*
 * Tests the report header screen: its fields and date picker, saving before the groups open,
 * two-step deletion, and syncing a report to the server. Header edits reach the checklist row once
 * the groups are opened, and the auto-check switch is saved to shared preferences. Deleting asks
 * twice, and the second answer decides whether the server copy goes too. A successful sync marks
 * the report done and returns to the list, after which its items open read-only. A failing sync
 * closes the progress dialog and leaves the report open.
 */
package app.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;
import com.norritro.weo.Sections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GlobalInfoFragmentTest {
    private static final String REPORT = "WKP WEA 01 Nordheide";
    @Rule
    public final Screens.Portal portal = new Screens.Portal();

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void headerShowsTheReportAndSpeichernStoresItAndOpensTheGroups() {
        MainActivity main = Screens.signIn("admin", "admin123");
        GlobalInfoFragment info = Reports.openReport(main, REPORT);
        assertEquals(REPORT, main.getSupportActionBar().getTitle().toString());
        assertEquals(REPORT, info.titleInput.getText().toString());
        assertEquals("Anna Berger", info.userSpinner1.getSelectedItem());
        assertEquals("Keine Zuordnung", info.userSpinner2.getSelectedItem());
        assertTrue(info.switchSetChecked.isChecked());

        info.terminView.performClick();
        // The date picker opens asynchronously, so the test waits for it.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 2 is shown as 03 and stored with a
        // midnight time part.
        picker.updateDate(2025, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.waitFor(() -> info.terminView.getText().toString().equals("05.03.2025")));
        info.titleInput.setText("WKP WEA 01 Herbst");
        // Second-user index 2 is stored as user id 2, while the first user keeps id 1.
        info.userSpinner2.setSelection(2);
        info.generatorStdInput.setText("1200");
        info.generatorKwhInput.setText("3400");
        info.windSpeedInput.setText("7.5");
        info.weatherInput.setText("sonnig");
        info.switchSetChecked.setChecked(false);
        Screens.waitFor(() -> !info.getView().isLayoutRequested());
        ListView groups = Reports.openGroups(main, info);
        assertEquals("WKP WEA 01 Herbst", main.getSupportActionBar().getTitle().toString());
        assertNotNull(Sections.row(groups, "1. Turm"));
        assertNotNull(Sections.row(groups, "2. Gondel"));
        assertEquals("WKP WEA 01 Herbst|2025-03-05T00:00:00|1|2|1200|3400|7.5|sonnig", Screens.local(main,
                "SELECT title||'|'||termin||'|'||user_id_1||'|'||user_id_2||'|'||generator_std||'|'||generator_kwh||'|'||wind_ms||'|'||weather FROM checklist WHERE id=901"));
        // The switch state is saved as the string "false" in shared preferences.
        assertEquals("false", main.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE)
                .getString("com.norritro.setCheckedAutomatic", ""));
    }

    /**
     * A confirmation is followed by a second dialog. Its negative button deletes only on the
     * device and its positive button deletes online too. The wait makes sure the second dialog has
     * replaced the first before it is read.
     */
    private static void delete(GlobalInfoFragment info, int where) {
        info.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Prüfbericht Löschen?", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Soll der Prüfbericht auch Online gelöscht werden?", shadowOf(choice).getMessage().toString());
        choice.getButton(where).performClick();
    }

    @Test
    public void deleteLocallyKeepsTheServerCopyAndOnlineRemovesIt() {
        MainActivity main = Screens.signIn("admin", "admin123");
        delete(Reports.openReport(main, REPORT), DialogInterface.BUTTON_NEGATIVE);

        ChecklistFragment list = Sections.shown(main, ChecklistFragment.class);
        assertTrue(Screens.waitFor(() -> !list.refreshLayout.isRefreshing()));
        // A local delete drops the items and resets downloaded, so the report is offered for
        // download again.
        assertEquals("0", Screens.local(main, "SELECT COUNT(*) FROM checklist_group_item WHERE checklist_id=901"));
        assertEquals("0", Screens.local(main, "SELECT downloaded FROM checklist WHERE id=901"));
        assertEquals(View.VISIBLE, Sections.row(list.listView, REPORT).findViewById(R.id.btn_download).getVisibility());

        GlobalInfoFragment info = Reports.openReport(main, REPORT);
        delete(info, DialogInterface.BUTTON_POSITIVE);
        ChecklistFragment after = Sections.shown(main, ChecklistFragment.class);
        assertTrue(Screens.waitFor(() -> !after.refreshLayout.isRefreshing()));
        assertNull(Sections.row(after.listView, REPORT));
        // An online delete also removes the report row and its list entry.
        assertNull(Screens.local(main, "SELECT id FROM checklist WHERE id=901"));
    }

    @Test
    public void syncSendsEditedItemsAndPicturesAndClosesTheReport() throws Exception {
        android.net.Uri picture = Reports.picture(dir.getRoot());
        MainActivity main = Screens.signIn("admin", "admin123");
        ChecklistItemFragment edit = Reports.openItem(main, REPORT, "2. Gondel", "Rotorbremse");
        edit.failureSwitch.performClick();
        Reports.pick(main, edit, picture);
        assertTrue(Screens.waitFor(() -> edit.imageContainer.getChildCount() == 1));
        // Three back presses lead from the item to the header screen.
        main.onBackPressed();
        main.onBackPressed();
        main.onBackPressed();
        GlobalInfoFragment info = Sections.shown(main, GlobalInfoFragment.class);
        assertTrue(Screens.waitFor(() -> info.userSpinner1.getAdapter() != null));

        info.onOptionsItemSelected(new RoboMenuItem(R.id.sync));

        ChecklistFragment list = Sections.shown(main, ChecklistFragment.class);
        assertTrue(Screens.waitFor(() -> !list.refreshLayout.isRefreshing()));
        assertFalse(info.progressDialog.isShowing());
        // After sync, done and edited are both 1, and the picture has received a document id.
        assertEquals("1|1", Screens.local(main, "SELECT done||'|'||edited FROM checklist WHERE id=901"));
        assertNotNull(Screens.local(main, "SELECT document_id FROM checklist_images WHERE checklist_id=901"));
        ImageView icon = Sections.row(list.listView, REPORT).findViewById(R.id.icon_edited);
        assertEquals(R.drawable.icon_checked, shadowOf(icon.getDrawable()).getCreatedFromResId());

        Sections.tap(list.listView, REPORT);
        GlobalInfoFragment closed = Sections.shown(main, GlobalInfoFragment.class);
        assertTrue(Screens.waitFor(() -> closed.userSpinner1.getAdapter() != null));
        Sections.tap(Reports.openGroup(main, closed, "2. Gondel"), "Rotorbremse");
        ChecklistItemFragment readOnly = Sections.shown(main, ChecklistItemFragment.class);
        // In a done report the item's controls are disabled.
        assertFalse(readOnly.failureSwitch.isEnabled());
        assertFalse(readOnly.editedSwitch.isEnabled());
        assertFalse(readOnly.infoEdit.isEnabled());
        assertFalse(readOnly.addImageButton.isEnabled());
    }

    @Test
    public void syncOfAReportWithNoEditedItemStillClosesIt() {
        MainActivity main = Screens.signIn("admin", "admin123");
        GlobalInfoFragment info = Reports.openReport(main, "Sicherheit WEA 02 Marschland");

        // Report 902 has no edited item, yet sync still marks it done.
        info.onOptionsItemSelected(new RoboMenuItem(R.id.sync));

        Sections.shown(main, ChecklistFragment.class);
        assertFalse(info.progressDialog.isShowing());
        assertEquals("1", Screens.local(main, "SELECT done FROM checklist WHERE id=902"));
    }

    @Test
    public void syncThatFailsEndsAndLeavesTheReportOpen() {
        MainActivity main = Screens.signIn("admin", "admin123");
        GlobalInfoFragment info = Reports.openReport(main, REPORT);
        // Marking item 9014 edited directly in the database gives the sync something to send.
        Reports.write(main, "UPDATE checklist_group_item SET edited=1 WHERE id=9014");
        Reports.portalFails();

        info.onOptionsItemSelected(new RoboMenuItem(R.id.sync));

        assertTrue(Screens.settle());
        assertFalse(info.progressDialog.isShowing());
        // The failed sync leaves done at 0.
        assertEquals("0", Screens.local(main, "SELECT done FROM checklist WHERE id=901"));
    }
}
