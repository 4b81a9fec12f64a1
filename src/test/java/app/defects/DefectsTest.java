/*
 * Exercises the screens opened from nav_maengelverfolgung: the list with its park and turbine
 * filters and refresh, adding and editing defects through AddEditDefectFragment, the photo
 * thumbnail that starts the image detail activity, and a form opened from a push message at
 * launch. signIn runs before each test and stores the activity in main, which every helper reads.
 * save hands back the list shown after saving through waitForList, so callers replace their list
 * reference. The portal data gives two defects, so most tests start from a count of 2.
 */
package app.defects;

import static com.norritro.weo.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.norritro.weo.MainActivity;
import com.norritro.weo.P_Pruefberichte.Groups.Pruefberichte_Gruppen_Image_Detail;
import com.norritro.weo.R;
import com.norritro.weo.Screens;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.notification.PushMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DefectsTest {
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private MainActivity main;

    @Before
    public void signIn() {
        main = Screens.signIn("admin", "admin123");
    }

    /**
     * Asserts exactly two rows, so every test that calls it starts from the full, unfiltered list.
     */
    private FailureTrackingFragment openList() {
        open(main, R.id.nav_maengelverfolgung);
        FailureTrackingFragment list = waitForList();
        assertTrue(rows(list, 2));
        return list;
    }

    /**
     * Waits only for the spinner to stop and asserts no count, so callers check counts through
     * rows.
     */
    private FailureTrackingFragment waitForList() {
        FailureTrackingFragment list = shown(main, FailureTrackingFragment.class);
        assertTrue(Screens.waitFor(() -> !list.refreshLayout.isRefreshing()));
        return list;
    }

    /**
     * Returns the wait result for assertTrue; requiring the spinner to be stopped keeps a count
     * read during a reload from passing.
     */
    private static boolean rows(FailureTrackingFragment list, int count) {
        return Screens.waitFor(() -> list.adapter.getCount() == count && !list.refreshLayout.isRefreshing());
    }

    /**
     * The form is treated as loaded once the turbine spinner holds more than one entry.
     */
    private AddEditDefectFragment form() {
        AddEditDefectFragment form = shown(main, AddEditDefectFragment.class);
        assertTrue(Screens.waitFor(() -> form.turbineSpinner.getCount() > 1));
        return form;
    }

    /**
     * The list must be shown and the toast present before waitForList waits for the reload that
     * follows the save.
     */
    private FailureTrackingFragment save(AddEditDefectFragment form) {
        form.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        shown(main, FailureTrackingFragment.class);
        assertEquals("Erfolgreich gespeichert", ShadowToast.getTextOfLatestToast());
        return waitForList();
    }

    @Test
    public void listShowsDefectsAndFiltersByParkAndTurbine() {
        FailureTrackingFragment list = openList();
        String screen = Screens.describe(main);
        assertTrue(screen, screen.startsWith("=== MainActivity | Mängelverfolgung"));
        // The Marschland row has no turbine after its park name, and the two rows carry detection
        // dates of day -5 and day -20.
        assertTrue(screen, screen.contains("Windpark Nordheide | WEA 01\nRiss im Rotorblatt B\n" + day(-5) + "\nWindpark Marschland\nZufahrt ausgespült\n" + day(-20)));

        // Index 2, Windpark Nordheide, keeps one of the two defects.
        shadowOf(menuDialog(list, R.id.select_eza)).clickOnItem(2); // Alle EZA, Windpark Marschland, Windpark Nordheide
        assertTrue(rows(list, 1));
        // Index 2, WEA 02, matches none of them; index 1, WEA 01, brings the one back.
        shadowOf(menuDialog(list, R.id.select_eze)).clickOnItem(2); // Alle EZE, WEA 01, WEA 02
        assertTrue(rows(list, 0));
        shadowOf(menuDialog(list, R.id.select_eze)).clickOnItem(1);
        assertTrue(rows(list, 1));
        assertTrue(Screens.describe(main).contains("Riss im Rotorblatt B"));

        // Cancelling clears the filters without a reload; the next pull shows all defects again.
        menuDialog(list, R.id.select_eza).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling first lets anything the cancel posted to the main looper run before the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.adapter.getCount());
        pull(list.refreshLayout);
        assertTrue(rows(list, 2));

        // A reload the portal refuses (a login it no longer knows) stops the spinner and keeps the list.
        main.getSharedPreferences("com.norritro.userAuth", 0).edit().putString("com.norritro.auth", "abgelaufen").apply();
        pull(list.refreshLayout);
        assertTrue(rows(list, 2));
        // The message is asserted after the rows, so a load that cleared the list would already
        // have failed above.
        toldLoadFailed();
    }

    @Test
    public void addedDefectShowsInTheList() {
        openList().onOptionsItemSelected(new RoboMenuItem(R.id.add));
        AddEditDefectFragment form = form();
        assertEquals("Hinzufügen", main.getSupportActionBar().getTitle().toString());
        // A new defect defaults its detection date to today.
        assertEquals(day(0), form.detectedDateView.getText().toString());

        select(form.parkSpinner, "Windpark Marschland");
        select(form.turbineSpinner, "WEA 02");
        select(form.prioritySpinner, "Low");
        form.titleEdit.setText("Turmtür klemmt");
        form.infoEdit.setText("Scharnier tauschen");

        FailureTrackingFragment list = save(form);
        assertTrue(rows(list, 3));
        String screen = Screens.describe(main);
        // The new row shows today's date as its detection date.
        assertTrue(screen, screen.contains("Windpark Marschland | WEA 02\nTurmtür klemmt\n" + day(0)));
    }

    @Test
    public void editedDefectShowsItsPhotoAndIsSaved() {
        FailureTrackingFragment list = openList();
        tap((ListView) list.getView().findViewById(R.id.listView_maengelverfolgung), 0);
        AddEditDefectFragment form = form();
        assertEquals("Bearbeiten", main.getSupportActionBar().getTitle().toString());
        assertEquals("Windpark Nordheide", form.parkSpinner.getSelectedItem().toString());
        assertEquals("WEA 01", form.turbineSpinner.getSelectedItem().toString());
        assertEquals("Riss im Rotorblatt B", form.titleEdit.getText().toString());
        assertEquals("Gutachter informiert", form.internalInfoEdit.getText().toString());
        assertEquals("Open", form.stateSpinner.getSelectedItem().toString());
        assertEquals(day(-5), form.detectedDateView.getText().toString());

        // Thumbnails load asynchronously, so the test waits for the layout to exist and hold
        // exactly one child before reading it.
        assertTrue(Screens.waitFor(() -> form.thumbnailLayout != null && form.thumbnailLayout.getChildCount() == 1));
        assertTrue(loaded((ImageView) form.thumbnailLayout.getChildAt(0)));
        form.thumbnailLayout.getChildAt(0).performClick();
        // Robolectric records started activities instead of launching them, so the test builds the
        // detail activity from the recorded intent itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Pruefberichte_Gruppen_Image_Detail.class.getName(), intent.getComponent().getClassName());
        Pruefberichte_Gruppen_Image_Detail detail = Robolectric.buildActivity(Pruefberichte_Gruppen_Image_Detail.class, intent).setup().get();
        // The activity's title comes from the photo's name.
        assertEquals("Rotorblatt B", detail.getTitle().toString());
        ImageView image = detail.findViewById(R.id.image_detail);
        assertTrue(loaded(image));

        select(form.stateSpinner, "Done");
        form.titleEdit.setText("Riss im Rotorblatt B behoben");
        form.solvedDateView.performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(day(0), form.solvedDateView.getText().toString());

        list = save(form);
        // The count stays at 2, so the edit changed the existing defect.
        assertTrue(rows(list, 2));
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("Windpark Nordheide | WEA 01\nRiss im Rotorblatt B behoben\n" + day(-5)));
        ListView listView = list.getView().findViewById(R.id.listView_maengelverfolgung);
        // Passing null as convertView builds a fresh row, so its background reflects the saved
        // state rather than a reused view.
        ColorDrawable row = (ColorDrawable) list.adapter.getView(0, null, listView).getBackground();
        assertNotNull(row);
        // A defect saved as "Done" is drawn with a green background.
        assertEquals(ContextCompat.getColor(main, R.color.green), row.getColor());
    }

    @Test
    public void editedDefectMovesToTheParkPickedWithItsTypedTitle() {
        FailureTrackingFragment list = openList();
        tap((ListView) list.getView().findViewById(R.id.listView_maengelverfolgung), 0);
        AddEditDefectFragment form = form();
        // Letting pending work settle before typing means the title is typed into a form whose
        // loads have finished.
        assertTrue(Screens.settle());
        form.titleEdit.setText("Riss im Rotorblatt B, Turm prüfen");
        select(form.parkSpinner, "Windpark Marschland");
        assertTrue(Screens.settle());
        assertEquals("Windpark Marschland", form.parkSpinner.getSelectedItem().toString());
        // After the park changes, the typed title must still be there.
        assertEquals("Riss im Rotorblatt B, Turm prüfen", form.titleEdit.getText().toString());
        select(form.turbineSpinner, "WEA 02");

        list = save(form);
        assertTrue(rows(list, 2));
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("Windpark Marschland | WEA 02\nRiss im Rotorblatt B, Turm prüfen\n" + day(-5)));
    }

    @Test
    public void pushedDefectFillsTheFormAndIsSavedAsThatDefect() {
        // The payload carries an event type and a detail id as JSON under the key "u".
        Bundle push = new Bundle();
        push.putString("u", "{\"event_type\":502,\"detail_id\":402}");
        // The launch notification is set before the activity is built, so MainActivity sees it
        // during setup and opens the defect form directly.
        Pushwoosh.getInstance().setLaunchNotification(new PushMessage(push));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        AddEditDefectFragment form = shown(main, AddEditDefectFragment.class);
        // Waits for both the loaded title and the turbine choices, since the two arrive
        // separately.
        assertTrue(Screens.waitFor(() -> "Zufahrt ausgespült".equals(form.titleEdit.getText().toString()) && form.turbineSpinner.getCount() > 1));
        assertEquals("Windpark Marschland", form.parkSpinner.getSelectedItem().toString());
        assertEquals("Park", form.turbineSpinner.getSelectedItem().toString());
        // Both dates are joined into one string so a single assertion shows both on failure.
        assertEquals(day(-20) + " " + day(-3), form.detectedDateView.getText() + " " + form.solvedDateView.getText());

        form.titleEdit.setText("Zufahrt befestigt");
        FailureTrackingFragment list = save(form);
        // The count stays at 2, so the push-opened form saved over the existing defect.
        assertTrue(rows(list, 2));
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("Windpark Marschland\nZufahrt befestigt\n" + day(-20)));
    }
}
