/*
 * Covers editing a single report item. The switches, spinners and info text of the item screen end
 * up in the local checklist_group_item row and flag the group and report. The report's auto-check
 * switch decides whether merely opening an item marks it edited. Pictures from the gallery or
 * camera are written to checklist_images. Each test signs in, opens an item through
 * Reports.openItem by report, group and item title, and checks both widgets and local rows; a
 * temporary folder holds the picture file.
 */
package app.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.norritro.weo.MainActivity;
import com.norritro.weo.P_Pruefberichte.Groups.Pruefberichte_Gruppen_Image_Detail;
import com.norritro.weo.R;
import com.norritro.weo.Screens;
import com.norritro.weo.Sections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChecklistItemFragmentTest {
    private static final String REPORT = "WKP WEA 01 Nordheide";
    @Rule
    public final Screens.Portal portal = new Screens.Portal();

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void editingAnItemStoresItAndMarksTheReportEdited() {
        MainActivity main = Screens.signIn("admin", "admin123");
        ChecklistItemFragment edit = Reports.openItem(main, REPORT, "2. Gondel", "Rotorbremse");
        assertEquals("2. Gondel", main.getSupportActionBar().getTitle().toString());
        assertEquals("Rotorbremse", edit.titleView.getText().toString());
        assertTrue("auto-check is on by default", edit.editedSwitch.isChecked());

        // Failure switch on, priority index 0, responsible index 1 and an info text; the layout
        // wait lets these changes be processed before the database is read.
        edit.failureSwitch.performClick();
        edit.userSpinner.setSelection(0);
        edit.responsibleSpinner.setSelection(1);
        edit.infoEdit.setText("Belag verschlissen");
        Screens.waitFor(() -> !edit.rootView.isLayoutRequested());

        assertEquals("High", edit.userSpinner.getSelectedItem().toString());
        // Item 9014 reads result 1, priority 1 (index 0, shown as High), responsible 2 (index 1),
        // the info text and edited = 1.
        assertEquals("1|1|2|Belag verschlissen|1", Screens.local(main,
                "SELECT result_id||'|'||priority||'|'||responsible_id||'|'||info||'|'||edited FROM checklist_group_item WHERE id=9014"));
        // A failed item sets hasFailure on its group, number 2.
        assertEquals("1", Screens.local(main, "SELECT hasFailure FROM checklist_group WHERE checklist_id=901 AND group_number=2"));
        assertEquals("1", Screens.local(main, "SELECT edited FROM checklist WHERE id=901"));

        main.onBackPressed();
        // Back leads to the group's item list, where the failed item is drawn in red.
        ListView items = Reports.listOf(Sections.shown(main, checklist.reports.ChecklistItemFragment.class));
        assertEquals(Reports.colour(main, R.color.red), Reports.colour(Sections.row(items, "Rotorbremse")));
    }

    @Test
    public void withAutoCheckOffAnOpenedItemStaysUneditedUntilSwitched() {
        MainActivity main = Screens.signIn("admin", "admin123");
        GlobalInfoFragment info = Reports.openReport(main, REPORT);
        // Auto-check is turned off on the report header before the item is opened.
        info.switchSetChecked.setChecked(false);
        Sections.tap(Reports.openGroup(main, info, "1. Turm"), "Turmtür und Schloss");
        ChecklistItemFragment edit = Sections.shown(main, ChecklistItemFragment.class);
        Screens.waitFor(() -> !edit.rootView.isLayoutRequested());

        assertFalse(edit.editedSwitch.isChecked());
        // Opening item 9011 leaves both it and report 901 at edited 0; only the switch click below
        // sets both to 1.
        assertEquals("0|0", Screens.local(main, "SELECT i.edited||'|'||c.edited FROM checklist_group_item i, checklist c WHERE i.id=9011 AND c.id=901"));
        edit.editedSwitch.performClick();
        assertEquals("1|1", Screens.local(main, "SELECT i.edited||'|'||c.edited FROM checklist_group_item i, checklist c WHERE i.id=9011 AND c.id=901"));
    }

    @Test
    public void pickedPictureIsStoredShownAndOpensFullSize() throws Exception {
        Uri picture = Reports.picture(dir.getRoot());
        MainActivity main = Screens.signIn("admin", "admin123");
        ChecklistItemFragment edit = Reports.openItem(main, REPORT, "1. Turm", "Leiter und Steigschutz");

        Reports.pick(main, edit, picture);

        assertTrue(Screens.waitFor(() -> edit.imageContainer.getChildCount() == 1));
        // The stored picture row links item 9012 at position 0 with both its file path and content
        // URI, and flags it as picked.
        assertEquals("9012|0|" + dir.getRoot() + "/mangel.jpg|content://media/external/images/media/77|1", Screens.local(main,
                "SELECT queue_id||'|'||position||'|'||filePath||'|'||fileURI||'|'||isPicked FROM checklist_images WHERE checklist_id=901"));

        edit.imageContainer.getChildAt(0).performClick();
        // Tapping the thumbnail starts the full-size detail activity, which is built from that
        // intent and must load the image.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(Pruefberichte_Gruppen_Image_Detail.class.getName(), detail.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(Pruefberichte_Gruppen_Image_Detail.class, detail).setup().get();
        ImageView image = shown.findViewById(R.id.image_detail);
        assertTrue(Sections.loaded(image));
    }

    @Test
    public void pickedPictureWithoutAFilePathIsStoredAndShownByItsUri() throws Exception {
        Uri picture = Reports.picture(dir.getRoot());
        // The gallery reports no file path, so filePath stays null and only the URI is stored.
        Reports.Gallery.path = null;
        MainActivity main = Screens.signIn("admin", "admin123");
        ChecklistItemFragment edit = Reports.openItem(main, REPORT, "1. Turm", "Leiter und Steigschutz");

        Reports.pick(main, edit, picture);

        assertTrue(Screens.waitFor(() -> edit.imageContainer.getChildCount() == 1));
        assertEquals("|content://media/external/images/media/77", Screens.local(main,
                "SELECT ifnull(filePath, '')||'|'||fileURI FROM checklist_images WHERE checklist_id=901"));
    }

    @Test
    public void cancelledCameraStoresNoPicture() {
        // The device gets a camera and the camera and storage permissions, so the add button
        // launches the capture intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Screens.signIn("admin", "admin123");
        ChecklistItemFragment edit = Reports.openItem(main, REPORT, "1. Turm", "Leiter und Steigschutz");

        edit.addImageButton.performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture returns no data and must add neither a thumbnail nor a row.
        shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);

        Screens.waitFor(() -> !edit.rootView.isLayoutRequested());
        assertEquals(0, edit.imageContainer.getChildCount());
        assertEquals("0", Screens.local(main, "SELECT COUNT(*) FROM checklist_images WHERE checklist_id=901"));
    }
}
