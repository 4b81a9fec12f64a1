package app.login.handlers;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Arrays;

/**
 * Reads the login stored in the "com.norritro.userAuth" preferences, checks the user's options and
 * clears the local data on logout.
 */
public class AuthHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE);
    }

    /**
     * Admins may open everything; other users only what the option id list from the login holds.
     */
    public boolean hasAccess(Context context, String optionId) {
        SharedPreferences prefs = prefs(context);
        return prefs.getString("com.norritro.admin", "").equals("true")
                || Arrays.asList(prefs.getString("com.norritro.options", "").split(",")).contains(optionId);
    }

    // The user id is what a logout removes, so it marks a stored login.
    public static String getStoredLogin(Context context) {
        return getUserId(context);
    }

    // Drops the options of the previous session; the login values stay.
    public static void resetSession(Context context) {
        prefs(context).edit().remove("com.norritro.options").apply();
    }

    public static String getUserId(Context context) {
        return prefs(context).getString("com.norritro.user_id", "");
    }

    public static String getAuth(Context context) {
        return prefs(context).getString("com.norritro.auth", "");
    }

    // Whether checklist items count as edited by default ("true"/"false", "" when never set).
    public static String getEditedDefault(Context context) {
        return prefs(context).getString("com.norritro.setCheckedAutomatic", "");
    }

    public static void clearDatabases(Context context) {
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
    }

    public static void clearCaches(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void clearLocalFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
