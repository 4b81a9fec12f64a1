package search.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

public class SearchTextWatcher implements TextWatcher {

    public final MaterialSearchView searchView;

    public SearchTextWatcher(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchView.mUserQuery = s;
        // Filtering runs only when mAdapter is set and implements Filterable, and the search view
        // receives the filter results.
        if (null != searchView.mAdapter && searchView.mAdapter instanceof Filterable) {
            Filter filter = ((Filterable) searchView.mAdapter).getFilter();
            filter.filter(s, searchView);
        }
        searchView.mUserQuery = searchView.mSearchSrcTextView.getText();
        boolean hasText = !TextUtils.isEmpty(searchView.mUserQuery);
        // Show the clear button while there is text, otherwise the voice button.
        if (hasText) {
            searchView.mEmptyBtn.setVisibility(View.VISIBLE);
            searchView.showVoice(false);
        } else {
            searchView.mEmptyBtn.setVisibility(View.GONE);
            searchView.showVoice(true);
        }
        // mOldQueryText is set to s at the end of every call, so mOnQueryChangeListener is told
        // only when the text differs from the previous call's text.
        if (null != searchView.mOnQueryChangeListener && !TextUtils.equals(s, searchView.mOldQueryText)) {
            // Search Query ----------------------------------------------------------------------------------------------------------------------------------------------------
            searchView.mOnQueryChangeListener.onQueryTextChange(s.toString());
        }
        // This is updated even when mOnQueryChangeListener is null, so later comparisons always
        // use the latest text.
        searchView.mOldQueryText = s.toString();
    }

    @Override public void afterTextChanged(Editable s) {}
}
