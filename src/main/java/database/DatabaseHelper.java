/*
 * Defines the local SQLite file "weo.db" at schema version 1 and creates every table the first
 * time it is opened. getInstance hands out one shared helper bound to the application context. The
 * public constructor lets callers make extra helpers on the same file.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: master data replaced by the login sync (parks, turbines, fault
 * configuration, types, checklist templates) and the downloaded checklists with their groups,
 * items and images.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared helper, created lazily under the class lock so concurrent first calls receive the
     * same object.
     */
    private static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        super(context, "weo.db", null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so the static field never
            // keeps an Activity alive.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Runs only when the database file does not exist yet. Apart from checklist_images, no table
     * declares a key, so inserting a row twice keeps both copies.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE windparks (cydavo_id INTEGER, eza_name TEXT, latitude REAL, longitude REAL)");
        db.execSQL("CREATE TABLE wka (cydavo_id INTEGER, number INTEGER, eze_name TEXT, latitude REAL, longitude REAL)");
        db.execSQL("CREATE TABLE fault_config (id INTEGER, name TEXT, fault_cause_id INTEGER, available_id INTEGER, "
                + "bdb_export INTEGER, bdb_cause_id INTEGER, bdb_part_id INTEGER, bdb_solution_id INTEGER)");
        db.execSQL("CREATE TABLE types (id INTEGER, typename_id INTEGER, language_id INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE checklist_templates (id INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE checklist (id INTEGER, main_company_id INTEGER, title TEXT, termin TEXT, "
                + "cydavo_id INTEGER, number INTEGER, eza_name TEXT, eze_name TEXT, edited INTEGER, downloaded INTEGER, "
                + "done INTEGER, user_id_1 INTEGER, user_id_2 INTEGER, weather TEXT, generator_std TEXT, "
                + "generator_kwh TEXT, wind_ms TEXT)");
        // Groups and items carry checklist_id, and items also carry group_number; these columns
        // match the id of checklist and the group_number of checklist_group.
        db.execSQL("CREATE TABLE checklist_group (checklist_id INTEGER, group_number INTEGER, group_name TEXT, hasFailure INTEGER)");
        db.execSQL("CREATE TABLE checklist_group_item (id INTEGER, checklist_id INTEGER, title TEXT, "
                + "group_number INTEGER, priority INTEGER, position INTEGER, result_id INTEGER, responsible_id INTEGER, "
                + "position_info TEXT, info TEXT, info_intern TEXT, edited INTEGER)");
        // The only table with an autoincrement key, so each image row gets its own id even when
        // the same file is stored twice.
        db.execSQL("CREATE TABLE checklist_images (id INTEGER PRIMARY KEY AUTOINCREMENT, checklist_id Integer, "
                + "queue_id INTEGER, filePath TEXT, fileURI Text, orientation INTEGER, position INTEGER, "
                + "document_id INTEGER, isPicked INTEGER)");
    }

    /**
     * With the version fixed at 1 this never runs. onCreate is not called again for an existing
     * file, so a schema change needs a higher version and code here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
