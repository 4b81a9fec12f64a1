/*
 * Feeds a list widget with SearchResultItem names and narrows them as the user types. items is the
 * list the view shows. It is the same list object the caller passed in, and filter clears and
 * refills it in place. allItems is a copy taken at construction that filter draws its matches
 * from. getView recycles rows through a ViewHolder stored as the row's tag, so each row looks up
 * its TextView only once.
 */
package app.addedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritro.weo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivitySearchAdapter extends BaseAdapter {

    public List<SearchResultItem> items = null;

    public ArrayList<SearchResultItem> allItems;

    public LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public ActivitySearchAdapter(Context context, List<SearchResultItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);

        this.allItems = new ArrayList<>();
        // The copy keeps every entry after filter clears items. Entries added to the caller's list
        // later are not in it, so filter never returns them.
        this.allItems.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids are not stable across filtering.
        return i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated without a parent, so the widget supplies its layout params.
            convertView = inflater.inflate(R.layout.search_list_items, null);
            holder.nameView = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(items.get(i).getName());

        return convertView;
    }

    /**
     * Narrows items to the entries whose name contains the lower-cased text; an empty text leaves
     * no entries shown.
     */
    public void filter(String text) {
        items.clear();
        if (text.length() > 0) {
            for (SearchResultItem item : allItems) {
                // Only the name is lower-cased here, so text must already be lower case to match.
                // For example "ab" matches "Abc", while "Ab" does not.
                if (item.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView nameView;
    }

}
