/*
 * Turns the thumbnail list returned for a defect into image views. It stores the array on the
 * fragment, empties the fragment's thumbnail row and adds one clickable ImageView per entry, with
 * Picasso loading each image from the server origin.
 */
package app.defects;

import android.widget.ImageView;

import api.ApiClient;
import app.cysadex.FieldClickListener;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThumbnailLoadHandler extends JsonHttpResponseHandler {

    public final AddEditDefectFragment fragment;

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // Stored on the fragment; each view's id below equals its entry's index in this array.
        this.fragment.thumbnailArray = response;
        this.fragment.thumbnailLayout = this.fragment.rootView.findViewById(R.id.linear);
        // Clearing first makes a repeated load replace the earlier thumbnails instead of adding to
        // them.
        this.fragment.thumbnailLayout.removeAllViewsInLayout();
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject document = response.getJSONObject(i);
                ImageView imageView = new ImageView(this.fragment.context);
                imageView.setId(i);
                imageView.setPadding(10, 10, 10, 10);
                // An entry without document_id or filename throws before addView, so it is skipped
                // and later entries still load.
                String documentId = document.getString("document_id");
                String filename = document.getString("filename");
                // Example: document_id 5 and filename a.jpg give the origin followed by
                // /we/portal/temp/documents/5/thumb_a.jpg.
                String imageUrl = ApiClient.origin() + "/we/portal/temp/documents/" + documentId + "/thumb_" + filename;
                // Fetched off the main thread; if the image cannot be loaded, the ImageView stays
                // empty and is still added.
                Picasso.get().load(imageUrl).into(imageView);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setClickable(true);
                this.fragment.thumbnailLayout.addView(imageView);
                imageView.setOnClickListener(new FieldClickListener(this, 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ThumbnailLoadHandler(AddEditDefectFragment fragment) {
        this.fragment = fragment;
    }
}
