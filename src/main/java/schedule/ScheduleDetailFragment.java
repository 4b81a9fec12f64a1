/*
 * Shows one schedule's name, EZA and EZE names, and a list of its history. The list fragment
 * passes the schedule as a JSON string under "dataString". If that JSON has a detail_id other than
 * -1, the schedule is first fetched with an action 6 request and the first element of the reply is
 * shown; otherwise the JSON itself is shown. showDetails fills the header, stores scheduleId and
 * starts HistoryLoader, which replaces the adapter's rows with the action 12 reply. The done menu
 * item sends an action 9 request for scheduleId and reloads the history when it succeeds.
 */
package schedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;

public class ScheduleDetailFragment extends Fragment {

    /**
     * Index of the reply element taken as the schedule when the detail is fetched by id.
     */
    private static final int DEFAULT_INDEX = 0;
    public DetailAdapter detailAdapter;
    public TextView titleView;
    public TextView ezaNameView;
    public TextView ezeNameView;
    public String scheduleId;
    /**
     * Set from the host activity in onCreateView and read by the options menu, the requests and
     * both loaders.
     */
    public Context context;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.optionsmenu_termine_detail, menu);

        // The first item of the inflated menu is the done item. It shows only for admins or for
        // users whose comma-separated options include "58"; split compares whole entries, so
        // "12,58" matches and "158" does not.
        MenuItem done = menu.getItem(0);
        SharedPreferences pref = context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE);
        boolean canEdit = pref.getString("com.norritro.admin", "").equals("true");
        done.setVisible(canEdit || Arrays.asList(context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).getString("com.norritro.options", "").split(",")).contains("58"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        // The host must be MainActivity with a support action bar, or the cast or requireNonNull
        // throws.
        ActionBar actionBar = ((MainActivity) requireActivity()).getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(context.getString(R.string.menu_schedule) + " Detail");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_detail_termine, container, false);

        ListView listView = view.findViewById(R.id.listView_historie);

        List<DetailItem> details = new ArrayList<>();
        // The adapter starts on this empty list, and HistoryLoader fills it once the history reply
        // arrives.
        this.detailAdapter = new DetailAdapter(context, (ArrayList<DetailItem>) details);
        listView.setAdapter(this.detailAdapter);

        titleView = view.findViewById(R.id.title);
        ezaNameView = view.findViewById(R.id.eza_name);
        ezeNameView = view.findViewById(R.id.eze_name);

        Bundle bundle = getArguments();
        if (bundle != null) {

            String data = bundle.getString("dataString");
            try {
                JSONObject object = new JSONObject(data);
                // An absent detail_id, or a value of -1, means the bundle already holds the whole
                // schedule, so no fetch is needed.
                if (object.has("detail_id") && object.getInt("detail_id") != -1) {
                    RequestParams params = new RequestParams();
                    params.put("action", 6);
                    params.put("schedule_id", object.getInt("detail_id"));
                    ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            try {
                                // Only the first element of the reply is used. An empty array
                                // makes getJSONObject throw, which is caught and printed, and
                                // nothing is shown.
                                showDetails(response.getJSONObject(DEFAULT_INDEX));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    showDetails(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                RequestParams params = new RequestParams("action", 9);
                // scheduleId is the value showDetails stored. After the request succeeds, the
                // history is fetched again with that same id.
                params.put("schedule_id", scheduleId);

                ApiClient.request(context, "", params, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        new HistoryLoader(detailAdapter).loadHistory(scheduleId);
                    }
                });
                return true;
            default:
                // Items not handled here return false, so other handlers may still process them.
                return false;
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    /**
     * name, eza_name and id must be present or JSONException reaches the caller, while a null
     * eze_name just clears that line. scheduleId is stored before the load, so the done action
     * uses the same id.
     */
    public final void showDetails(@NonNull JSONObject object) throws JSONException {
        titleView.setText(object.getString("name"));
        ezaNameView.setText(object.getString("eza_name"));
        if (object.isNull("eze_name")) {
            ezeNameView.setText("");
        } else {
            ezeNameView.setText(object.getString("eze_name"));
        }
        scheduleId = object.getString("id");
        new HistoryLoader(detailAdapter).loadHistory(scheduleId);
    }

    /**
     * Inner class, so its request can use the fragment's context.
     */
    public class HistoryLoader {
        public final DetailAdapter adapter;

        public HistoryLoader(@NonNull DetailAdapter adapter) {
            this.adapter = adapter;
        }

        public void loadHistory(@NonNull String scheduleId) {
            RequestParams params = new RequestParams();
            params.put("action", 12);
            params.put("schedule_id", scheduleId);

            ApiClient.request(context, "", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // On each successful reply the rows are cleared and replaced as a whole, and
                    // entries that fail to read are skipped. No failure handler is overridden, so
                    // a failed request leaves the rows unchanged.
                    adapter.clear();
                    ArrayList<DetailItem> detailItems = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            detailItems.add(new DetailItem(response.getJSONObject(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.addAll(detailItems);

                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
