/*
 * After a successful delete request, shows a deleted toast and replaces the content frame with a
 * new ActivitiesFragment. The transaction is pushed on the back stack so Back undoes the replace.
 */
package app.addedit;

import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

public class DeleteResponseHandler extends JsonHttpResponseHandler {

        /**
         * requireActivity throws IllegalStateException if this fragment is no longer attached when
         * the reply arrives.
         */
        public final AddEditActivityFragment fragment;

        public DeleteResponseHandler(AddEditActivityFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

            Toast.makeText(fragment.context, "Erfolgreich gelöscht", Toast.LENGTH_LONG).show();

            ActivitiesFragment nextFrag = new ActivitiesFragment();
            FragmentManager frManager = fragment.requireActivity().getSupportFragmentManager();
            FragmentTransaction frTransaction = frManager.beginTransaction();
            frTransaction.replace(R.id.content_frame, nextFrag, null);
            frTransaction.addToBackStack("Anmeldung Hinzufügen");
            frTransaction.commit();
        }
    }
