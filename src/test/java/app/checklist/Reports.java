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
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import checklist.reports.ChecklistGroupFragment;
import database.DatabaseHelper;
import portal.PortalServer;

/**
 * The report tests' shared walk through the screens, as a user goes: the section from the drawer,
 * rows by their text, a downloaded report's header, group and item.
 */
public final class Reports {

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(type.getSimpleName() + " not shown", Screens.waitFor(() -> type.isInstance(fm.findFragmentById(R.id.content_frame))
                && fm.findFragmentById(R.id.content_frame).getView() != null));
        return (T) fm.findFragmentById(R.id.content_frame);
    }

    public static ChecklistFragment openList(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_pruefberichte));
        ChecklistFragment list = shown(main, ChecklistFragment.class);
        assertTrue(Screens.waitFor(() -> !list.refreshLayout.isRefreshing()));
        return list;
    }

    /** The shown row of the list holding the text, or null. */
    public static View row(ListView list, String text) {
        Screens.waitFor(() -> !list.isLayoutRequested());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static void tap(ListView list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    public static void download(ChecklistFragment list, String title) {
        row(list.listView, title).findViewById(R.id.btn_download).performClick();
        assertTrue(Screens.waitFor(() -> row(list.listView, title).findViewById(R.id.icon_edited).getVisibility() == View.VISIBLE));
    }

    /** Downloads the report from the list and opens its header once the users are loaded. */
    public static GlobalInfoFragment openReport(MainActivity main, String title) {
        ChecklistFragment list = openList(main);
        download(list, title);
        tap(list.listView, title);
        GlobalInfoFragment info = shown(main, GlobalInfoFragment.class);
        assertTrue(Screens.waitFor(() -> info.userSpinner1.getAdapter() != null));
        return info;
    }

    /** Speichern on the header, then the group: the item list. */
    public static ListView openGroup(MainActivity main, GlobalInfoFragment info, String group) {
        info.getView().findViewById(R.id.btn_save).performClick();
        tap(listOf(shown(main, ChecklistGroupFragment.class)), group);
        return listOf(shown(main, checklist.reports.ChecklistItemFragment.class));
    }

    public static ChecklistItemFragment openItem(MainActivity main, String report, String group, String item) {
        tap(openGroup(main, openReport(main, report), group), item);
        return shown(main, ChecklistItemFragment.class);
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

    /** First column of the first row of a local query, as text. */
    public static String local(MainActivity main, String sql, String... args) {
        Cursor cursor = new DatabaseHelper(main).getReadableDatabase().rawQuery(sql, args);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    public static void write(MainActivity main, String sql, Object... args) {
        new DatabaseHelper(main).getWritableDatabase().execSQL(sql, args);
    }

    /** A picture the system's media provider hands over: its content Uri, backed by a real JPEG. */
    public static Uri picture(File dir) throws IOException {
        File file = new File(dir, "mangel.jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Gallery.file = file;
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

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file.getPath()});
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
