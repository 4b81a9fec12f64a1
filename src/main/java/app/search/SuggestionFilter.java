package app.search;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.SuggestionsAdapter;

import java.util.Objects;

/**
 * Runs suggestion queries for a host that must be a SuggestionsAdapter. Filtering runs off the UI
 * thread and publishing runs on it, so the cursor is fully queried before it is handed over.
 */
public class SuggestionFilter extends Filter {
    public SuggestionHost host;

    public SuggestionFilter(SuggestionHost host) {
        this.host = host;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return ((SuggestionsAdapter)host).convertToString((Cursor)resultValue);
    }
    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = null;
        SuggestionsAdapter suggestions = (SuggestionsAdapter) host;
        Objects.requireNonNull(suggestions);
        // A null constraint is queried as an empty string.
        String query = constraint == null ? "" : constraint.toString();

        // The query is skipped while the search view or its window is hidden, which publishes
        // nothing and leaves the current cursor in place.
        if(suggestions.mSearchView.getVisibility() == View.VISIBLE && suggestions.mSearchView.getWindowVisibility() == View.VISIBLE) {
            try {
                cursor = suggestions.getSearchManagerSuggestions(suggestions.mSearchable, query, 50);
                // Run the query now, still on the filter thread
                if (cursor != null) {
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                cursor = null;
            }
        }
        FilterResults results = new FilterResults();
        if(cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }


    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        SuggestionHost suggestions = (SuggestionHost) host;
        final Cursor oldCursor = ((SuggestionsAdapter)suggestions).mCursor;
        // Null results keep the old cursor, and the same cursor is never handed over twice.
        if (results.values != null && results.values != oldCursor) {
            Cursor mCursor = (Cursor)results.values;
            ((SuggestionsAdapter)suggestions).b(mCursor);
        }
    }

    public abstract interface SuggestionHost {
    }
}
