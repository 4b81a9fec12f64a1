/*
 * Returns the types rows of one typename_id as SpinnerItems sorted by id, or an empty array when
 * none match.
 */
package lookup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import common.SpinnerItem;
import database.DatabaseHelper;

/**
 * Reads the choices of one type list, synced at login into the types table.
 */
public class ItemLoader {

    public static SpinnerItem[] loadItems(Context context, int typenameId) {
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT id, name FROM types WHERE typename_id=? ORDER BY id",
                new String[]{String.valueOf(typenameId)});
        // The array is sized from the row count, and the loop fills it in cursor order until
        // moveToNext returns false.
        SpinnerItem[] items = new SpinnerItem[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            items[i] = new SpinnerItem(cursor.getInt(0), cursor.getString(1));
        }
        cursor.close();
        return items;
    }
}
