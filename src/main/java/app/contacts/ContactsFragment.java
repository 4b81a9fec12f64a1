/*
 * Shows a searchable contact list backed by a server query, and opens a detail screen for the
 * tapped row. onCreateView wires an empty adapter to the list, creates a ContactSearcher and
 * requests the full list with an empty query. Each query change filters the list locally and sends
 * a new request. A response replaces both the adapter rows and the contacts array, and onItemClick
 * reads that array by the same position to build the detail fragment's argument string.
 */
package app.contacts;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import api.ApiClient;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class ContactsFragment extends Fragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
    public View rootView;
    public Context context;
    /**
     * Raw JSON rows, index-aligned with the adapter items; this stays null until the first
     * response is handled.
     */
    public JSONArray contacts;
    public ListView listView;
    public SearchView searchView;
    public ContactSearcher searcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getContext();
        rootView = inflater.inflate(R.layout.fragment_contactscompany, container, false);
        listView = rootView.findViewById(R.id.listView_contactsCompany);
        searchView = rootView.findViewById(R.id.searchView_contactsCompany);

        // Throws NullPointerException when getSupportActionBar() returns null instead of silently
        // skipping the title.
        Objects.requireNonNull(((MainActivity)requireActivity()).getSupportActionBar()).setTitle(R.string.menu_contacts);

        // Construct the data source
        ArrayList<Contact> arrayOfIndexCompanys = new ArrayList<Contact>();
        // Create the adapter to convert the array to views
        ContactsAdapter adapter = new ContactsAdapter(context, arrayOfIndexCompanys);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        searcher = new ContactSearcher(adapter);
        // An empty question loads the initial list; its response is kept only while the search
        // view's query is still empty.
        searcher.search("");

        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint("Suche");

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before navigating, using the clicked row's window token.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        Fragment detailfragment = new ContactDetailFragment();
        Bundle bundle = new Bundle();
        String contact = "";

        try {
            // position is used directly as an index into contacts, which relies on the one-to-one
            // alignment kept by jsonToList. If the lookup throws, an empty string is passed and
            // the detail screen shows no data.
            contact = contacts.getJSONObject(position).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle.putString("dataString", contact);

        detailfragment.setArguments(bundle);

        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, detailfragment, null);
        // The back stack entry lets Back pop the detail fragment. This fragment's view is then
        // rebuilt, so onCreateView runs again and reloads the list with an empty query.
        transaction.addToBackStack("Kontakte");
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this fragment for options menu callbacks; onPrepareOptionsMenu adds nothing to
        // the menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    public boolean onQueryTextSubmit(String queryString) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // The query was already sent by onQueryTextChange; returning false lets the SearchView
        // carry out its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String queryString) {
        if (TextUtils.isEmpty(queryString)) {
            listView.clearTextFilter();
        } else {
            // The list's own text filter narrows the rows already shown while the server request
            // for the same text is pending.
            listView.setFilterText(queryString);
        }
        // Every keystroke sends a request. Responses can arrive out of order; one whose text is no
        // longer in the search view is dropped.
        searcher.search(queryString);
        // true marks the change as handled by this listener.
        return true;
    }

    /**
     * Declared as an inner class so its response callback can reach the fragment's contacts and
     * searchView fields.
     */
    public class ContactSearcher {
        public final ContactsAdapter adapter;

        public ContactSearcher(ContactsAdapter adapter) {
            this.adapter = adapter;
        }

        public void search(String query) {
            RequestParams params = new RequestParams();
            params.put("action", 2);
            params.put("question", query);

            ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // Checked against the query at the time the response arrives. If "ab" is typed
                    // quickly, a late response for "a" no longer matches and is ignored.
                    if (!query.equals(searchView.getQuery().toString())) return;
                    // Refilling contacts with the rows here keeps it aligned with the adapter
                    // contents used by onItemClick.
                    contacts = new JSONArray();
                    // clear followed by addAll replaces every row, and notifyDataSetChanged
                    // redraws the list.
                    adapter.clear();
                    adapter.addAll(jsonToList(response));
                    adapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Elements that fail to parse as objects are skipped; the others are added to contacts as
         * well, so positions in the list and in contacts stay the same.
         */
        private ArrayList<Contact> jsonToList(JSONArray array) {
            ArrayList<Contact> contactList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    contactList.add(new Contact(array.getJSONObject(i)));
                    contacts.put(array.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return contactList;
        }
    }
}
