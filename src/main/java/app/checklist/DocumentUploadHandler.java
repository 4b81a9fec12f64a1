/*
 * Handles the server reply to an image upload started from GlobalInfoFragment. It holds the cursor
 * and database passed in and closes both on every path that reports an outcome, then calls
 * GlobalInfoFragment.onImageUploaded with the image row id, the server's document id or null, and
 * a success flag. A successful reply is read from the first element of a JSON array.
 */
package app.checklist;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentUploadHandler extends JsonHttpResponseHandler {
    /**
     * The cursor.
     */
    public final Cursor cursor;
    /**
     * The database.
     */
    public final SQLiteDatabase database;
    /**
     * The enclosing fragment.
     */
    public final GlobalInfoFragment fragment;
    /**
     * The id of the uploaded image's row.
     */
    public final Integer imageId;

    public DocumentUploadHandler(GlobalInfoFragment fragment, Cursor cursor, SQLiteDatabase database, Integer imageId) {
        this.fragment = fragment;
        this.cursor = cursor;
        this.database = database;
        this.imageId = imageId;
    }

    /**
     * Failure with a plain-text body: the text and throwable are logged, and the image is reported
     * as not uploaded, with no document id.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        cursor.close();
        database.close();
        Log.d("Debug", "Failure2 -> " + responseString + " Trhowable: " + throwable.toString());
        GlobalInfoFragment.onImageUploaded(fragment, imageId, null, Boolean.FALSE);
    }


    /**
     * Failure whose body came as a JSON object; this overload logs the status code and headers
     * instead of the body.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        cursor.close();
        database.close();
        Log.d("Debug: ", throwable.toString() + " . " + statusCode + " header: " + Arrays.toString(headers));
        GlobalInfoFragment.onImageUploaded(fragment, imageId, null, Boolean.FALSE);
    }

    /**
     * Response handling logic.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        try {
            // Only index 0 is read; for example [{"result":true,"document_id":17}] reports
            // document 17 as uploaded, while "result":false reports failure with a null id.
            JSONObject jsonPhotoResult = response.getJSONObject(0);
            if (jsonPhotoResult.getBoolean("result")) {
                // Successfully uploaded
                cursor.close();
                database.close();
                GlobalInfoFragment.onImageUploaded(fragment, imageId, jsonPhotoResult.getInt("document_id"), Boolean.TRUE);
            } else {
                // Something went wrong
                cursor.close();
                database.close();
                GlobalInfoFragment.onImageUploaded(fragment, imageId, null, Boolean.FALSE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
