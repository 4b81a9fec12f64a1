/*
 * Binds GroupItem values to rows of the group list, with a progress bar and a colour that sums up
 * each group's state. Rows are reused through a ViewHolder kept in the view's tag, so both
 * branches below set both icons again.
 */
package checklist.reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norritro.weo.R;

import java.util.ArrayList;

public class GroupAdapter extends ArrayAdapter<GroupItem> {
    public GroupAdapter(Context context, ArrayList<GroupItem> items) {
        super(context, 0, items);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GroupItem item = this.getItem(position);
        GroupAdapter.ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered; its child views are looked
        // up once and cached in the tag.
        if (convertView == null) {
            viewHolder = new GroupAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            convertView = inflater.inflate(R.layout.listview_item_pruefberichte_gruppen, parent, false);
            viewHolder.progress = convertView.findViewById(R.id.group_progress);
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.statusIcon = convertView.findViewById(R.id.hasFailure);
            viewHolder.failureIcon = convertView.findViewById(R.id.icon_hasFailure);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupAdapter.ViewHolder)convertView.getTag();
        }

        if (item != null) {
            viewHolder.title.setText(item.title);
            viewHolder.progress.setVisibility(View.VISIBLE);
            // Progress runs from 0 to itemCount. Example: 3 of 5 items edited fills three fifths
            // of the bar.
            viewHolder.progress.setMax(item.itemCount);
            viewHolder.progress.setProgress(item.editCount);
            // All items edited: green with no failures and red with any; the failure marker is
            // hidden because nothing is pending.
            if (item.editCount == item.itemCount) {
                if (item.hasFailure == 0) {
                    viewHolder.statusIcon.setBackgroundResource(R.color.green);
                } else {
                    viewHolder.statusIcon.setBackgroundResource(R.color.red);
                }

                viewHolder.failureIcon.setVisibility(View.GONE);
            } else {
                // Partly edited or unedited: the marker shows while any failed item is still
                // unedited, and the colour is gray when nothing is edited, yellow otherwise.
                // Example: 5 items, 3 edited, one unedited failure gives yellow with the marker.
                if (item.hasFailureNotEdited > 0) {
                    viewHolder.failureIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.failureIcon.setVisibility(View.GONE);
                }
                if (item.editCount == 0) {
                    viewHolder.statusIcon.setBackgroundResource(R.color.gray);
                } else {
                    viewHolder.statusIcon.setBackgroundResource(R.color.yellow);
                }
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView title;
        public ImageView statusIcon;
        public ImageView failureIcon;
        public ProgressBar progress;

        public ViewHolder() {
        }
    }
}
