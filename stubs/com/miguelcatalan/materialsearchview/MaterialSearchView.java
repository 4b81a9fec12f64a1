/*
 * Stand-in for MaterialSearchView (com.miguelcatalan:materialsearchview), the search box that
 * opens over the toolbar. The library is not served, so this plain view keeps only what the app
 * calls: a text field with a clear and a close button and a suggestion list, opened by the menu
 * item it is given. Its text, focus and editor listeners and its suggestion adapter are the app's
 * search.view classes.
 */
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import search.view.SearchEditorActionListener;
import search.view.SearchFocusListener;
import search.view.SearchTextWatcher;
import search.view.SuggestionAdapter;

/**
 * Works as a search box hidden over its parent: the given menu item opens it, and its back button
 * closes it. Whether it is open is read from the visibility of mSearchLayout. Typing, focus and
 * the enter key go to the app's listener classes, and filter results come back through
 * onFilterComplete, which shows or hides the suggestion list. Picking a suggestion writes it into
 * the field and submits it.
 */
public class MaterialSearchView extends FrameLayout implements Filter.FilterListener {

    public LinearLayout mSearchLayout;
    public ImageButton mBackBtn;
    public EditText mSearchSrcTextView;
    public ImageButton mEmptyBtn;
    public ListView mSuggestionsListView;

    public CharSequence mUserQuery;
    public CharSequence mOldQueryText;
    public OnQueryTextListener mOnQueryChangeListener;
    public SearchViewListener mSearchViewListener;
    public ListAdapter mAdapter;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Builds its views in code with platform icons and reads no styling from attrs, whereas
        // the library inflates its own layout and applies its styleable attributes.
        mSearchLayout = new LinearLayout(context);
        mSearchLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout searchBar = new LinearLayout(context);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);

        mBackBtn = new ImageButton(context);
        mBackBtn.setImageResource(android.R.drawable.ic_menu_revert);
        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        mSearchSrcTextView = new EditText(context);
        mSearchSrcTextView.setSingleLine(true);
        mEmptyBtn = new ImageButton(context);
        mEmptyBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mEmptyBtn.setVisibility(GONE);
        mEmptyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchSrcTextView.setText(null);
            }
        });
        searchBar.addView(mBackBtn);
        searchBar.addView(mSearchSrcTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        searchBar.addView(mEmptyBtn);

        mSuggestionsListView = new ListView(context);
        mSuggestionsListView.setVisibility(GONE);
        mSuggestionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSearchSrcTextView.setText((String) mAdapter.getItem(position));
                onSubmitQuery();
            }
        });

        mSearchLayout.addView(searchBar);
        mSearchLayout.addView(mSuggestionsListView);
        mSearchLayout.setVisibility(GONE);
        addView(mSearchLayout);

        mSearchSrcTextView.setOnEditorActionListener(new SearchEditorActionListener(this));
        mSearchSrcTextView.addTextChangedListener(new SearchTextWatcher(this));
        mSearchSrcTextView.setOnFocusChangeListener(new SearchFocusListener(this));
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryChangeListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        mSearchViewListener = listener;
    }

    /**
     * The given menu item opens the search box.
     */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                return true;
            }
        });
    }

    /**
     * Offers the given texts as suggestions while typing.
     */
    public void setSuggestions(String[] suggestions) {
        mAdapter = new SuggestionAdapter(getContext(), suggestions, null, true);
        mSuggestionsListView.setAdapter(mAdapter);
    }

    public boolean isSearchOpen() {
        return mSearchLayout.getVisibility() == VISIBLE;
    }

    public void showSearch() {
        if (isSearchOpen()) {
            return;
        }
        mSearchSrcTextView.setText(null);
        mSearchLayout.setVisibility(VISIBLE);
        mSearchSrcTextView.requestFocus();
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewShown();
        }
    }

    public void closeSearch() {
        if (!isSearchOpen()) {
            return;
        }
        mSearchSrcTextView.setText(null);
        mSuggestionsListView.setVisibility(GONE);
        mSearchSrcTextView.clearFocus();
        hideKeyboard();
        mSearchLayout.setVisibility(GONE);
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewClosed();
        }
    }

    /**
     * Hands the typed text to the query listener; when the listener leaves the submit to the
     * view, the keyboard is hidden.
     */
    public void onSubmitQuery() {
        String query = mSearchSrcTextView.getText().toString();
        // The box stays open here and keeps its text, even for blank text, whereas the library
        // ignores a blank query and, when the listener does not consume the submit, closes the
        // search and clears the text.
        if (mOnQueryChangeListener == null || !mOnQueryChangeListener.onQueryTextSubmit(query)) {
            mSuggestionsListView.setVisibility(GONE);
            hideKeyboard();
        }
    }

    public void showSuggestions() {
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mSuggestionsListView.setVisibility(VISIBLE);
        }
    }

    /**
     * The stand-in has no voice search, and the app never asks for one.
     */
    public void showVoice(boolean show) {
    }

    @Override
    public void onFilterComplete(int count) {
        if (count > 0) {
            showSuggestions();
        } else {
            mSuggestionsListView.setVisibility(GONE);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchSrcTextView.getWindowToken(), 0);
    }
}
