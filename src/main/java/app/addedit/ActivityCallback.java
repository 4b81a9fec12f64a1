/*
 * Handles the JSON array reply after the add/edit fragment saves an activity. An empty reply, or
 * one whose lists at indexes 1 and 2 are both empty, shows a saved toast and replaces the content
 * frame with a new ActivitiesFragment, adding the step to the back stack. Otherwise a dialog asks
 * whether to send a notification. Its "Ja" button hands both lists, the activity id and cydavoId
 * to NotifyDialogClickListener, which sends the request and then navigates through
 * SaveSuccessHandler.
 */
package app.addedit;

import android.app.AlertDialog;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityCallback extends JsonHttpResponseHandler {

    /**
     * The add/edit fragment. Its context shows the toasts and dialog, and its host activity's
     * fragment manager does the navigation.
     */
    public final AddEditActivityFragment fragment;

    public final Integer activityId;
    public final String cydavoId;
    public ActivityCallback(AddEditActivityFragment addEditActivityFragment, Integer activityId, String cydavoId) {
        this.fragment = addEditActivityFragment;
        this.activityId = activityId;
        this.cydavoId = cydavoId;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // An empty array skips the dialog and goes straight to the saved message and navigation in
        // the else branch.
        if(response.length() > 0) {

            try {
                response.getJSONArray(0);
                // Index 2 holds the primary responsibles and index 1 the secondary ones. An array
                // with fewer than three entries, or a non-array at these indexes, throws
                // JSONException. That ends in the catch with neither toast nor navigation.
                JSONArray primaryResponsibles = response.getJSONArray(2);
                JSONArray secondaryResponsibles = response.getJSONArray(1);

                if(primaryResponsibles.length() > 0 || secondaryResponsibles.length() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getContext());
                    builder.setTitle("Benachrichtigung")
                            .setMessage("Wollen Sie eine Benachrichtigung über die Anmeldung versenden?")
                            .setPositiveButton("Ja", new NotifyDialogClickListener(this, this.activityId, primaryResponsibles, secondaryResponsibles, this.cydavoId))
                            .setNegativeButton("Nein", new ConfirmListener(this, 1));
                    builder.show();
                } else {
                    Toast.makeText(this.fragment.context, "Erfolgreich gespeichert", Toast.LENGTH_LONG).show();

                    ActivitiesFragment nextFrag = new ActivitiesFragment();
                    FragmentManager frManager = fragment.requireActivity().getSupportFragmentManager();
                    FragmentTransaction frTransaction = frManager.beginTransaction();
                    frTransaction.replace(R.id.content_frame, nextFrag, null);
                    // The back stack entry means Back undoes this replace rather than leaving the
                    // screen.
                    frTransaction.addToBackStack("Anmeldung Hinzufügen");
                    frTransaction.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this.fragment.context, "Erfolgreich gespeichert", Toast.LENGTH_LONG).show();

            ActivitiesFragment nextFrag = new ActivitiesFragment();
            FragmentManager frManager = fragment.requireActivity().getSupportFragmentManager();
            FragmentTransaction frTransaction = frManager.beginTransaction();
            frTransaction.replace(R.id.content_frame, nextFrag, null);
            frTransaction.addToBackStack("Anmeldung Hinzufügen");
            frTransaction.commit();

        }
    }
}
