/*
 * Binds ChecklistItem values to rows of the item list, reusing the group row layout with a
 * ViewHolder in the tag, and colours each row from its edited flag and result code.
 */
package checklist.reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritro.weo.R;

import java.util.ArrayList;

public class ItemAdapter extends ArrayAdapter<ChecklistItem> {
    public ItemAdapter(Context context, ArrayList<ChecklistItem> items) {
        super(context, 0, items);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ChecklistItem item = this.getItem(position);
        ItemAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ItemAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            convertView = inflater.inflate(R.layout.listview_item_pruefberichte_gruppen, parent, false);
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.statusIcon = convertView.findViewById(R.id.hasFailure);
            viewHolder.failureIcon = convertView.findViewById(R.id.icon_hasFailure);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemAdapter.ViewHolder)convertView.getTag();
        }

        if (item != null) {
            viewHolder.title.setText(item.title);
            // Edited items are green when resultId is 0 and red for any other value.
            if (item.edited == 1) {
                if (item.resultId == 0) {
                    viewHolder.statusIcon.setBackgroundResource(R.color.green);
                } else {
                    viewHolder.statusIcon.setBackgroundResource(R.color.red);
                }
            } else {
                // Unedited items are gray; a positive resultId also shows the failure marker and
                // returns early, which skips the hide step below.
                viewHolder.statusIcon.setBackgroundResource(R.color.gray);
                if (item.resultId > 0) {
                    viewHolder.failureIcon.setVisibility(View.VISIBLE);
                    return convertView;
                }
            }

            // Reached by every other path, so a recycled row never keeps a marker from an earlier
            // item.
            viewHolder.failureIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView title;
        public ImageView statusIcon;
        public ImageView failureIcon;

        public ViewHolder() {
        }
    }
}
