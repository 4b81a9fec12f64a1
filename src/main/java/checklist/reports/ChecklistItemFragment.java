/*
 * Lists the items of one checklist group and opens a single item when one is tapped. onCreateView
 * reads the group JSON from the "dataString" argument, keeps its checklist_id and group_number,
 * titles the action bar with the number and name, and runs ItemLoader, which fills the items array
 * and the adapter in query order. onItemClick maps the tapped position back into items, adds the
 * group's "done" flag and group_name, and passes the result as a JSON string to
 * app.checklist.ChecklistItemFragment.
 */
package checklist.reports;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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

import database.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChecklistItemFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Rebuilt by each ItemLoader.load call; index i is the item shown at list position i.
     */
    public JSONArray items;
    public DatabaseHelper dbHelper;
    /**
     * Expected to hold checklist_id, group_number, group_name and done, as the group list puts
     * them there.
     */
    public JSONObject groupData;
    public String checklistId;
    public String groupNumber;

    public ChecklistItemFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity context = this.getActivity();
        this.dbHelper = new DatabaseHelper(context);
        // Reuses the group list's layout and list view; only the adapter and the row binding
        // differ.
        View rootView = inflater.inflate(R.layout.fragment_pruefberichte_gruppen, container, false);
        ListView listView = rootView.findViewById(R.id.listView_pruefberichte_gruppen);
        ArrayList<ChecklistItem> itemList = new ArrayList();
        ItemAdapter adapter = new ItemAdapter(context, itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String dataString = bundle.getString("dataString");
            if (dataString != null) {
                try {
                    this.groupData = new JSONObject(dataString);
                    this.checklistId = this.groupData.getString("checklist_id");
                    this.groupNumber = this.groupData.getString("group_number");
                    // The title is set only while attached to an activity. Example: group_number
                    // "3" and group_name "Roof" give "3. Roof".
                    if (this.getActivity() != null) {
                        ((MainActivity)this.getActivity()).getSupportActionBar().setTitle(this.groupData.getString("group_number") + ". " + this.groupData.getString("group_name"));
                    }

                    (new ItemLoader(adapter)).load();
                } catch (JSONException e) {
                    // Missing keys or an argument that is not JSON end up here, and the list stays
                    // empty because load is skipped.
                    e.printStackTrace();
                }
            }
        }

        return rootView;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the item screen from the app.checklist package, not this class of the same name.
        Fragment nextFragment = new app.checklist.ChecklistItemFragment();
        Bundle args = new Bundle();
        String data = "";

        try {
            JSONObject itemObject = this.items.getJSONObject(position);
            // done and group_name come from the group, because the item JSON built by load has
            // neither key.
            itemObject.put("done", this.groupData.getBoolean("done"));
            itemObject.put("group_name", this.groupData.getString("group_name"));
            data = itemObject.toString();
        } catch (JSONException e) {
            // On failure data stays an empty string and is passed on unchanged.
            e.printStackTrace();
        }

        args.putString("dataString", data);
        nextFragment.setArguments(args);
        FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, nextFragment, null);
        transaction.addToBackStack("Prüfberichte Elemente");
        transaction.commit();
    }

    public class ItemLoader {
        public final ItemAdapter adapter;

        public ItemLoader(ItemAdapter adapter) {
            this.adapter = adapter;
        }

        public void load() {
            ChecklistItemFragment.this.items = new JSONArray();
            SQLiteDatabase db = ChecklistItemFragment.this.dbHelper.getReadableDatabase();
            // Both filters pin one group, so the rows come out in position order.
            Cursor cursor = db.rawQuery("SELECT * FROM checklist_group_item WHERE checklist_id=? AND group_number=? ORDER BY group_number, position", new String[]{ChecklistItemFragment.this.checklistId, ChecklistItemFragment.this.groupNumber});
            if (cursor.moveToFirst()) {
                do {
                    JSONObject item = new JSONObject();

                    try {
                        // Columns are copied one by one, ids, flags and codes as ints and text as
                        // strings; edited and result_id later set the row colours in ItemAdapter.
                        item.put("title", cursor.getString(cursor.getColumnIndex("title")));
                        item.put("info_intern", cursor.getString(cursor.getColumnIndex("info_intern")));
                        item.put("info", cursor.getString(cursor.getColumnIndex("info")));
                        item.put("checklist_id", cursor.getInt(cursor.getColumnIndex("checklist_id")));
                        item.put("group_number", cursor.getInt(cursor.getColumnIndex("group_number")));
                        item.put("id", cursor.getInt(cursor.getColumnIndex("id")));
                        item.put("edited", cursor.getInt(cursor.getColumnIndex("edited")));
                        item.put("position", cursor.getInt(cursor.getColumnIndex("position")));
                        item.put("priority", cursor.getInt(cursor.getColumnIndex("priority")));
                        item.put("result_id", cursor.getInt(cursor.getColumnIndex("result_id")));
                        item.put("responsible_id", cursor.getInt(cursor.getColumnIndex("responsible_id")));
                        item.put("position_info", cursor.getString(cursor.getColumnIndex("position_info")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ChecklistItemFragment.this.items.put(item);
                } while(cursor.moveToNext());
            }

            cursor.close();
            // The adapter is refilled only after the cursor and database are closed.
            db.close();
            this.adapter.clear();
            ArrayList<ChecklistItem> list = new ArrayList<>();
            // Each object becomes a ChecklistItem; one the constructor rejects is left out of the
            // list but stays in items.
            for (int i = 0; i < items.length(); i++) {
                try {
                    list.add(new ChecklistItem(items.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.adapter.addAll(list);
            this.adapter.notifyDataSetChanged();
        }
    }
}
