/*
 * Saves a downloaded checklist into the local database and then refreshes the fragment's list. The
 * JSON array reply is written item by item inside one transaction on the fragment's database. Each
 * new item goes into checklist_group_item, and a checklist_group row is added when an inserted
 * item's group number changes. The checklist row is then flagged as downloaded. Every callback,
 * whether success or failure, ends by rebuilding the list from the database through a
 * ChecklistController on the fragment's adapter.
 */
package app.checklist;

import android.content.ContentValues;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChecklistDownloadHandler extends JsonHttpResponseHandler {

    public final ChecklistFragment fragment;
    /**
     * Written into every inserted item and group row, and used as the id in the update that flags
     * the checklist downloaded.
     */
    public final Integer checklistId;

    public ChecklistDownloadHandler(ChecklistFragment fragment, Integer checklistId) {
        this.fragment = fragment;
        this.checklistId = checklistId;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Log.d("debug2", "data: " + response.toString());
        Log.d("debug2", "array length: : " + response.length());

        // Holds the group number of the last inserted item, starting at -1. A group row is added
        // whenever an inserted item's group differs from it, so inserted items with groups 1, 1, 2
        // add group rows for 1 and 2 only.
        int checkGroupNumber = -1;
        // The rows are written together: an item that can't be read keeps the whole download
        // out, so the checklist stays offered for download.
        boolean complete = true;
        fragment.database.beginTransaction();


        for (int i = 0; i < response.length(); i++) {
            try {
                final JSONObject checklistItem = response.getJSONObject(i);

                Log.d("debug2", "checkChecklistItemDatabase?!: " + ChecklistFragment.hasChecklist(fragment, checklistItem.getInt("id")));
                // Items whose id is already stored are skipped before anything is read, and a
                // skipped item leaves checkGroupNumber unchanged.
                if(ChecklistFragment.hasChecklist(fragment, checklistItem.getInt("id"))){
                    continue;
                }


                final ContentValues contentValues = new ContentValues();
                contentValues.put("checklist_id", checklistId);
                contentValues.put("id", checklistItem.getInt("id"));
                contentValues.put("title", checklistItem.getString("title"));
                contentValues.put("group_number", checklistItem.getInt("group_number"));
                contentValues.put("priority", checklistItem.getInt("priority"));
                contentValues.put("position", checklistItem.getInt("position"));
                // Optional fields are put only when the key is present, so absent ones are simply
                // left out of the insert. The reply's responsible_type_id is stored under the
                // column responsible_id.
                if(checklistItem.has("result_id")){
                    contentValues.put("result_id", checklistItem.getInt("result_id"));
                }
                if(checklistItem.has("responsible_type_id")){
                    contentValues.put("responsible_id", checklistItem.getInt("responsible_type_id"));
                }
                if(checklistItem.has("position_info")){
                    contentValues.put("position_info", checklistItem.getString("position_info"));
                }
                if(checklistItem.has("info")){
                    contentValues.put("info", checklistItem.getString("info"));
                }
                if(checklistItem.has("info_intern")){
                    contentValues.put("info_intern", checklistItem.getString("info_intern"));
                }
                contentValues.put("edited", 0);

                fragment.database.insert("checklist_group_item", null, contentValues);
                // The group row is written after its first item, from that item's group_name. A
                // missing group_name throws here even though the item row is already inserted.
                if(checkGroupNumber != checklistItem.getInt("group_number")) {

                    //insert group:
                    final ContentValues groupValues = new ContentValues();
                    groupValues.put("checklist_id", checklistId);
                    groupValues.put("group_number", checklistItem.getInt("group_number"));
                    groupValues.put("group_name", checklistItem.getString("group_name"));
                    groupValues.put("hasFailure", false);
                    fragment.database.insert("checklist_group", null, groupValues);

                    checkGroupNumber = checklistItem.getInt("group_number");

                }





            } catch (JSONException e) {
                // A missing or mistyped field stops only this item, and the loop goes on with the
                // rest. Because complete is false, the transaction is never marked successful, so
                // every insert made in it is rolled back.
                Log.d("debug2", "JSON Exception");
                e.printStackTrace();
                complete = false;
            }
        }


        if (complete) {
            // This runs even when every item was skipped as stored before, so the checklist is
            // still marked as downloaded.
            final ContentValues updateValues = new ContentValues();
            updateValues.put("downloaded", true);
            fragment.database.update(
                "checklist",
                updateValues,
                "id=" + checklistId,
                null
            );
            fragment.database.setTransactionSuccessful();
        }
        // Commits only when setTransactionSuccessful ran above; otherwise it discards all rows
        // written since beginTransaction.
        fragment.database.endTransaction();

        // Runs after the transaction has ended, so the reload sees the committed rows, or none if
        // they were rolled back.
        fragment.new ChecklistController(fragment.adapter).reloadFromDatabase();


    }

    // Any other reply or a failed request stores nothing; the reload offers the download again.
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        fragment.new ChecklistController(fragment.adapter).reloadFromDatabase();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        fragment.new ChecklistController(fragment.adapter).reloadFromDatabase();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        fragment.new ChecklistController(fragment.adapter).reloadFromDatabase();
    }
}
