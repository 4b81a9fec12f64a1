/*
 * Submits the search view's query on any editor action from the text field.
 */
package search.view;

import android.view.KeyEvent;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final MaterialSearchView searchView;

    public SearchEditorActionListener(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    /**
     * Returning true marks every action as consumed, whatever actionId or event holds.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        searchView.onSubmitQuery();
        return true;
    }
}
