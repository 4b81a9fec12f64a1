/*
 * Turns the type list reply into a selection dialog for ScheduleListFragment. On an array reply it
 * appends a catch-all entry, then each entry's name and id, to the two lists handed in by the
 * fragment. It then shows the names, with listeners from the dialog package that each get this
 * handler and code 3.
 */
package schedule;

import android.app.AlertDialog;
import android.util.Log;

import androidx.annotation.NonNull;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dialog.ItemSelectionListener;
import dialog.NegativeButtonListener;

public class TypeListHandler extends JsonHttpResponseHandler {
    /**
     * Filled in step, so a dialog index picks a matching name and id.
     */
    public final List<String> names, ids;
    public final ScheduleListFragment fragment;

    public TypeListHandler(@NonNull ScheduleListFragment scheduleListFragment, @NonNull List<String> names, @NonNull List<String> ids) {
        super();
        fragment = scheduleListFragment;
        this.names = names;
        this.ids = ids;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Log.d("DEBUG", response.toString());
        // The catch-all entry comes first at index 0, with id "-1", the fragment's value for no
        // filter.
        names.add("Alle Typen");
        ids.add("-1");
        for (int i = 0; i < response.length(); i++) {
            // An entry that fails to parse is skipped. The id is read before the name is added,
            // so the two lists stay in step.
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                String id = jsonObject.getString("id");
                names.add(jsonObject.getString("name"));
                ids.add(id);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        CharSequence[] nameValues = names.toArray(new String[0]);
        CharSequence[] idValues = ids.toArray(new String[0]);
        // Uses the context that the fragment set in its onCreateView.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.context);
        alertDialog.setTitle("Type");
        alertDialog.setNegativeButton("Abbrechen", new NegativeButtonListener(this, 3));
        alertDialog.setItems(nameValues, new ItemSelectionListener(this, idValues, 3));
        alertDialog.create().show();
    }
}
