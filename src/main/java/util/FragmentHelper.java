package util;

import android.database.Cursor;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Small shared steps of the list screens: filter lists that start with a default entry, query text
 * and showing dialogs.
 */
public class FragmentHelper {

    // Adds the default entry to both lists and moves the cursor to its first row.
    public static <A, B> boolean addDefaultAndMoveToFirst(List<A> names, A name, List<B> ids, B id, Cursor cursor) {
        names.add(name);
        ids.add(id);
        return cursor.moveToFirst();
    }

    // Adds the current row's two columns to the lists and moves to the next row.
    @SuppressWarnings("unchecked")
    public static boolean addRowAndMoveToNext(Cursor cursor, String column1, List list1, String column2, List list2) {
        list1.add(cursor.getString(cursor.getColumnIndex(column1)));
        list2.add(cursor.getString(cursor.getColumnIndex(column2)));
        return cursor.moveToNext();
    }

    public static StringBuilder appendAnd(String query, String condition) {
        return new StringBuilder().append(query).append(condition);
    }

    public static String appendOrderBy(String query, String orderBy) {
        return query + orderBy;
    }

    public static void showDialog(FragmentManager fragmentManager, DialogFragment dialog, String tag) {
        dialog.show(fragmentManager, tag);
    }

    // Name of a backend response status: 1 OK, 2 TRANSIENT_ERROR, 3 FATAL_ERROR, 4 INVALID_PAYLOAD.
    public static String toStatusString(int status) {
        switch (status) {
            case 1:
                return "OK";
            case 2:
                return "TRANSIENT_ERROR";
            case 3:
                return "FATAL_ERROR";
            case 4:
                return "INVALID_PAYLOAD";
            default:
                return "null";
        }
    }
}
