/*
 * Edits the header data of one checklist report (title, date, two users, generator readings, wind
 * speed, weather) and drives its upload to the server. Header edits are written to the local
 * SQLite `checklist` row on save and on date selection. Sync runs as a strictly sequential chain:
 * the edited group items go up one at a time through `uploadQueueItem`. Then `uploadNextImage` and
 * `ImageUploadTask` walk the images by the static `imageIndex`, and `onImageUploaded` advances or
 * retries after each upload. Finally `setChecklistDone` posts the header fields and marks the row
 * done. The static `checklistId`, `imageIndex` and `databaseHelper` plus the shared
 * `progressDialog` carry state between these steps, so only one sync should run at a time.
 */
package app.checklist;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.login.handlers.AlertClickListener;
import app.login.handlers.AuthHelper;
import app.cysadex.CysaDexEditFragment;
import checklist.reports.ChecklistGroupFragment;
import androidx.appcompat.app.ActionBar;
import database.DatabaseHelper;
import api.ApiClient;

public class GlobalInfoFragment extends Fragment implements View.OnClickListener{
    /**
     * Position of the image being handled within the `checklist_images` rows of the current
     * checklist, ordered by id; -1 after view creation and 0 once image upload starts. It is
     * static because the static `onImageUploaded` advances it.
     */
    public static Integer imageIndex;
    /**
     * Failed uploads of the current image; reset to 0 whenever the chain moves on to another
     * image.
     */
    public Integer uploadAttempts;

    /**
     * Static and reassigned from `DatabaseHelper.getInstance` in most methods before use, so
     * callers never rely on it having been set earlier.
     */
    public static DatabaseHelper databaseHelper;
    public SQLiteDatabase db;
    public Context context;

    /**
     * Selected user ids as strings; "-1" means no user chosen.
     */
    public String user1Id, user2Id;
    /**
     * Edited group items collected when sync starts; `uploadQueueItem` reads them by index.
     */
    public JSONArray queueitems;
    /**
     * Report passed in the arguments as "dataString"; its title is updated on save and the whole
     * object is handed on to the group view.
     */
    public JSONObject checklistJson;
    /**
     * Static copy of the report id, used by sync, delete and every image step; it holds the id of
     * the most recently created fragment.
     */
    public static String checklistId;

    public Spinner userSpinner1, userSpinner2;
    public EditText titleInput, generatorKwhInput, generatorStdInput, weatherInput, windSpeedInput;
    public TextView terminView;
    public ProgressDialog progressDialog;

    public Switch switchSetChecked;

    /**
     * Chosen date in dd.MM.yyyy form; empty until the date picker has been used, in which case no
     * date is saved.
     */
    public String terminText = "";
    /**
     * Display and server date format; `enDateFormat` is the storage format, e.g. 05.03.2021 is
     * stored as 2021-03-05T00:00:00 and converted back before sending.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    public SimpleDateFormat enDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);

    /**
     * Parallel lists: index i of `userIds` belongs to index i of `userNames`, which `selectUser`
     * relies on.
     */
    public List<String> userIds = new ArrayList<> ();
    public List<String> userNames = new ArrayList<> ();

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Resets the image position each time the view is built.
        imageIndex = -1;
        databaseHelper =  DatabaseHelper.getInstance(context);

        View rootView = inflater.inflate(R.layout.fragment_pruefberichte_globalinfo, container, false);

        // setzen der Knöpfe und Controls
        titleInput = rootView.findViewById(R.id.input_title);
        userSpinner1 = rootView.findViewById(R.id.spinner_user_id1);
        userSpinner2 = rootView.findViewById(R.id.spinner_user_id2);
        generatorStdInput = rootView.findViewById(R.id.input_generator_std);

        generatorKwhInput = rootView.findViewById(R.id.input_generator_kwh);
        windSpeedInput = rootView.findViewById(R.id.input_wind_ms);
        weatherInput = rootView.findViewById(R.id.weather);

        terminView = rootView.findViewById(R.id.select_termin);
        switchSetChecked = rootView.findViewById(R.id.switch_setCheckedAutomatic);
        Button btnSave = rootView.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);

        // Defaults meaning no user selected, kept until a user is picked.
        user1Id = "-1";
        user2Id = "-1";
        uploadAttempts = 0;

        //Had Data?
        final Bundle args = getArguments();
        // Without arguments neither the report nor the form is loaded, and `checklistJson` stays
        // null.
        if(args != null) {
            //Wurde Prüfbericht übergeben?
            String dataString = args.getString("dataString");
            if(dataString != null) {
                try {
                    checklistJson = new JSONObject(dataString);
                    // A missing "id" or "title" throws JSONException, which is only logged;
                    // `checklistJson` may then be set while `checklistId` keeps its previous
                    // static value.
                    checklistId = checklistJson.getString("id");

                    // The cast requires the hosting activity to be `MainActivity`.
                    ActionBar actionBar =  ((MainActivity) requireActivity()).getSupportActionBar();
                    actionBar.setTitle(checklistJson.getString("title"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //Prüfberichtform laden
            RequestParams params = new RequestParams();
            // Requests the report form with action 39; the response is handled by
            // `ReportFormLoadHandler`, which receives this fragment.
            params.put("action", 39);

            ApiClient.request(context, "", params, new ReportFormLoadHandler(this));
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {

        // Was wurde im Options Menü angeklickt
        int id = item.getItemId();

        if (id == R.id.delete) {
            // `checklistId` must hold a numeric string here, or `parseInt` throws before the
            // dialog is shown.
            Integer localChecklistId = Integer.parseInt(checklistId);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Prüfbericht Löschen?")
                   .setMessage("Wollen Sie den Prüfbericht wirklich Löschen")
                   .setPositiveButton("Löschen", new ReportDeleteListener(this, localChecklistId, 0))
                   .setNegativeButton("Abbrechen", AlertClickListener.DISMISS);
            builder.show();

            return true;
        }
        else if (id == R.id.sync) {
            // Sync starts with a fresh queue, so items from an earlier run are never sent twice.
            queueitems = new JSONArray();
            // datenbankzugriff
            databaseHelper = DatabaseHelper.getInstance(context);
            db = databaseHelper.getReadableDatabase();

            // Only rows marked edited=1 are queued, in id order, so items go out in a stable
            // order.
            Cursor cursor =  db.rawQuery("SELECT * FROM checklist_group_item WHERE checklist_id=" + checklistId +" AND edited=1 ORDER BY id", null);

            if (cursor.moveToFirst()) {
                do{
                    JSONObject queueItem = new JSONObject();
                    try {
                        queueItem.put("id", cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                        queueItem.put("info_intern", cursor.getString(cursor.getColumnIndexOrThrow("info_intern")));
                        queueItem.put("info", cursor.getString(cursor.getColumnIndexOrThrow("info")));
                        queueItem.put("priority", cursor.getString(cursor.getColumnIndexOrThrow("priority")));
                        queueItem.put("responsible_id", cursor.getString(cursor.getColumnIndexOrThrow("responsible_id")));
                        // The stored integer becomes a boolean for the server: 0 gives false and
                        // any other value, e.g. 2, gives true.
                        int  resultId = cursor.getInt(cursor.getColumnIndexOrThrow("result_id"));
                        if(resultId==0) queueItem.put("result_id", false);
                        else queueItem.put("result_id", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    queueitems.put(queueItem);

                }while(cursor.moveToNext());
            }
            // Cursor and database are closed before any network call starts.
            cursor.close();
            db.close();

            //Fortschrittbalken
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Synchronisiere:");
            progressDialog.setMessage("Prüfpunkte mit Server...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The maximum is the item count for now; `uploadNextImage` later resets it to the
            // image count.
            progressDialog.setMax(queueitems.length());
            // Not cancelable; it is dismissed on a failed item or when the image step ends.
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Starts the chain. Each later point is sent from the success callback of the one
            // before it, so only one request is open at any time. Without edited points the
            // chain starts with the images.
            if (queueitems.length() > 0) uploadQueueItem(0);
            else { imageIndex = 0; uploadNextImage(Integer.valueOf(checklistId)); }

            return true;
        }
        // Returning false leaves other menu items to other handlers.
        return false;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Menü erzeugen = true für Menüknöpfe erzeugen
        setHasOptionsMenu(true);
    }

    //Options Menu erzeugen
    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.optionsmenu_pruefberichte_edit, menu);
    }

    @Override
    public void onPrepareOptionsMenu (Menu menu) {

    }


    @Override
    public void onSaveInstanceState (Bundle savedInstanceState) {

    }

    //Speicher den aktuellen Status
    public void saveGlobalInfo(){

        Log.d("Debug!", "save global info");

        databaseHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        // Vorbereitung zum Einfügen oder updaten
        ContentValues values = new ContentValues();

        try {
            //Nur ausgefüllte Eingaben speichern
            if(! (String.valueOf(titleInput.getText()).equals(""))){
                values.put("title", String.valueOf(titleInput.getText()));
                // Keeps the in-memory title equal to the stored one, because `checklistJson` is
                // handed to the next view.
                checklistJson.put("title", String.valueOf(titleInput.getText()));
            }
            if(! terminText.equals("")){
                // Converts dd.MM.yyyy to the storage format; a ParseException jumps to the catch,
                // so no column is updated in that call.
                Date date = dateFormat.parse(terminText);
                values.put("termin", enDateFormat.format(date));
            }
            // `user_id_1` is always written, possibly as "-1", while `user_id_2` is written only
            // once a second user is chosen.
            values.put("user_id_1", user1Id);
            if(! user2Id.equals("-1"))
                values.put("user_id_2", user2Id);
            if(! (String.valueOf(generatorKwhInput.getText()).equals("")))
                values.put("generator_kwh", String.valueOf(generatorKwhInput.getText()));
            if(! (String.valueOf(generatorStdInput.getText()).equals("")))
                values.put("generator_std", String.valueOf(generatorStdInput.getText()));
            if(! (String.valueOf(windSpeedInput.getText()).equals("")))
                values.put("wind_ms", String.valueOf(windSpeedInput.getText()));
            values.put("weather", String.valueOf(weatherInput.getText()));

            // Updates the row whose id is in `checklistJson`; a JSONException here also skips the
            // update.
            database.update("checklist", values, "id=" + checklistJson.getString("id"), null);

        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
        database.close();
    }


    /**
     * Builds the action 32 request from the stored row, renaming columns to server names:
     * `generator_std` to `generator_hours`, `generator_kwh` to `generator_prod`, `wind_ms` to
     * `windspeed`, `user_id_1` to `user_id`. Only the success callback changes local data, so a
     * failed request leaves the row unmarked and the view open.
     */
    public final void setChecklistDone(Integer localId){
        databaseHelper = DatabaseHelper.getInstance(context);
        databaseHelper.getWritableDatabase();
        SQLiteDatabase database = databaseHelper.getReadableDatabase();

        Cursor cursor =  database.rawQuery("SELECT * FROM checklist WHERE id=" + localId, null);
        RequestParams params = new RequestParams();
        params.put("action", 32);
        params.put("checklist_id", localId);

        // With no matching row only the action and id are sent.
        if (cursor.moveToFirst()) {
            int pos;
            if (!cursor.isNull(pos=cursor.getColumnIndexOrThrow("title"))) params.put("title",cursor.getString(pos));
            // Stored dates are converted back to dd.MM.yyyy, e.g. 2021-03-05T00:00:00 becomes
            // 05.03.2021; an unparsable date is left out.
            if (!cursor.isNull(pos=cursor.getColumnIndexOrThrow("termin"))) {
                try {
                    Date terminDate = enDateFormat.parse(cursor.getString(pos));
                    params.put("termin", dateFormat.format(terminDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Users stored as -1 are left out of the request.
            if (cursor.getInt(pos=cursor.getColumnIndexOrThrow("user_id_1"))!=-1) params.put("user_id",cursor.getInt(pos));
            if (cursor.getInt(pos=cursor.getColumnIndexOrThrow("user_id_2"))!=-1) params.put("user_id2",cursor.getInt(pos));
            if (!cursor.isNull(pos=cursor.getColumnIndexOrThrow("generator_std"))) params.put("generator_hours",cursor.getString(pos));
            if (!cursor.isNull(pos=cursor.getColumnIndexOrThrow("generator_kwh"))) params.put("generator_prod",cursor.getString(pos));
            if (!cursor.isNull(pos=cursor.getColumnIndexOrThrow("wind_ms"))) params.put("windspeed",cursor.getString(pos));
            if (!cursor.isNull(pos=cursor.getColumnIndexOrThrow("weather"))) params.put("weather",cursor.getString(pos));
        }

        cursor.close();
        database.close();
        progressDialog.hide();
        ApiClient.request(context, "", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.d("Debug", "Set Done Response Success - " + response.toString());
                //Checklist Done=1 und Edited=1 setzen
                databaseHelper =  DatabaseHelper.getInstance(context);
                databaseHelper.getWritableDatabase();
                SQLiteDatabase doneDatabase = databaseHelper.getReadableDatabase();

                ContentValues values = new ContentValues();
                // Marks the report both done and edited locally, only after the server accepted
                // it.
                values.put("done", true);
                values.put("edited", true);
                doneDatabase.update("checklist", values, "id=" + localId, null);

                doneDatabase.close();

                // Ansicht ändern
                Fragment fragment = new ChecklistFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_frame, fragment, null);
                ft.addToBackStack("Prüfbericht Synchronisieren");
                ft.commit();
            }
        });
    }

    /**
     * Re-queries the image rows on every call and handles the row at `imageIndex`. With 3 images
     * and `imageIndex` 1, the second row is used. With `imageIndex` 3, 3+1 <= 3 fails and the
     * report is finished. Each step either starts one upload task or moves to the next image, so
     * images go up one after another.
     */
    public final void uploadNextImage(Integer localId){

        databaseHelper =  DatabaseHelper.getInstance(context);
        SQLiteDatabase database = databaseHelper.getReadableDatabase();

        Cursor cursor =  database.rawQuery("SELECT * FROM checklist_images WHERE checklist_id=" + localId +" ORDER BY id", null);


        // A report without images goes straight to the final step.
        if(cursor.getCount()>0){
            progressDialog.setMessage("Bilder mit Server...");
            // The progress bar now counts images instead of items.
            progressDialog.setMax(cursor.getCount());
            progressDialog.setProgress(imageIndex);

            Log.d("DEBUG -----", "Gesamt:  " + cursor.getCount() + " erledigt:: " + imageIndex) ;


            if (cursor.moveToFirst()) {
                // True while `imageIndex` still points at an existing row.
                if (imageIndex+1 <= cursor.getCount()) {
                    cursor.moveToPosition(imageIndex);
                    Log.d("DEBUG", "HAs DOkumet id: " + cursor.getInt(cursor.getColumnIndexOrThrow("document_id")));
                    // A null `document_id` means the image has not been uploaded yet. Rows that
                    // already have one are skipped, so a repeated sync does not send them again.
                    if (cursor.isNull(cursor.getColumnIndexOrThrow("document_id"))) {
                        String filePath = cursor.getString(cursor.getColumnIndexOrThrow("filePath"));
                        String fileURI = cursor.getString(cursor.getColumnIndexOrThrow("fileURI"));

                        // Closed before the task starts; `onPostExecute` opens its own query on
                        // the same table.
                        database.close();
                        // The task takes the content URI first and the file path second; which one
                        // it uses depends on the SDK level.
                        new ImageUploadTask().execute(fileURI, filePath);
                    }
                    else {
                        imageIndex++;
                        uploadAttempts = 0;
                        // Skips recursively, so a run of already uploaded images is passed over
                        // within one call.
                        uploadNextImage(localId);
                    }
                }
                else {
                    Log.d("Debug", "Alle Punkte erledit, setChecklistDone");
                    // The dialog is dismissed before the final request is built.
                    progressDialog.dismiss();
                    setChecklistDone(localId);
                }
            }
        }
        else {
            Log.d("Debug", "KEINE BILDER");
            progressDialog.dismiss();
            setChecklistDone(localId);
        }

        cursor.close();
        database.close();
    }


    /**
     * Static, so the fragment is passed explicitly. Success stores the server's document id on the
     * image row and advances. A failure retries the same image: attempts count 1, 2, 3 with a
     * retry each time, and the fourth failure makes the count exceed 3, so the image is skipped.
     * Each image is therefore tried at most four times.
     */
    public static void onImageUploaded(GlobalInfoFragment fragment, Integer imageId, Integer documentId, Boolean success) {
        if(success){
            fragment.uploadAttempts = 0;
            imageIndex++;
            // Without an image id or document id the position still advances but the row stays
            // unmarked, so the next sync tries that image again.
            if(imageId != null) {
                if(documentId != null){
                    databaseHelper =  DatabaseHelper.getInstance(fragment.context);
                    SQLiteDatabase database = databaseHelper.getReadableDatabase();

                    ContentValues values = new ContentValues();
                    values.put("document_id", documentId);

                    database.update("checklist_images", values, "id=" + imageId, null);
                    database.close();
                }
            }
        }
        else{
            fragment.uploadAttempts++;
            if(fragment.uploadAttempts > 3){
                //Nach zu vielen Fehlversuchen mit dem nächsten Bild weitermachen
                fragment.uploadAttempts = 0;
                imageIndex++;
            }
        }
        // Every outcome continues the chain with the next or the same image.
        fragment.uploadNextImage(Integer.valueOf(checklistId));
    }


    //Sende einen Punkt als Record an den Server
    public final void uploadQueueItem(final Integer index){

        // Progress equals the number of items already sent.
        progressDialog.setProgress(index);

        try {
            final JSONObject item = queueitems.getJSONObject(index);

            RequestParams params = new RequestParams();
            params.put("action", 18);
            params.put("queue_id", item.getInt("id"));
            // A missing or non-numeric priority or id throws JSONException, which is caught below;
            // no request is sent and the chain stops at this item.
            params.put("priority", item.getInt("priority"));
            params.put("result_id", item.getBoolean("result_id"));

            // A null responsible id is sent as -1 instead of being omitted.
            if(! item.isNull("responsible_id"))
                params.put("responsible_id", item.getInt("responsible_id"));
            else
                params.put("responsible_id", -1);
            if(! item.isNull("info_intern"))
                params.put("info_intern", item.getString("info_intern"));
            if(! item.isNull("info"))
                params.put("info", item.getString("info"));

            ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    //Wenn der nächste Punkt noch existiert hochladen sonst nächster Schritt mit Dokumenten
                    if(index+1 < queueitems.length()){
                        uploadQueueItem(index+1);
                    }
                    else{
                        //alle Punkte hochgeladen, weiter mit den Bildern
                        imageIndex = 0;
                        uploadNextImage(Integer.valueOf(checklistId));
                    }

                }

                // A failed point ends the sync; the report stays open to be synced again.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    progressDialog.dismiss();
                }
            });

        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }



    @Override
    public void onClick (View v) {

        // Saves first so the group view opens with stored values; the switch state is kept as the
        // string "true" or "false".
        saveGlobalInfo();

        if(switchSetChecked.isChecked()) {
            context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit().putString("com.norritro.setCheckedAutomatic", "true").apply();
        }else {
            context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit().putString("com.norritro.setCheckedAutomatic", "false").apply();
        }
        CysaDexEditFragment.hideKeyboard(context);
        Fragment fragment = new ChecklistGroupFragment();
        Bundle args = new Bundle();

        // Uses the same "dataString" key that `onCreateView` reads, so the group view gets the
        // updated title.
        args.putString("dataString", checklistJson.toString());
        fragment.setArguments(args);
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, fragment, null);
        ft.addToBackStack("Prüfberichte");
        ft.commit();
    }

    //Löscht die Checkliste mit Gruppen, Punkten und Bildern lokal
    public final void deleteLocalChecklist(Integer localChecklistId){
        db = databaseHelper.getReadableDatabase();
        db.delete("checklist", "id=" + localChecklistId, null);
        db.delete("checklist_group", "checklist_id=" + localChecklistId, null);
        db.delete("checklist_group_item", "checklist_id=" + localChecklistId, null);

        Cursor cursor = db.rawQuery("SELECT * FROM checklist_images WHERE checklist_id=" + localChecklistId, null);
        if (cursor.moveToFirst()) {
            do{
                if(!cursor.isNull(cursor.getColumnIndexOrThrow("filePath"))) {
                    new File(cursor.getString(cursor.getColumnIndexOrThrow("filePath"))).delete();
                }
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.delete("checklist_images", "checklist_id=" + localChecklistId, null);
        db.close();

        Fragment fragment = new ChecklistFragment();
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, fragment, null);
        ft.addToBackStack("Prüfbericht Synchronisieren");
        ft.commit();
    }

    //Löscht die Checkliste, wenn nötig zuerst auf dem Server
    public final void deleteChecklist(Integer localChecklistId, Boolean localOnly){
        if(!localOnly) {
            RequestParams params = new RequestParams();
            params.put("action", 33);
            params.put("checklist_id", localChecklistId);
            ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    deleteLocalChecklist(localChecklistId);
                }
            });
        }
        else {
            deleteLocalChecklist(localChecklistId);
        }
    }

    /**
     * selectUser with 0 sets the first spinner and any other value the second. Both are matched
     * against the user ids in userIds after trimming; with no match the selection stays as it was.
     */
    public final void selectUser(Integer spinnerIndex, String userId){
        Spinner spinner;
        // Loops over `userNames` but reads `userIds`, so both lists must have the same length.
        for (int i=0; i<userNames.size(); i++){

            if(userId.trim().equals(userIds.get(i))){
                spinner = spinnerIndex == 0 ? userSpinner1:userSpinner2;
                // Passing false sets the selection without animation.
                spinner.setSelection(i, false);
                break;
            }
        }
    }

    public String extractMediaPath(String originalPath){
        String newPath = originalPath;

        String[] slices = originalPath.split("content://");
        for(String slice: slices){
            if(slice.contains("media/")){
                String[] parts = slice.split("/ORIGINAL/");
                for(String part: parts) {
                    if(part.contains("media/")) {
                        newPath = "content://" + part;
                        break;
                    }
                }
                break;
            }
        }
        return newPath;
    }

    /**
     * A bounds-only pass is followed by a full decode at sample size 1, so the image keeps its
     * full resolution. On API 24 and up the EXIF orientation is read from the same descriptor and
     * applied. Any exception returns the unrotated bitmap, and a failed decode returns null.
     */
    public static Bitmap decodeRotatedBitmap(FileDescriptor fd) {

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, bmOptions);
        bmOptions.inJustDecodeBounds = false;
        int orientation = 1;
        int angle = 0;

        bmOptions.inSampleSize = 1;

        //Bitmap reduziertes Objekt
        bmOptions.inPurgeable = true;
        Bitmap image = BitmapFactory.decodeFileDescriptor(fd, null, bmOptions);



        try {
            if (image != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ExifInterface exifReader = new ExifInterface(fd);
                orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Orientations other than 90, 180 and 270, such as flipped ones, give angle 0 and
                // leave the image unrotated.
                angle = exifToDegrees(orientation);
                Matrix matrix = new Matrix();
                if (orientation != 0f) {
                    matrix.preRotate(angle);
                }
                image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }
    //Helper Function
    public static int exifToDegrees(int exifOrientation) {
        int rotatedeg = 0;

        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotatedeg = 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotatedeg = 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotatedeg = 270;
        }

        return rotatedeg;
    }

    // Gewähltes Datum im Format dd.MM.yyyy übernehmen und speichern
    public DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // The picker's month is zero-based like `Calendar`'s, so it is passed unchanged; year
            // 2021, month 2, day 5 gives 05.03.2021.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);
            terminText = dateFormat.format(calendar.getTime());
            terminView.setText(terminText);
            // The date is stored right away, without waiting for the save button.
            saveGlobalInfo();
        }
    };


    //ImageUploadTask Asscyncron start neuen Thread and set Imagefile and update
    @SuppressLint("StaticFieldLeak")
    public class ImageUploadTask extends AsyncTask<String, Void, byte[]>{

        @Override
        protected byte[] doInBackground (String... params){
            // If the API 29+ branch throws before assigning, this blank 100×100 bitmap is what
            // gets compressed.
            Bitmap bitmap  = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                try {
                    // From API 29 the image is opened through the content resolver: the stored URI
                    // is URL-decoded and trimmed by `extractMediaPath`. Older versions decode the
                    // file path directly.
                    Uri file = Uri.parse(extractMediaPath(URLDecoder.decode(params[0], "UTF-8")));
                    ParcelFileDescriptor parcelFileDescriptor;
                    parcelFileDescriptor = context.getContentResolver().openFileDescriptor(file, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    bitmap = decodeRotatedBitmap(fileDescriptor);
                } catch (FileNotFoundException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else{
                String picturePath = params[1];
                bitmap =  decodeRotatedBitmapFromPath(picturePath, databaseHelper);
            }
            // Stays null when decoding produced no bitmap; `onPostExecute` then skips this image.
            byte[] imageBytes = null;
            if(bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                imageBytes = stream.toByteArray();

            }
            return imageBytes;
        }

        /**
         * Same two-pass decode and EXIF rotation as `decodeRotatedBitmap`, but reads from a file
         * path. A failed decode leaves `image` null, the `getWidth` call then throws into the
         * catch, and null is returned.
         */
        public Bitmap decodeRotatedBitmapFromPath(String imagePath, DatabaseHelper databaseHelper) {

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, bmOptions);
            bmOptions.inJustDecodeBounds = false;
            int scaleFactor = 1;
            int orientation = 1;
            int angle = 0;


            // Bild skalieren
            bmOptions.inSampleSize = scaleFactor;

            //Bitmap reduziertes Objekt
            bmOptions.inPurgeable = true;
            Bitmap image = BitmapFactory.decodeFile(imagePath, bmOptions);

            // Bild rotieren
            ExifInterface exifReader;
            try {
                exifReader = new ExifInterface(imagePath);
                orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                angle = exifToDegrees(orientation);
                Matrix matrix = new Matrix();
                if (orientation != 0f) {
                    matrix.preRotate(angle);
                }

                int width = image.getWidth(), height = image.getHeight();
                Log.d("Debug!", "Original: width:" + width + " - height: " + height);
                image = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);

            } catch (Exception e) {
                Log.d("Debug!", "im catch gelandet");
                e.printStackTrace();
            }

            return image;
        }

        @Override
        protected void onPostExecute(byte[] result) {
            if (result != null) {
                databaseHelper = DatabaseHelper.getInstance(context);
                SQLiteDatabase database = databaseHelper.getReadableDatabase();
                // Same query and order as `uploadNextImage`, so position `imageIndex` is the row
                // whose file was just encoded.
                Cursor cursor =  database.rawQuery("SELECT * FROM checklist_images WHERE checklist_id=" + checklistId +" ORDER BY id", null);

                AsyncHttpClient uploadImageClient = new AsyncHttpClient();
                // 20 second timeout for the image upload.
                uploadImageClient.setTimeout(20000);

                cursor.moveToPosition(imageIndex);
                int queueId = cursor.getInt(cursor.getColumnIndexOrThrow("queue_id"));
                int position = cursor.getInt(cursor.getColumnIndexOrThrow("position"));

                //Upload String
                String upLoadServerUri = ApiClient.origin() + "/we/portal/app/get.asp?action=19&caller=Android&auth=" + AuthHelper.getAuth(context) + "&queue_id=" + queueId + "&position=" + position + "&title=Mangel";
                ByteArrayInputStream fis = new ByteArrayInputStream(result);

                RequestParams params= new RequestParams();
                // The current time in milliseconds keeps file names distinct between uploads.
                params.put("upFile", fis ,"mangel_"+ System.currentTimeMillis()+".png");
                params.put("upComment", "Mangel");

                Integer imageId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                // The cursor and database stay open here and are handed to `DocumentUploadHandler`
                // together with the image row id.
                uploadImageClient.post(upLoadServerUri, params, new DocumentUploadHandler(GlobalInfoFragment.this, cursor, database, imageId));

            }
            else {
                // An image that could not be encoded is skipped without retries.
                uploadAttempts = 0;
                imageIndex++;
                uploadNextImage(Integer.valueOf(checklistId));
            }
        }
    }


}
