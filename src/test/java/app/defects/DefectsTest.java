package app.defects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.norritro.weo.MainActivity;
import com.norritro.weo.P_Pruefberichte.Groups.Pruefberichte_Gruppen_Image_Detail;
import com.norritro.weo.R;
import com.norritro.weo.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class DefectsTest {
    private PortalServer portal;
    private MainActivity main;

    @Before
    public void signIn() {
        portal = Screens.startPortal();
        main = Screens.signIn("admin", "admin123");
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private FailureTrackingFragment openList() {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_maengelverfolgung));
        FailureTrackingFragment list = waitForList();
        assertTrue(rows(list, 2));
        return list;
    }

    private FailureTrackingFragment waitForList() {
        assertTrue(Screens.waitFor(() -> shown() instanceof FailureTrackingFragment && !((FailureTrackingFragment) shown()).refreshLayout.isRefreshing()));
        return (FailureTrackingFragment) shown();
    }

    private static boolean rows(FailureTrackingFragment list, int count) {
        return Screens.waitFor(() -> list.adapter.getCount() == count && !list.refreshLayout.isRefreshing());
    }

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(calendar.getTime());
    }

    private void choose(int menuItem, int which) {
        ((FailureTrackingFragment) shown()).onOptionsItemSelected(new RoboMenuItem(menuItem));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    private AddEditDefectFragment form() {
        assertTrue(Screens.waitFor(() -> shown() instanceof AddEditDefectFragment && ((AddEditDefectFragment) shown()).turbineSpinner.getCount() > 1));
        return (AddEditDefectFragment) shown();
    }

    private static void select(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(name)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /** Picasso hands its results over in batches after a short delay; the clock has to move. */
    private static boolean loaded(ImageView image) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return image.getDrawable() != null;
    }

    private FailureTrackingFragment save(AddEditDefectFragment form) {
        form.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertTrue(Screens.waitFor(() -> shown() instanceof FailureTrackingFragment));
        assertEquals("Erfolgreich gespeichert", ShadowToast.getTextOfLatestToast());
        return waitForList();
    }

    @Test
    public void listShowsDefectsAndFiltersByParkAndTurbine() throws Exception {
        FailureTrackingFragment list = openList();
        String screen = Screens.describe(main);
        assertTrue(screen, screen.startsWith("=== MainActivity | Mängelverfolgung"));
        assertTrue(screen, screen.contains("Windpark Nordheide | WEA 01\nRiss im Rotorblatt B\n" + day(-5) + "\nWindpark Marschland\nZufahrt ausgespült\n" + day(-20)));

        choose(R.id.select_eza, 2); // Alle EZA, Windpark Marschland, Windpark Nordheide
        assertTrue(rows(list, 1));
        choose(R.id.select_eze, 2); // Alle EZE, WEA 01, WEA 02
        assertTrue(rows(list, 0));
        choose(R.id.select_eze, 1);
        assertTrue(rows(list, 1));
        assertTrue(Screens.describe(main).contains("Riss im Rotorblatt B"));

        // Cancelling clears the filters without a reload; the next pull shows all defects again.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.select_eza));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.adapter.getCount());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.refreshLayout)).onRefresh();
        assertTrue(rows(list, 2));
    }

    @Test
    public void addedDefectShowsInTheList() {
        openList().onOptionsItemSelected(new RoboMenuItem(R.id.add));
        AddEditDefectFragment form = form();
        assertEquals("Hinzufügen", main.getSupportActionBar().getTitle().toString());
        assertEquals(day(0), form.detectedDateView.getText().toString());

        select(form.parkSpinner, "Windpark Marschland");
        select(form.turbineSpinner, "WEA 02");
        select(form.prioritySpinner, "Low");
        form.titleEdit.setText("Turmtür klemmt");
        form.infoEdit.setText("Scharnier tauschen");

        FailureTrackingFragment list = save(form);
        assertTrue(rows(list, 3));
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("Windpark Marschland | WEA 02\nTurmtür klemmt\n" + day(0)));
    }

    @Test
    public void editedDefectShowsItsPhotoAndIsSaved() {
        FailureTrackingFragment list = openList();
        shadowOf((ListView) list.getView().findViewById(R.id.listView_maengelverfolgung)).performItemClick(0);
        AddEditDefectFragment form = form();
        assertEquals("Bearbeiten", main.getSupportActionBar().getTitle().toString());
        assertEquals("Windpark Nordheide", form.parkSpinner.getSelectedItem().toString());
        assertEquals("WEA 01", form.turbineSpinner.getSelectedItem().toString());
        assertEquals("Riss im Rotorblatt B", form.titleEdit.getText().toString());
        assertEquals("Gutachter informiert", form.internalInfoEdit.getText().toString());
        assertEquals("Open", form.stateSpinner.getSelectedItem().toString());
        assertEquals(day(-5), form.detectedDateView.getText().toString());

        assertTrue(Screens.waitFor(() -> form.thumbnailLayout != null && form.thumbnailLayout.getChildCount() == 1 && loaded((ImageView) form.thumbnailLayout.getChildAt(0))));
        form.thumbnailLayout.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Pruefberichte_Gruppen_Image_Detail.class.getName(), intent.getComponent().getClassName());
        Pruefberichte_Gruppen_Image_Detail detail = Robolectric.buildActivity(Pruefberichte_Gruppen_Image_Detail.class, intent).setup().get();
        assertEquals("Rotorblatt B", detail.getTitle().toString());
        ImageView image = detail.findViewById(R.id.image_detail);
        assertTrue(Screens.waitFor(() -> loaded(image)));

        select(form.stateSpinner, "Done");
        form.titleEdit.setText("Riss im Rotorblatt B behoben");
        form.solvedDateView.performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(day(0), form.solvedDateView.getText().toString());

        list = save(form);
        assertTrue(rows(list, 2));
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("Windpark Nordheide | WEA 01\nRiss im Rotorblatt B behoben\n" + day(-5)));
        ListView listView = list.getView().findViewById(R.id.listView_maengelverfolgung);
        ColorDrawable row = (ColorDrawable) list.adapter.getView(0, null, listView).getBackground();
        assertNotNull(row);
        assertEquals(ContextCompat.getColor(main, R.color.green), row.getColor());
    }
}
