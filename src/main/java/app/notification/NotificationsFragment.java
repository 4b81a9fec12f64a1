/*
 * Lists notifications loaded from the API and opens a detail screen for a tapped row.
 * ListLoader.load requests the list with the current status filter. On a JSON array reply it
 * refills both the adapter and items; swipe-to-refresh and the filter menu both call it. A row tap
 * sends an action 25 request for that item and replaces the content frame with
 * NotificationDetailFragment, passing the item's JSON as dataString.
 */
package app.notification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiClient;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * items keeps the entries of the response that became rows. onItemClick indexes it by list
 * position, so it must stay in the adapter's order.
 */
public class NotificationsFragment extends Fragment
        implements AdapterView.OnItemClickListener {

    public NotificationAdapter adapter;

    /**
     * Sent as the status parameter of each load; the menu maps all, read and unread to "-1", "0"
     * and "1".
     */
    public String statusFilter;

    public Context context;

    public JSONArray items;

    public ListLoader loader;

    public SwipeRefreshLayout swipeContainer;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        context = this.getContext();
        View view = layoutInflater.inflate(R.layout.fragment_notifications, viewGroup, false);

        ListView listView = view.findViewById(R.id.listView_notifications);

        Objects.requireNonNull(((MainActivity) this.requireActivity()).getSupportActionBar()).setTitle(R.string.menu_notifications);

        ArrayList<NotificationItem> notificationItems = new ArrayList<>();
        adapter = new NotificationAdapter(context, notificationItems);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Reset in every onCreateView, so a recreated view starts on the "-1" filter whatever was
        // chosen before.
        statusFilter = "-1";

        swipeContainer = view.findViewById(R.id.swipeContainer);
        // The lambda reads the loader field when the refresh fires, so assigning loader a few
        // lines later is in time.
        swipeContainer.setOnRefreshListener(() -> loader.load());
        // The spinner is cleared when the load is answered or fails.
        swipeContainer.setRefreshing(true);

        loader = new ListLoader(adapter);
        loader.load();

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.all:
                statusFilter = "-1";
                break;
            case R.id.read:
                statusFilter = "0";
                break;
            case R.id.unread:
                statusFilter = "1";
                break;
            default:
                return false;
        }
        // Reloads with the new filter without turning the refresh spinner on; load only clears it.
        loader.load();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.optionsmenu_notification, menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // items is null until a load reply has been handled, but rows only exist after such a
            // reply, and its index matches the row position.
            JSONObject jsonObject = items.getJSONObject(position);
            RequestParams messageParams = new RequestParams();
            // The reply to this request is ignored; the detail screen opens whether or not it
            // succeeds, and without an id the request carries no event_id.
            messageParams.put("action", 25);
            if (!jsonObject.isNull("id"))
                messageParams.put("event_id", jsonObject.getString("id"));

            ApiClient.request(this.context, "", messageParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Fragment detailFragment = new NotificationDetailFragment();

        Bundle bundle = new Bundle();
        // If the item cannot be read, the empty string is passed and the detail screen fails to
        // parse it and stays empty.
        String dataString = "";
        try {
            dataString = items.getJSONObject(position).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle.putString("dataString", dataString);
        detailFragment.setArguments(bundle);

        FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, detailFragment);
        // On the back stack, Back returns to this list, whose view is then rebuilt and reloaded.
        transaction.addToBackStack("Benachrichtigungen");
        transaction.commit();
    }

    /**
     * Inner class so its callbacks can use the fragment's statusFilter, items, context and
     * swipeContainer.
     */
    public class ListLoader {
        public final NotificationAdapter adapter;

        public ListLoader(NotificationAdapter adapter) {
            this.adapter = adapter;
        }

        public void load() {
            RequestParams messageParams = new RequestParams();
            messageParams.put("action", 24);
            messageParams.put("status", statusFilter);

            ApiClient.request(context, "", messageParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // items is refilled with the adapter; elements that fail to parse are logged
                    // and skipped in both.
                    items = new JSONArray();
                    // Clearing before addAll replaces the rows instead of appending to them.
                    adapter.clear();
                    ArrayList<NotificationItem> responseList = new ArrayList<>();
                    NotificationItem item;
                    for (int index = 0; index < response.length(); index++) {
                        try {
                            // NotificationItem catches its own JSON errors, so the catch here
                            // fires only when getJSONObject fails on a non-object element.
                            // Example: a reply [obj, 5, obj] gives two rows and items with two
                            // entries, rows 0 and 1 matching items 0 and 1.
                            item = new NotificationItem(response.getJSONObject(index));
                            responseList.add(item);
                            items.put(response.getJSONObject(index));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.addAll(responseList);
                    adapter.notifyDataSetChanged();
                    swipeContainer.setRefreshing(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    swipeContainer.setRefreshing(false);
                    Toast.makeText(context, R.string.load_failed, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    swipeContainer.setRefreshing(false);
                    Toast.makeText(context, R.string.load_failed, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    swipeContainer.setRefreshing(false);
                    Toast.makeText(context, R.string.load_failed, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
