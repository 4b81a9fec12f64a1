/*
 * Finishes a save after the notification request: shows a saved toast and replaces the content
 * frame with a new ActivitiesFragment on the back stack. These are the same steps ActivityCallback
 * takes when no dialog is needed.
 */
package app.addedit;

import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

public class SaveSuccessHandler extends JsonHttpResponseHandler {

        /**
         * Holds the ActivityCallback, not a fragment. The add/edit fragment is reached as
         * fragment.fragment, for its context and host activity.
         */
        public final ActivityCallback fragment;

        public SaveSuccessHandler(ActivityCallback fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            Toast.makeText(fragment.fragment.context, "Erfolgreich gespeichert", Toast.LENGTH_LONG).show();

            ActivitiesFragment nextFrag = new ActivitiesFragment();
            FragmentManager frManager = this.fragment.fragment.requireActivity().getSupportFragmentManager();
            FragmentTransaction frTransaction = frManager.beginTransaction();
            frTransaction.replace(R.id.content_frame, nextFrag, null);
            frTransaction.addToBackStack("Anmeldung Hinzufügen");
            frTransaction.commit();
        }
    }
