/*
 * Lists suggestion strings for the search view and narrows them by prefix. The full array stays in
 * originalSuggestions, while suggestions holds the shown rows and starts empty, so nothing appears
 * until a filter publishes results. publishResults swaps in each new list and notifies the list
 * view. getView inflates each row once and reuses it through ViewHolder, which also sets the
 * shared icon.
 */
package search.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritro.weo.R;

import java.util.ArrayList;

public class SuggestionAdapter extends BaseAdapter implements Filterable {

    public LayoutInflater inflater;
    public ArrayList<String> suggestions;
    public String[] originalSuggestions;

    /**
     * When null, each row's icon view is left as the layout defines it.
     */
    public Drawable icon;
    public boolean singleLine;

    public SuggestionAdapter(Context context, String[] suggestions, Drawable icon, boolean singleLine) {
        this.inflater = LayoutInflater.from(context);
        this.suggestions = new ArrayList<>();
        this.originalSuggestions = suggestions;
        this.icon = icon;
        this.singleLine = singleLine;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given; recycled rows carry their
        // ViewHolder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.suggest_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String suggestion = suggestions.get(position);
        holder.suggestionText.setText(suggestion);

        if (this.singleLine) {
            holder.suggestionText.setSingleLine();
            holder.suggestionText.setEllipsize(TextUtils.TruncateAt.END);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty constraint leaves values null, so publishResults keeps the
                // current list instead of clearing it.
                if (!TextUtils.isEmpty(constraint)) {
                    ArrayList<String> filteredSuggestions = new ArrayList<>();
                    for (String suggestion : originalSuggestions) {
                        // Matching is a case-insensitive prefix test in the default locale: for
                        // constraint "ab", "Abc" matches and "cab" does not.
                        if (suggestion.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            filteredSuggestions.add(suggestion);
                        }
                    }
                    results.values = filteredSuggestions;
                    results.count = filteredSuggestions.size();
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // Filter calls publishResults on the UI thread after performFiltering finishes
                    // in the background, so the list is swapped there before the view is told to
                    // redraw.
                    suggestions = (ArrayList<String>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    public class ViewHolder {
        public TextView suggestionText;

        public ViewHolder(View view) {
            suggestionText = view.findViewById(R.id.suggestion_text);

            // The icon is set only when a row is first created; recycled rows keep it.
            if (icon != null) {
                final ImageView iconView = view.findViewById(R.id.suggestion_icon);
                iconView.setImageDrawable(icon);
            }
        }
    }
    
}
