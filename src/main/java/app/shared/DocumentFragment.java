/*
 * Inflates the viewer layout, builds a Document from the "dataString" argument, puts its
 * documentTitle in the action bar and has Picasso load the full file from the server's documents
 * folder into the ImageView.
 */
package app.shared;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import api.ApiClient;
import app.documents.Document;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.squareup.picasso.Picasso;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an image document of the documents list, passed as JSON under "dataString": the full
 * file beside the thumbnail the list shows.
 */
public class DocumentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_document_viewer, container, false);
        ImageView imageView = rootView.findViewById(R.id.document_image);

        Document document;
        // A string that is not valid JSON is only logged, and the bare layout is returned with no
        // title set and no image loaded.
        try {
            document = new Document(new JSONObject(getArguments().getString("dataString")));
        } catch (JSONException e) {
            e.printStackTrace();
            return rootView;
        }
        Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(document.documentTitle);

        // Spaces anywhere in the URL become %20 so the request stays valid, and other characters
        // pass unchanged; for example a filename "a b.png" is requested as "a%20b.png".
        Picasso.get().load((ApiClient.origin() + "/we/portal/temp/documents/" + document.id + "/" + document.filename).replaceAll(" ", "%20")).into(imageView);
        return rootView;
    }
}
