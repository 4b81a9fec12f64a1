package app.addedit;

import android.widget.Toast;

import androidx.fragment.app.z_2;
import androidx.fragment.app.a_2;

import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

/**
 * Handles the reply to the notification request. The response array is not read, so any successful
 * reply shows the toast and navigates.
 */
public class SaveSuccessHandler extends JsonHttpResponseHandler {

        public final ActivityCallback fragment;

        public SaveSuccessHandler(ActivityCallback fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            Toast.makeText(fragment.fragment.context, "Erfolgreich gespeichert", Toast.LENGTH_LONG).show();

            ActivitiesFragment nextFrag = new ActivitiesFragment();
            // The same navigation steps and name string as the direct success path in
            // ActivityCallback and in DeleteResponseHandler.
            z_2 frManager = this.fragment.fragment.g0().r();
            a_2 frTransaction = new a_2(frManager);
            frTransaction.f(R.id.content_frame, nextFrag, null);
            frTransaction.c("Anmeldung Hinzufügen");
            frTransaction.d();
        }
    }
