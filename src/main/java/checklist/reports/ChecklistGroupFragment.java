/*
 * Shows the groups of one checklist as a list with progress and status, and opens a group's items
 * when one is tapped. onCreateView parses the checklist JSON from the "dataString" argument, keeps
 * its id, sets the action bar title and runs GroupLoader, which queries the database and fills
 * both the groups array and the adapter in the same order. onItemClick later reads groups by list
 * position, so it relies on load having run first. The chosen group is passed on as a JSON string
 * in the same "dataString" argument to ChecklistItemFragment.
 */
package checklist.reports;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;

import androidx.appcompat.app.ActionBar;
import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChecklistGroupFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Parsed from the "dataString" argument; its "id" becomes checklistId and its "done" flag is
     * copied into each group that is opened.
     */
    public JSONObject checklistData;
    /**
     * Rebuilt by each GroupLoader.load call; index i holds the group shown at list position i,
     * which onItemClick depends on.
     */
    public JSONArray groups;
    public String checklistId;
    public DatabaseHelper dbHelper;

    public ChecklistGroupFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity context = this.getActivity();
        // Created before load runs, because GroupLoader opens the database through this helper.
        this.dbHelper = new DatabaseHelper(context);
        View rootView = inflater.inflate(R.layout.fragment_pruefberichte_gruppen, container, false);
        ListView listView = rootView.findViewById(R.id.listView_pruefberichte_gruppen);
        ArrayList<GroupItem> groupList = new ArrayList();
        GroupAdapter adapter = new GroupAdapter(context, groupList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        Bundle bundle = this.getArguments();
        // With no arguments or no "dataString", nothing loads and the list stays empty.
        if (bundle != null) {
            String dataString = bundle.getString("dataString");
            if (dataString != null) {
                try {
                    this.checklistData = new JSONObject(dataString);
                    this.checklistId = this.checklistData.getString("id");
                    ActionBar actionBar = ((MainActivity)this.requireActivity()).getSupportActionBar();
                    Objects.requireNonNull(actionBar);
                    actionBar.setTitle(this.checklistData.getString("title"));
                    (new ChecklistGroupFragment.GroupLoader(adapter)).load();
                } catch (JSONException e) {
                    // A missing "id" or "title" key ends up here; the view is still returned, but
                    // its list stays empty because load is skipped.
                    e.printStackTrace();
                }
            }
        }

        return rootView;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment nextFragment = new ChecklistItemFragment();
        Bundle args = new Bundle();
        String data = "";

        try {
            // The checklist's "done" flag is added to the group's JSON, since the item screen
            // receives only this one object.
            JSONObject groupObject = this.groups.getJSONObject(position);
            groupObject.put("done", this.checklistData.getBoolean("done"));
            data = groupObject.toString();
        } catch (JSONException e) {
            // If the position or "done" lookup fails, data stays an empty string, and parsing it
            // in the next fragment fails, leaving that list empty.
            e.printStackTrace();
        }

        args.putString("dataString", data);
        nextFragment.setArguments(args);
        FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces the content frame and records the step on the back stack, so Back returns to
        // this group list.
        transaction.replace(R.id.content_frame, nextFragment, null);
        transaction.addToBackStack("Prüfberichte");
        transaction.commit();
    }

    /**
     * Reads the groups of checklistId on the calling thread and pushes them into the given
     * adapter.
     */
    public class GroupLoader {
        public final GroupAdapter adapter;

        public GroupLoader(GroupAdapter adapter) {
            this.adapter = adapter;
        }

        public void load() {
            ChecklistGroupFragment.this.groups = new JSONArray();
            SQLiteDatabase db = ChecklistGroupFragment.this.dbHelper.getReadableDatabase();
            // Joins each group with its items and aggregates per group_number: item_count counts
            // the items and edit_count sums the edited column. The inner join drops groups that
            // have no items. Example: a group with 5 items, 3 of them edited, gives item_count 5
            // and edit_count 3.
            Cursor cursor = db.rawQuery("SELECT checklist_group.*, COUNT(checklist_group_item.id) AS item_count, SUM(checklist_group_item.edited) AS edit_count FROM checklist_group INNER JOIN checklist_group_item ON checklist_group_item.checklist_id = checklist_group.checklist_id  AND checklist_group_item.group_number = checklist_group.group_number  WHERE checklist_group.checklist_id=? GROUP BY checklist_group.group_number ORDER BY checklist_group.group_number", new String[]{ChecklistGroupFragment.this.checklistId});
            if (cursor.moveToFirst()) {
                do {
                    JSONObject item = new JSONObject();
                    Log.d("DebugItems", item.toString());

                    try {
                        // Failed items of the group, all and not yet edited
                        Cursor failureCursor = db.rawQuery("SELECT COUNT(checklist_group_item.id) AS has_failure FROM checklist_group_item  WHERE checklist_group_item.checklist_id=? AND checklist_group_item.group_number = ? AND checklist_group_item.result_id=1  ", new String[]{ChecklistGroupFragment.this.checklistId, cursor.getString(cursor.getColumnIndex("group_number"))});
                        Cursor unEditedFailureCursor = db.rawQuery("SELECT COUNT(checklist_group_item.id) AS has_failure FROM checklist_group_item  WHERE checklist_group_item.checklist_id=? AND checklist_group_item.group_number = ? AND checklist_group_item.result_id=1 AND checklist_group_item.edited=0 ", new String[]{ChecklistGroupFragment.this.checklistId, cursor.getString(cursor.getColumnIndex("group_number"))});
                        // Both counts are stored only when both queries return a row; otherwise
                        // only hasFailure is set, to 0. Example: 2 items with result_id 1, one of
                        // them not yet edited, give hasFailure 2 and hasFailureNotEdited 1.
                        if (failureCursor.moveToFirst() && unEditedFailureCursor.moveToFirst()) {
                            int failureCount = failureCursor.getInt(failureCursor.getColumnIndex("has_failure"));
                            int failureNotEditedCount = unEditedFailureCursor.getInt(unEditedFailureCursor.getColumnIndex("has_failure"));
                            item.put("hasFailure", failureCount);
                            item.put("hasFailureNotEdited", failureNotEditedCount);
                        } else {
                            item.put("hasFailure", 0);
                        }
                        failureCursor.close();
                        unEditedFailureCursor.close();

                        item.put("group_name", cursor.getString(cursor.getColumnIndex("group_name")));
                        item.put("group_number", cursor.getString(cursor.getColumnIndex("group_number")));
                        item.put("checklist_id", cursor.getInt(cursor.getColumnIndex("checklist_id")));
                        item.put("item_count", cursor.getInt(cursor.getColumnIndex("item_count")));
                        item.put("edit_count", cursor.getInt(cursor.getColumnIndex("edit_count")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ChecklistGroupFragment.this.groups.put(item);
                } while(cursor.moveToNext());
            }

            cursor.close();
            // The adapter is refilled only after the cursor and database are closed.
            db.close();
            this.adapter.clear();
            ArrayList<GroupItem> list = new ArrayList<>();
            // Each stored object becomes a GroupItem; an object the constructor rejects is left
            // out of the list but stays in groups.
            for (int i = 0; i < groups.length(); i++) {
                try {
                    list.add(new GroupItem(groups.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.adapter.addAll(list);
            this.adapter.notifyDataSetChanged();
        }
    }
}
