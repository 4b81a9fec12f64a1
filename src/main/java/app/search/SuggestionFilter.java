package app.search;

import android.database.Cursor;
import android.widget.Filter;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.Objects;

/**
 * Runs suggestion queries for a host that must be a CursorAdapter. Filtering runs off the UI
 * thread and publishing runs on it, so the cursor is fully queried before it is handed over.
 */
public class SuggestionFilter extends Filter {
    public SuggestionHost host;

    public SuggestionFilter(SuggestionHost host) {
        this.host = host;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return ((CursorAdapter)host).convertToString((Cursor)resultValue);
    }
    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        CursorAdapter suggestions = (CursorAdapter) host;
        Objects.requireNonNull(suggestions);
        Cursor cursor = suggestions.runQueryOnBackgroundThread(constraint);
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
        SuggestionHost suggestions = host;
        final Cursor oldCursor = ((CursorAdapter)suggestions).getCursor();
        // Null results keep the old cursor, and the same cursor is never handed over twice.
        if (results.values != null && results.values != oldCursor) {
            Cursor cursor = (Cursor)results.values;
            ((CursorAdapter)suggestions).changeCursor(cursor);
        }
    }

    public abstract interface SuggestionHost {
    }
}
