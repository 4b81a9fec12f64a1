package android.support.v4.media;

import android.database.Cursor;

import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * Steps the compiler moved out of several methods into one class: request params with an action,
 * string building, and copying two cursor columns into lists.
 */
public class b_2 {

    public static RequestParams g(String key, int value) {
        RequestParams params = new RequestParams();
        params.put(key, value);
        return params;
    }

    public static StringBuilder n(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder p(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static String k(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    // Adds the current row's two columns to the lists and moves to the next row.
    @SuppressWarnings("unchecked")
    public static boolean r(Cursor cursor, String column1, List list1, String column2, List list2) {
        list1.add(cursor.getString(cursor.getColumnIndex(column1)));
        list2.add(cursor.getString(cursor.getColumnIndex(column2)));
        return cursor.moveToNext();
    }
}
