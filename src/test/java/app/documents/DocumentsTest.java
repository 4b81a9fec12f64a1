/*
 * Checks the screen opened from nav_documents. @Before signs in, opens the fragment, waits for
 * rows and keeps the fragment and its ListView in fields that every test uses. The tests cover the
 * three rows with their previews, the EZA, EZE and type filters, opening a picture or a PDF, and
 * pull to refresh. shows compares the visible list with expected row texts, and the filter test
 * passes it to Screens.waitFor so the comparison is retried while loads finish.
 */
package app.documents;

import static com.norritro.weo.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileFilter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import app.shared.DocumentFragment;
import app.viewer.ImageFragment;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private MainActivity main;
    private DocumentsFragment documents;
    private ListView list;

    @Before
    public void openDocuments() {
        main = Screens.signIn("admin", "admin123");
        documents = (DocumentsFragment) open(main, R.id.nav_documents);
        assertTrue(Screens.waitFor(() -> documents.adapter.getCount() > 0));
        list = main.findViewById(R.id.listView_jalsaria);
    }

    /**
     * The count is compared first so a list of another length fails before indexing. With no
     * titles it holds only for an empty list, as used after the Photos filter.
     */
    private boolean shows(String... titles) {
        if (list.getCount() != titles.length) return false;
        for (int i = 0; i < titles.length; i++) {
            if (!rowTexts(list, i).equals(titles[i])) return false;
        }
        return true;
    }

    @Test
    public void listShowsEveryDocumentWithItsPlace() {
        assertEquals("Dokumente", main.getSupportActionBar().getTitle().toString());
        assertTrue(shows("Windpark Nordheide | WEA 01/Rotorblatt B", "Windpark Nordheide | WEA 02/Gutachten 2023", "Windpark Marschland/Lageplan"));
        // The first row is a picture and must have its preview loaded.
        assertTrue(loaded(list.getChildAt(0).findViewById(R.id.preview)));
        ImageView pdf = list.getChildAt(1).findViewById(R.id.preview);
        // The PDF row shows the icon_pdf resource instead of a loaded preview.
        assertEquals(R.drawable.icon_pdf, shadowOf(pdf.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ezaEzeAndTypeFiltersNarrowTheList() {
        AlertDialog eza = menuDialog(documents, R.id.select_eza);
        assertEquals("[Alle EZA, Windpark Marschland, Windpark Nordheide]", Arrays.toString(shadowOf(eza).getItems()));
        // Index 2 is Windpark Nordheide, which keeps both of its turbines' documents.
        shadowOf(eza).clickOnItem(2);
        assertTrue(Screens.waitFor(() -> shows("Windpark Nordheide | WEA 01/Rotorblatt B", "Windpark Nordheide | WEA 02/Gutachten 2023")));

        AlertDialog eze = menuDialog(documents, R.id.select_eze);
        assertEquals("[Alle EZE, WEA 01, WEA 02]", Arrays.toString(shadowOf(eze).getItems()));
        // Index 2 is WEA 02, leaving only its report.
        shadowOf(eze).clickOnItem(2);
        assertTrue(Screens.waitFor(() -> shows("Windpark Nordheide | WEA 02/Gutachten 2023")));

        AlertDialog type = menuDialog(documents, R.id.select_type);
        assertEquals("[Alle, Expert reports, Photos, Plans]", Arrays.toString(shadowOf(type).getItems()));
        // Index 2 is Photos; the remaining report is not a photo, so the list becomes empty.
        shadowOf(type).clickOnItem(2);
        assertTrue(Screens.waitFor(() -> shows()));

        // Cancelling the EZA choice drops the EZA and the EZE; the next load shows it.
        AlertDialog cancelled = menuDialog(documents, R.id.select_eza);
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits for the dialog to close before the type dialog is opened.
        assertTrue(Screens.waitFor(() -> !cancelled.isShowing()));
        // Choosing Photos again triggers a load; with EZA and EZE cleared, only the blade photo of
        // WEA 01 matches.
        shadowOf(menuDialog(documents, R.id.select_type)).clickOnItem(2);
        assertTrue(Screens.waitFor(() -> shows("Windpark Nordheide | WEA 01/Rotorblatt B")));
    }

    @Test
    public void pictureOpensInTheImageViewer() {
        tap(list, 0);
        shown(main, DocumentFragment.class);
        assertEquals("Rotorblatt B", main.getSupportActionBar().getTitle().toString());
        assertTrue(loaded(main.findViewById(R.id.document_image)));
    }

    @Test
    public void pdfOpensInThePageViewerWhichDownloadsIt() throws Exception {
        list.performItemClick(null, 1, 1);
        // PdfRenderer has no native part under Robolectric: the main looper stays still after the
        // tap, and the file the viewer downloads is looked for in the cache.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ImageFragment);
        assertEquals("Gutachten 2023", main.getSupportActionBar().getTitle().toString());
        // Only cache files named temp_ with content count, so an empty file created before the
        // download finishes does not pass.
        FileFilter download = file -> file.getName().startsWith("temp_") && file.length() > 0;
        // Polls every 20 ms for up to 10 seconds, because the download runs off the main thread.
        for (long end = System.currentTimeMillis() + 10_000; main.getCacheDir().listFiles(download).length == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        File[] files = main.getCacheDir().listFiles(download);
        // Exactly one download is expected; bytes 1 to 3 are then read as ISO-8859-1, where the
        // PNG file signature spells "PNG".
        assertEquals(1, files.length);
        // The portal stand-in serves a picture for every document.
        assertEquals("PNG", new String(Files.readAllBytes(files[0].toPath()), 1, 3, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void pullToRefreshReloadsTheList() {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeContainer);
        // Clearing first means the count of 3 can only come back through the reload.
        documents.adapter.clear();
        pull(swipe);
        assertTrue(Screens.waitFor(() -> !swipe.isRefreshing()));
        assertEquals(3, list.getCount());

        // A reload the portal refuses (a login it no longer knows) stops the spinner and keeps the list.
        main.getSharedPreferences("com.norritro.userAuth", 0).edit().putString("com.norritro.auth", "abgelaufen").apply();
        pull(swipe);
        assertTrue(Screens.waitFor(() -> !swipe.isRefreshing()));
        // The list keeps its three rows after the refused reload.
        assertEquals(3, list.getCount());
        toldLoadFailed();
    }
}
