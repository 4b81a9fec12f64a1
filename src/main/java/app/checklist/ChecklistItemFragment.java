/*
 * Shows one checklist item, lets the user edit it, and attaches photos to it from the camera or
 * the gallery. onCreateView parses the item from a JSON string argument into fields, fills the
 * switches, text fields and two spinners, and creates the checklist_images table if it is missing.
 * onClick checks permissions and starts a camera or picker activity with request code 1 or 2.
 * onActivityResult stores the returned image as a new row with the next position, and loadImages
 * rebuilds the thumbnail strip from that table. The fields queueId and checklistId link these
 * steps, fileUri and filePath carry an image's location from the click to the result handler, and
 * saveItem writes the edited values back to the item, its group and its checklist.
 */
package app.checklist;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;

import app.login.handlers.AuthHelper;
import database.DatabaseHelper;
import lookup.ItemLoader;
import common.ItemAdapter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both image buttons share the single onClick below, which tells them apart by view id.
 */
public class ChecklistItemFragment extends Fragment
    implements View.OnClickListener {

    public Spinner userSpinner;
    public Spinner responsibleSpinner;
    public Switch failureSwitch;
    public DatabaseHelper dbHelper;
    public View rootView;
    public Button addImageButton;
    public EditText infoEdit;
    public EditText internalInfoEdit;
    public EditText subPositionEdit;
    public LinearLayout imageContainer;
    public TextView titleView;
    /**
     * Parsed form of the "dataString" argument; onCreateView copies most of the fields below from
     * it.
     */
    public JSONObject itemData;
    public Context context;
    /**
     * Holds the item's priority as a number, next to the string form in priority; saveItem parses
     * priority, so that string must hold an integer.
     */
    public Integer priorityValue;
    public Integer responsibleValue;
    public String priority;
    public String responsibleId;
    /**
     * The item's "id" from the JSON. It is both the key of the item's checklist_group_item row and
     * the queue_id of its image rows.
     */
    public String queueId;
    public String checklistId;
    public String groupNumber;
    /**
     * Location of the image being captured or picked. The camera path below API 23 sets it before
     * the camera starts; otherwise onActivityResult sets it, and then writes it into the image
     * row.
     */
    public String fileUri;
    /**
     * File system path that goes with fileUri. createImageFile and getRealPath set it, and
     * onActivityResult clears it after each stored image.
     */
    public String filePath;
    /**
     * The item's result_id from the JSON; saveItem writes this value, not the switch state, into
     * the group's hasFailure column.
     */
    public Integer resultId;
    /**
     * 1 or 0 when taken from the stored flag or the user's default, and -1 for any other stored
     * flag. It stays null when the flag is 0 and the default is none of "true", "false" or empty.
     */
    public Integer edited;
    public Switch editedSwitch;
    public ItemAdapter priorityAdapter;
    public ItemAdapter responsibleAdapter;
    public TextView positionInfoView;
    public RelativeLayout positionInfoLayout;
    public TextView editPosition;
    /**
     * MediaStore entry created for a camera capture on API 23 and later; the request-1 branch of
     * onActivityResult reads it back.
     */
    public Uri cameraImageUri;

    public ChecklistItemFragment() {
        // Required empty public constructor
    }

    /**
     * Walks the whole adapter and selects every row whose id equals value, so with duplicate ids
     * the last one wins. When no id matches, the spinner keeps its current selection. The spinner
     * used here is userSpinner, which onCreateView fills with priorityAdapter.
     */
    public final void selectPriority(int value) {
        for(int i=0; i < priorityAdapter.items.length; i++) {
            if(priorityAdapter.items[i].id == value) {
                userSpinner.setSelection(i);
            }
        }
    }

    /**
     * Same lookup for responsibleSpinner. onCreateView passes -1 here, which selects an entry only
     * if the loaded items contain that id.
     */
    public final void selectResponsible(int value) {
        for(int i=0; i < responsibleAdapter.items.length; i++){
            if(responsibleAdapter.items[i].id == value) {
                responsibleSpinner.setSelection(i);
            }
        }
    }

    /**
     * Rebuilds the thumbnails for queueId from checklist_images in position order. It runs on
     * create, on resume and after each new image, so the container is cleared first to keep
     * thumbnails from doubling. A row is skipped when both filePath and fileURI are null, or when
     * nothing could be decoded from it.
     */
    public final void loadImages() {

        /* Remove images from container before adding them */
        imageContainer.removeAllViewsInLayout();
        Bitmap photo;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sqlGetImages = "SELECT * FROM checklist_images WHERE queue_id=? ORDER BY position";
        // queueId is passed as a bound argument, so it is not placed into the SQL text.
        Cursor cursor = db.rawQuery(sqlGetImages, new String[]{String.valueOf(queueId)});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    if(cursor.isNull(cursor.getColumnIndexOrThrow("filePath"))
                            && cursor.isNull(cursor.getColumnIndexOrThrow("fileURI"))){
                        Log.d("DebugCamera",
                                "gallery null: UIR: " + cursor.getString(cursor.getColumnIndexOrThrow("fileURI")));
                    } else {
                        photo = null;
                        // On API 29 and later the stored URI is opened through the content
                        // resolver instead of as a file path. The bitmap is then decoded by
                        // decodeSampledBitmap, which also applies the EXIF rotation on these
                        // versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow("fileURI")));
                            try {
                                // If the document is gone, FileNotFoundException is thrown and
                                // logged, and this row adds no thumbnail.
                                ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                                try {
                                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                                    photo = decodeSampledBitmap(fileDescriptor, 200, 200);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            File imgFile;
                            // Only the existence check uses the URI's path part, and only when no
                            // filePath is stored. The decoding below always reads the filePath
                            // column.
                            if(!cursor.isNull(cursor.getColumnIndexOrThrow("filePath"))) {
                                imgFile = new File(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
                            }else {
                                Uri fileUri = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow("fileURI")));
                                imgFile = new File(fileUri.getPath());
                            }
                            if(imgFile.exists()){
                                String path = cursor.getString(cursor.getColumnIndexOrThrow("filePath"));
                                final int SAMPLE_SIZE = 200;
                                // First decode with inJustDecodeBounds=true to check dimensions
                                final BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(path, options);
                                final int width = options.outWidth;
                                final int height = options.outHeight;
                                // Example: a 3000×2000 photo gives min(15, 10) = 10, so each side
                                // is shrunk roughly tenfold. An image under 200 pixels on either
                                // side gives 0, which the decoder treats like 1, meaning full
                                // size.
                                int sampleSize = Math.min(width / SAMPLE_SIZE, height / SAMPLE_SIZE);

                                // Decode bitmap with inSampleSize set
                                options.inJustDecodeBounds = false;
                                options.inSampleSize = sampleSize;
                                options.inPurgeable = true;
                                photo = BitmapFactory.decodeFile(path, options);
                                if(photo!=null){
                                    try {
                                        // Rotate based on EXIF
                                        ExifInterface exif = new ExifInterface(path);
                                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                        int rotationAngle = exifRotation(orientation);
                                        Matrix matrix = new Matrix();
                                        // exifRotation gives a nonzero angle only for orientations
                                        // 6, 3 and 8. For a normal or missing tag the matrix stays
                                        // unrotated and createBitmap keeps the image as it is.
                                        if (orientation != 0) {
                                            matrix.preRotate(rotationAngle);
                                        }
                                        // If reading EXIF or creating the rotated bitmap throws,
                                        // the exception is logged and the unrotated thumbnail is
                                        // kept.
                                        photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else {
                                Log.d("ALERT", "file not exists");
                            }
                        }
                        if (photo != null) {
                            ImageView image = new ImageView(context);
                            image.setPadding(10, 10, 10, 10); // sets left, top, right, bottom
                            // The row id becomes the view id, so ImageDetailClickListener receives
                            // a view that identifies its checklist_images row.
                            image.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                            image.setImageBitmap(photo);
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                            image.setClickable(true);
                            imageContainer.addView(image);
                            image.setOnClickListener(new ImageDetailClickListener(this, image));
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * Stores the image from the camera (request 1) or the gallery (request 2) as one new
     * checklist_images row, then reloads the thumbnails. The new position is one more than the
     * current maximum for this item. For example, rows at positions 0, 1 and 4 give 5, and no rows
     * give a NULL MAX, which becomes 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery leaves no picture, so nothing is stored.
        if (resultCode != Activity.RESULT_OK) return;
        // This uses its own helper and database handle, which are closed before loadImages opens
        // one again.
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues insertValues = new ContentValues();

        // queueId and checklistId must be integer strings, because parseInt throws on anything
        // else.
        insertValues.put("queue_id", Integer.parseInt(queueId));
        insertValues.put("checklist_id", Integer.parseInt(checklistId));
        Cursor cursor = db.rawQuery("SELECT MAX(position) AS max_position FROM " +
                "checklist_images WHERE checklist_images.queue_id=" + queueId, null);
        if (cursor.moveToFirst()) {
            if (cursor.isNull(cursor.getColumnIndexOrThrow("max_position"))) {
                insertValues.put("position", 0);
            } else {
                insertValues.put("position", cursor.getInt(cursor.getColumnIndexOrThrow("max_position")) + 1);
            }
        }
        cursor.close();

        /* Choose Image from gallery */
        if(requestCode == 2) {
            // When the picker returns no Intent, no row is inserted.
            if (data != null) {
                Uri imgUri = data.getData();
                if(data.getData() != null){
                    imgUri = data.getData();
                    fileUri = imgUri.toString();
                    // getRealPath asks the provider for a DATA path. The URI string is then
                    // URL-decoded as UTF-8, so for example "%3A" becomes ":", and normalizeUri
                    // reduces a nested content URI to its media part.
                    filePath = getRealPath(imgUri);
                    try {
                        fileUri = URLDecoder.decode(imgUri.toString(), "UTF-8");
                        fileUri = normalizeUri(fileUri);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // When the provider gives no DATA path for a picked document, its id (form
                // "type:number") is split and the number is looked up in the external images
                // table. If nothing matches, an empty path is stored. Other URIs keep no path.
                if ((filePath == null || filePath.equals("")) && DocumentsContract.isDocumentUri(context, data.getData())){
                    // Look up the file path of the picked document in the media store
                    String documentPath = "";
                    String docId = DocumentsContract.getDocumentId(data.getData());
                    String[] split = docId.split(":");
                    // Taking the last element means an id without a colon is used whole.
                    String id = split[split.length - 1];
                    String[] column = {MediaStore.Images.Media.DATA};
                    String sel = MediaStore.Images.Media._ID + "=?";
                    Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column,
                            sel, new String[]{id}, null);
                    if (imageCursor != null) {
                        int columnIndex = imageCursor.getColumnIndex(column[0]);
                        if (imageCursor.moveToFirst()) {
                            documentPath = imageCursor.getString(columnIndex);
                        }
                        imageCursor.close();
                    }
                    filePath = documentPath;
                }
                if(filePath!=null) insertValues.put("filePath", filePath);
                if(fileUri!=null) insertValues.put("fileURI", fileUri);
                // isPicked is 1 for gallery images and 0 for camera images.
                insertValues.put("isPicked", 1);
                db.insert("checklist_images", null, insertValues);
            }
        } else if(requestCode == 1){
            /* Image from camera */
            // Below API 23 the camera branch sets fileUri and filePath itself and no
            // cameraImageUri.
            if (cameraImageUri != null) {
                // This branch runs only after the API 23+ camera path, where onClick set
                // cameraImageUri. Its DATA path is looked up the same way as for a gallery pick.
                fileUri = cameraImageUri.toString();
                filePath = getRealPath(cameraImageUri);
            }
            try {
                // On the older camera path, fileUri still holds the FileProvider URI string that
                // onClick stored, and filePath holds the path from createImageFile. Both go
                // through the same decode and normalize steps.
                fileUri = normalizeUri(URLDecoder.decode(fileUri, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(filePath!=null) insertValues.put("filePath", filePath);
            if(fileUri!=null) insertValues.put("fileURI", fileUri);
            insertValues.put("isPicked", 0);
            db.insert("checklist_images", null, insertValues);
        }
        db.close();
        // Clearing filePath keeps this image's path from being stored with a later result in which
        // getRealPath is never reached, such as a pick whose Intent has no data URI.
        filePath = null;
        loadImages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // All other methods use context and dbHelper, so they rely on onCreateView having run
        // first.
        context = getActivity();
        dbHelper = new DatabaseHelper(context);
        rootView = inflater.inflate(R.layout.fragment_pruefberichte_addedititem, container, false);
        userSpinner = rootView.findViewById(R.id.spinner_user_id1);
        responsibleSpinner = rootView.findViewById(R.id.spinner_responsible_id);
        failureSwitch = rootView.findViewById(R.id.isFailure);
        editedSwitch = rootView.findViewById(R.id.isEdited);
        infoEdit = rootView.findViewById(R.id.info);
        internalInfoEdit = rootView.findViewById(R.id.info_intern);
        positionInfoView = rootView.findViewById(R.id.txt_position_info);

        addImageButton = rootView.findViewById(R.id.btn_addImage);
        addImageButton.setOnClickListener(this);

        titleView = rootView.findViewById(R.id.txt_title_name);
        Button openGalleryButton = rootView.findViewById(R.id.btn_pickImage);
        openGalleryButton.setOnClickListener(this);

        imageContainer = rootView.findViewById(R.id.linear);
        positionInfoLayout = rootView.findViewById(R.id.layout_position_info);
        editPosition = rootView.findViewById(R.id.edit_position);
        subPositionEdit = rootView.findViewById(R.id.edit_sub_position);

        // The image table must exist before loadImages runs at the end of this method. IF NOT
        // EXISTS turns repeat calls into no-ops.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableColumns = "id INTEGER PRIMARY KEY AUTOINCREMENT, checklist_id Integer, queue_id INTEGER, filePath TEXT, " +
                "fileURI Text, orientation INTEGER,  position INTEGER,  document_id INTEGER, isPicked INTEGER";

        String dbTable = "checklist_images";
        String create = "CREATE TABLE IF NOT EXISTS " + dbTable + " (" + tableColumns + " )";
        db.execSQL(create);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String dataString = bundle.getString("dataString");
            if (dataString != null) {
                try {
                    // getString and getInt throw JSONException for a missing key. The exception is
                    // logged, and the fields after the failing call keep their earlier values.
                    itemData = new JSONObject(dataString);
                    queueId = itemData.getString("id");
                    groupNumber = itemData.getString("group_number");
                    checklistId = itemData.getString("checklist_id");

                    MainActivity mainActivity = (MainActivity) requireActivity();
                    ActionBar actionBar = mainActivity.getSupportActionBar();
                    // The title is "group_number. group_name", for example group 3 named "Brakes"
                    // shows "3. Brakes". requireNonNull throws if the activity has no action bar.
                    Objects.requireNonNull(actionBar).setTitle(itemData.getString("group_number") + ". " + itemData.getString("group_name"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Clears any location left over so the next camera or gallery result starts empty.
            fileUri = null;
            filePath = null;
            PackageManager packageManager = context.getPackageManager();
            boolean hasCameraFeatures = packageManager.
                    hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
            if (hasCameraFeatures) {
                addImageButton.setVisibility(View.VISIBLE);
            } else {
                addImageButton.setVisibility(View.GONE);
            }

            try {

                resultId = itemData.getInt("result_id");
                // Example: a stored flag of 0 with a default of "false" gives edited 0 and an
                // unchecked switch. A flag of 0 with a default of "true" or empty gives 1, a flag
                // of 1 gives 1, and a flag of 2 gives -1 and leaves the switch untouched.
                if(itemData.getInt("edited")==0){
                    if(AuthHelper.getEditedDefault(context).equals("true") || AuthHelper.getEditedDefault(context).equals("")){
                        edited = 1;
                        editedSwitch.setChecked(true);
                    } else if(AuthHelper.getEditedDefault(context).equals("false")){
                        edited = 0;
                        editedSwitch.setChecked(false);
                    }
                } else if(itemData.getInt("edited")==1){
                    edited = 1;
                    editedSwitch.setChecked(true);
                } else {
                    edited = -1;
                }
                // Any nonzero result_id checks the failure switch.
                if(itemData.getInt("result_id")==0){
                    failureSwitch.setChecked(false);
                } else {
                    failureSwitch.setChecked(true);
                }

                if(itemData.has("title")){
                    titleView.setText(itemData.getString("title"));
                }

                if(itemData.has("position")){
                    // Positions are shown with a trailing dot, so 4 becomes "4.". The sub-position
                    // field is hidden when the JSON has no sub_position.
                    editPosition.setText(itemData.getString("position") + ".");
                }
                if(itemData.has("sub_position")){
                    subPositionEdit.setVisibility(View.VISIBLE);
                    subPositionEdit.setText(itemData.getInt("sub_position") + ".");
                } else {
                    subPositionEdit.setVisibility(View.GONE);
                }

                if(itemData.has("info")){
                    infoEdit.setText(itemData.getString("info"));
                } else {
                    infoEdit.setText("");
                }

                if(itemData.has("info_intern")){
                    internalInfoEdit.setText(itemData.getString("info_intern"));
                } else {
                    internalInfoEdit.setText("");
                }

                // Position info is shown only when it is non-null and non-empty; otherwise its
                // layout is removed from view.
                if(!itemData.isNull("position_info") && itemData.getString("position_info").length()>0) {
                    Log.d("DebugInfo", "Show position INfo: " +  itemData.getString("position_info")  );
                    positionInfoView.setText(itemData.getString("position_info"));
                    positionInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    Log.d("DebugInfo", "Hide Position Info ");
                    positionInfoView.setText("");
                    positionInfoLayout.setVisibility(View.GONE);
                }

                // Listeners are attached only after the switches and text fields hold their values
                // from the JSON, so that setup does not pass through them. Each text field gets
                // its own InfoTextWatcher instance.
                failureSwitch.setOnCheckedChangeListener(new DoneToggleListener(this));

                editedSwitch.setOnCheckedChangeListener(new EditedToggleListener(this));

                internalInfoEdit.addTextChangedListener(new InfoTextWatcher(this));

                infoEdit.addTextChangedListener(new InfoTextWatcher(this));

                priorityAdapter = new ItemAdapter(context,
                        android.R.layout.simple_spinner_dropdown_item,
                        ItemLoader.loadItems(context, 21));

                userSpinner = rootView.findViewById(R.id.spinner_user_id1);
                userSpinner.setAdapter(priorityAdapter);
                userSpinner.setOnItemSelectedListener(new CydavoSelectedListener(this));

                // priority must parse as an integer, because selectPriority and saveItem both call
                // Integer.parseInt on it.
                priority = itemData.getString("priority");
                priorityValue = itemData.getInt("priority");
                selectPriority(Integer.parseInt(priority));

                responsibleAdapter = new ItemAdapter(context,
                        android.R.layout.simple_spinner_dropdown_item,
                        ItemLoader.loadItems(context, 168));
                responsibleSpinner = rootView.findViewById(R.id.spinner_responsible_id);
                responsibleSpinner.setAdapter(responsibleAdapter);
                responsibleSpinner.setOnItemSelectedListener(new EzeSelectedListener(this));

                // When responsible_id is null in the JSON, responsibleId and responsibleValue stay
                // unset and no responsible row is selected.
                if(!itemData.isNull("responsible_id")) {
                    responsibleId = itemData.getString("responsible_id");
                    responsibleValue = itemData.getInt("responsible_id");
                    selectResponsible(Integer.parseInt(responsibleId));
                }

                // A done item becomes read-only: both switches, both spinners, both text fields
                // and the camera button are disabled. An item that is not done gets priority 5 and
                // responsible -1 when its edited state is unknown or -1, or when it has no failure
                // and is not edited.
                if(itemData.has("done")){
                    if(itemData.getBoolean("done")){
                        failureSwitch.setEnabled(false);
                        editedSwitch.setEnabled(false);
                        userSpinner.setEnabled(false);
                        responsibleSpinner.setEnabled(false);
                        internalInfoEdit.setEnabled(false);
                        infoEdit.setEnabled(false);
                        addImageButton.setEnabled(false);
                    }else if(edited==null
                            || edited ==-1
                            || ((resultId == 0 && edited == 0))){
                        selectPriority(5);
                        selectResponsible(-1);
                    }
                }
                loadImages();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }


    /**
     * Reloads thumbnails each time the fragment resumes. Repeat calls do not add duplicates
     * because loadImages clears the container first.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadImages();
    }


    /**
     * Either button needs camera, read and write storage permission. If any is missing, all three
     * are requested with code 123 and nothing is started, so the user must tap again after
     * granting.
     */
    @Override
    public void onClick(View view) {
        int permissionCheckCamera =  ContextCompat.checkSelfPermission(context,Manifest.permission.CAMERA);
        int permissionCheckWriteExternalStorage =  ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckReadExternalStorage =  ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE);
        if(permissionCheckCamera == PackageManager.PERMISSION_GRANTED
                && permissionCheckWriteExternalStorage == PackageManager.PERMISSION_GRANTED
                && permissionCheckReadExternalStorage == PackageManager.PERMISSION_GRANTED){
            int id = view.getId();
            if (id == R.id.btn_addImage) { // camera
                // On API 23 and later an empty MediaStore image entry is inserted, and its URI is
                // passed as EXTRA_OUTPUT so the camera writes the photo into it. The URI is kept
                // in cameraImageUri for onActivityResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Read Write permission for camera image access
                    permissionCheckCamera = ContextCompat.checkSelfPermission(context,Manifest.permission.CAMERA);
                    permissionCheckWriteExternalStorage = ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permissionCheckReadExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if(permissionCheckCamera == PackageManager.PERMISSION_DENIED || permissionCheckWriteExternalStorage == PackageManager.PERMISSION_DENIED || permissionCheckReadExternalStorage == PackageManager.PERMISSION_DENIED){
                        // If a permission was denied here, the request uses code 1 and the method
                        // returns without starting the camera.
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        return;
                    }
                    final Activity activity = getActivity();
                    final PackageManager packageManager = activity.getPackageManager();
                    final boolean hasCameraFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                            || packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
                    if (hasCameraFeature) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "Mangel");
                        values.put(MediaStore.Images.Media.DESCRIPTION, "Aus Prüfbericht");

                        cameraImageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE );
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        startActivityForResult(cameraIntent, 1);
                    } else {
                        Toast.makeText(context, "Kamera ist nicht verfügbar!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Below API 23 the photo goes to a new file from createImageFile, which also
                    // sets filePath. The file is shared with the camera through a FileProvider URI
                    // whose string is kept in fileUri. An IOException while creating the file
                    // means the camera is not started.
                    if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                        if(ContextCompat.checkSelfPermission(context,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (intent.resolveActivity(context.getPackageManager()) != null) {

                                File photoFile = null;
                                try {
                                    photoFile = createImageFile();
                                    Uri photoURI = FileProvider.getUriForFile(context, "com.norritro.weo.fileprovider", photoFile);
                                    if (photoURI != null) {
                                        fileUri = photoURI.toString();
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        startActivityForResult(intent, 1);
                                    }
                                } catch (IOException ex) {
                                    // Error occurred while creating the File
                                }
                            }
                        }
                    }
                }
            } else if (id == R.id.btn_pickImage) {
                    permissionCheckReadExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if(permissionCheckReadExternalStorage != PackageManager.PERMISSION_GRANTED){
                        requestPermissions(
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                2);
                    } else {
                            // The picker is started with request code 2, which selects the gallery
                            // branch of onActivityResult, and only when some activity can handle
                            // the Intent.
                            Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            if (pickImageIntent.resolveActivity(context.getPackageManager()) != null) {
                                if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {
                                    pickImageIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                                }
                                startActivityForResult(pickImageIntent, 2);
                            }
                    }
                }
        } else{
            requestPermissions( new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE },
                    123);
        }
    }
    /**
     * Maps EXIF orientation 6 to 90 degrees, 3 to 180 and 8 to 270. Every other value, including
     * normal and the mirrored orientations, gives 0.
     */
    public static int exifRotation(int orientation) {
        int angle = 0;
        if(orientation == 6)
            angle = 90;
        else if(orientation == 3)
            angle = 180;
        else if(orientation == 8)
            angle = 270;
        return angle;
    }

    /**
     * Decodes in two passes on the same descriptor: first the bounds, then the pixels with a
     * sample size of min(width / reqWidth, height / reqHeight). For example, a 1200×800 image with
     * 200 and 200 gives min(6, 4) = 4. The EXIF rotation runs only on API 24 and later, where
     * ExifInterface accepts a FileDescriptor; on older versions, or if the rotation throws, the
     * unrotated bitmap is returned.
     */
    public static Bitmap decodeSampledBitmap(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        final int width = options.outWidth;
        final int height = options.outHeight;
        int sampleSize = Math.min(width / reqWidth, height / reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPurgeable = true;
        Bitmap photo = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        if(photo!=null){
            try {
                // Rotate based on EXIF
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ExifInterface exif = new ExifInterface(fileDescriptor);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int rotationAngle = ChecklistItemFragment.exifRotation(orientation);
                    Matrix matrix = new Matrix();
                    if (orientation != 0) {
                        matrix.preRotate(rotationAngle);
                    }
                    return Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return photo;
    }

    public String normalizeUri(String filePath){
        //Split uri with content://
        String[] contentSegments = filePath.split("content://");
        //Find uri with "media" path segment after content://
        for(String segment:contentSegments){
            if(segment.contains("media/")){
                //Split uri with "/ORIGINAL/"
                String[] parts = segment.split("/ORIGINAL/");
                for(String part:parts){
                    if(part.contains("media/")){
                        return "content://" + part;
                    }
                }
                return filePath;
            }
        }
        return filePath;
    }

    /**
     * Creates an empty .jpg file in the app's external Pictures directory and stores its absolute
     * path in filePath. The name is "JPEG_" plus a yyyyMMdd_HHmmss timestamp, followed by the
     * unique suffix that createTempFile adds. The directory is created first if it is missing.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists() && !storageDir.isDirectory()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path of the new image
        filePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Returns the MediaStore DATA column for the URI. It returns null when the provider gives no
     * cursor or no row, and getColumnIndexOrThrow throws when the cursor lacks that column.
     */
    public final String getRealPath(Uri uri){
        final String[] imageProjection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, imageProjection, null, null,null);
        String result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Writes the two text fields, priority, responsible, the failure switch and the edited switch
     * to the item's checklist_group_item row, with the switch values stored as 1 or 0. It then
     * sets hasFailure on the item's group, found by checklistId and groupNumber. It also updates
     * the parent checklist when edited is 1.
     */
    public final void saveItem(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("info_intern", String.valueOf(internalInfoEdit.getText()));
        values.put("info", String.valueOf(infoEdit.getText()));
        values.put("priority", Integer.parseInt(priority));
        // responsibleId must hold an integer string here, because parseInt throws on null or
        // non-numeric text.
        values.put("responsible_id", Integer.parseInt(responsibleId));
        values.put("result_id", failureSwitch.isChecked());
        values.put("edited", editedSwitch.isChecked());
        db.update("checklist_group_item", values, "id="+ queueId, null);

        ContentValues checklistGroupValues = new ContentValues();
        checklistGroupValues.put("hasFailure", resultId);
        db.update("checklist_group", checklistGroupValues, "checklist_id="+ checklistId + " AND group_number=" + groupNumber, null);


        ContentValues checklistValues = new ContentValues();
        // The checklist's edited flag is only ever set to true here, never cleared; when edited is
        // not 1, the checklist row is left as it is.
        if (edited!=null && edited == 1) {
            checklistValues.put("edited", true);
            db.update("checklist", checklistValues, "id=" + checklistId, null);
        }
    }
}
