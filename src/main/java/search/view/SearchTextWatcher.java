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
        searchView.m = s;
        // Filtering runs only when A is set and implements Filterable, and the search view
        // receives the filter results.
        if (null != searchView.A && searchView.A instanceof Filterable) {
            Filter filter = ((Filterable) searchView.A).getFilter();
            filter.filter(s, searchView);
        }
        searchView.m = searchView.g.getText();
        boolean hasText = !TextUtils.isEmpty(searchView.m);
        // Show the clear button while there is text, otherwise the voice button.
        if (hasText) {
            searchView.j.setVisibility(View.VISIBLE);
            searchView.f(false);
        } else {
            searchView.j.setVisibility(View.GONE);
            searchView.f(true);
        }
        // l is set to s at the end of every call, so n is told only when the text differs from the
        // previous call's text.
        if (null != searchView.n && !TextUtils.equals(s, searchView.l)) {
            // Search Query ----------------------------------------------------------------------------------------------------------------------------------------------------
            searchView.n.onQueryTextChange(s.toString());
        }
        // This is updated even when n is null, so later comparisons always use the latest text.
        searchView.l = s.toString();
    }

    @Override public void afterTextChanged(Editable s) {}
}
