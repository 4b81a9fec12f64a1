/*
 * When the watched view gains focus, moves focus to the search view's text field, opens the soft
 * keyboard for it and shows suggestions.
 */
package search.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

public class SearchFocusListener implements View.OnFocusChangeListener {

    public final MaterialSearchView searchView;

    public SearchFocusListener(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is handled. Losing focus leaves the text field and the keyboard as
        // they are.
        if (hasFocus) {
            View view = searchView.mSearchSrcTextView;
            // The field takes focus before showSoftInput, so the keyboard is opened for the view
            // that now has focus.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
            searchView.showSuggestions();
        }
    }
}
