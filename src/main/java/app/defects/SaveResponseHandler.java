/*
 * Handles a successful save: when the server answers with a JSON array, it shows a toast and
 * replaces the content frame with a new FailureTrackingFragment.
 */
package app.defects;

import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

public class SaveResponseHandler extends JsonHttpResponseHandler {

    public final AddEditDefectFragment fragment;

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
        Toast.makeText(this.fragment.context, "Erfolgreich gespeichert", Toast.LENGTH_LONG).show();
        FailureTrackingFragment listFragment = new FailureTrackingFragment();
        FragmentManager manager = this.fragment.requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The form is replaced rather than removed, and the transaction is added to the back
        // stack, so Back returns to the filled-in form.
        transaction.replace(R.id.content_frame, listFragment, null);
        transaction.addToBackStack("Mängelverfolgung Hinzufügen");
        transaction.commit();
    }

    public SaveResponseHandler(AddEditDefectFragment fragment) {
        this.fragment = fragment;
    }
}
