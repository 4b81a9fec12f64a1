package app.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;
import com.norritro.weo.Sections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import checklist.reports.ChecklistGroupFragment;
import database.DatabaseHelper;

/**
 * The report tests' shared walk through the screens, as a user goes: the section from the drawer,
 * a downloaded report's header, group and item.
 */
public final class Reports {

    public static ChecklistFragment openList(MainActivity main) {
        Sections.open(main, R.id.nav_pruefberichte);
        ChecklistFragment list = Sections.shown(main, ChecklistFragment.class);
        assertTrue(Screens.waitFor(() -> !list.refreshLayout.isRefreshing()));
        return list;
    }

    public static void download(ChecklistFragment list, String title) {
        Sections.row(list.listView, title).findViewById(R.id.btn_download).performClick();
        assertTrue(Screens.waitFor(() -> Sections.row(list.listView, title).findViewById(R.id.icon_edited).getVisibility() == View.VISIBLE));
    }

    /** Downloads the report from the list and opens its header once the users are loaded. */
    public static GlobalInfoFragment openReport(MainActivity main, String title) {
        ChecklistFragment list = openList(main);
        download(list, title);
        Sections.tap(list.listView, title);
        GlobalInfoFragment info = Sections.shown(main, GlobalInfoFragment.class);
        assertTrue(Screens.waitFor(() -> info.userSpinner1.getAdapter() != null));
        return info;
    }

    /** Speichern on the header: the group list's rows as shown. */
    public static ListView openGroups(MainActivity main, GlobalInfoFragment info) {
        info.getView().findViewById(R.id.btn_save).performClick();
        return listOf(Sections.shown(main, ChecklistGroupFragment.class));
    }

    /** Speichern on the header, then the group: the item list. */
    public static ListView openGroup(MainActivity main, GlobalInfoFragment info, String group) {
        Sections.tap(openGroups(main, info), group);
        return listOf(Sections.shown(main, checklist.reports.ChecklistItemFragment.class));
    }

    public static ChecklistItemFragment openItem(MainActivity main, String report, String group, String item) {
        Sections.tap(openGroup(main, openReport(main, report), group), item);
        return Sections.shown(main, ChecklistItemFragment.class);
    }

    public static ListView listOf(Fragment fragment) {
        return fragment.getView().findViewById(R.id.listView_pruefberichte_gruppen);
    }

    /** The colour a group or item row's status bar shows. */
    public static int colour(View row) {
        return ((ColorDrawable) row.findViewById(R.id.hasFailure).getBackground()).getColor();
    }

    public static int colour(MainActivity main, int colourId) {
        return ContextCompat.getColor(main, colourId);
    }

    public static void write(MainActivity main, String sql, Object... args) {
        new DatabaseHelper(main).getWritableDatabase().execSQL(sql, args);
    }

    /** From now on the portal answers every request of the app with an error status. */
    public static void portalFails() {
        System.setProperty("weo.origin", System.getProperty("weo.origin") + "/nicht-erreichbar");
    }

    /** A picture the system's media provider hands over: its content Uri, backed by a real JPEG. */
    public static Uri picture(File dir) throws IOException {
        File file = new File(dir, "mangel.jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Gallery.file = file;
        Gallery.path = file.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        Uri uri = Uri.parse("content://media/external/images/media/77");
        // A stream read through a descriptor can't be closed on this JVM, so streams come as files.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /** Picks the picture in the item editor through the system's gallery, as a user does. */
    public static void pick(MainActivity main, ChecklistItemFragment edit, Uri picture) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        edit.rootView.findViewById(R.id.btn_pickImage).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** The media provider's part a picked picture needs: its DATA path and its bytes. */
    public static class Gallery extends ContentProvider {
        static File file;
        /** The DATA path it tells: the file's, or none, as some galleries do. */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
