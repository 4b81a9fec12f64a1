/*
 * Shows the detail of one status record, passed as a JSON string under the "dataString" argument.
 * onCreateView binds the views and parses the payload; if the payload has both main_value_id and
 * value_id, it fetches the record and binds the first element of the response, otherwise it binds
 * the payload itself. bindStatus fills the fields and may start loadOperations, which shows the
 * first current "shn" operation or falls back to the "ava" query. The data field is shared by the
 * menu handlers, by the chart hand-off and by that fallback, so it holds the payload or, once the
 * fetch succeeds, the fetched record.
 */
package app.cydavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.login.handlers.AuthHelper;
import app.chart.CydavoChartFragment;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import api.ApiClient;

import cz.msebera.android.httpclient.Header;

import util.TimeFormatter;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusDetailFragment extends Fragment {
    /**
     * Kind value that ClickDispatcher maps to opening the error list.
     */
    public static final int OPEN_ERROR_LIST = 0;
    public TextView ezaNameView;
    public TextView ezeNameView;
    public TextView dataDateView;
    public TextView windView;
    public TextView temperatureView;
    public TextView powerView;
    public TextView statusDateView;
    public TextView errorCodeView;
    public TextView errorTextView;
    public TextView availabilityView;
    public TextView setpointDateView;
    public TextView setpointView;
    public TextView windDirView;
    public ImageView windDirImage;
    public ImageView availableColorView;

    public TextView anmeldungDate;
    public TextView anmeldungDescription;
    public TextView anmeldungTeam;
    public TextView anmeldungMonteur;
    public TextView operationIdView;
    public LinearLayout anmeldungLayout;
    public LinearLayout operationIdRow;

    public TextView setpointOriginView;

    public TextView logStartDateView;
    public TextView logEventView;

    /**
     * Parses server timestamps without a zone; bindStatus sets it to Europe/Berlin before each
     * parse, and displayDateFormat then formats in the device's default time zone.
     */
    public SimpleDateFormat isoDateFormat;
    public SimpleDateFormat displayDateFormat;

    public MenuItem startNavigationItem;
    public MenuItem showChartItem;

    /**
     * Starts as an empty object so the has() checks in onCreateView and the menu work even when
     * the argument is missing or fails to parse.
     */
    public JSONObject data = new JSONObject();
    /**
     * Set in onCreateView and used by bindStatus for colors and requests, so bindStatus must not
     * run before onCreateView.
     */
    public Context context;

    public View rootView;

    public StatusDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        context = getActivity();

        rootView = inflater.inflate(R.layout.fragment_detail_aktuellerstatus, container, false);

        // The host must be MainActivity and must have an action bar; otherwise the cast or
        // requireNonNull throws.
        ActionBar actionBar = ((MainActivity) requireActivity()).getSupportActionBar();
        Objects.requireNonNull(actionBar);

        actionBar.setTitle(context.getString(R.string.status) + " Detail");

        ezaNameView = rootView.findViewById(R.id.eza_name);
        ezeNameView = rootView.findViewById(R.id.eze_name);
        dataDateView = rootView.findViewById(R.id.data_date);
        windView = rootView.findViewById(R.id.wind);
        windDirView = rootView.findViewById(R.id.wind_dir);
        availableColorView = rootView.findViewById(R.id.availableColor);
        windDirImage = rootView.findViewById(R.id.img_wind_dir);
        powerView = rootView.findViewById(R.id.power);
        temperatureView = rootView.findViewById(R.id.temperature);
        statusDateView = rootView.findViewById(R.id.status_date);
        errorCodeView = rootView.findViewById(R.id.errorcode);
        errorTextView = rootView.findViewById(R.id.errortext);
        availabilityView = rootView.findViewById(R.id.availability);
        setpointDateView = rootView.findViewById(R.id.setpoint_date);
        setpointView = rootView.findViewById(R.id.setpoint);
        setpointOriginView = rootView.findViewById(R.id.setpoint_origin);

        // These three sections are hidden at the end of onCreateView by the access checks.
        final LinearLayout linearLayoutEisman = rootView.findViewById(R.id.detail_eisman);
        final LinearLayout linearLayoutStatus = rootView.findViewById(R.id.detail_Status);
        final LinearLayout linearLayoutLogBook = rootView.findViewById(R.id.detail_logbook);

        logStartDateView = rootView.findViewById(R.id.log_startdate);
        logEventView = rootView.findViewById(R.id.log_event);

        anmeldungDate = rootView.findViewById(R.id.anmeldung_date);
        anmeldungDescription = rootView.findViewById(R.id.anmeldung_description);
        anmeldungTeam = rootView.findViewById(R.id.anmeldung_team);
        anmeldungMonteur = rootView.findViewById(R.id.anmeldung_monteur);

        anmeldungLayout = rootView.findViewById(R.id.detail_anmeldung);

        operationIdView = rootView.findViewById(R.id.operation_id);
        operationIdRow = rootView.findViewById(R.id.row_operation_id);

        Bundle args = getArguments();
        // With no arguments the empty string makes the JSONObject constructor throw, which is
        // caught below; data then stays the empty object it starts as.
        String dataString = "";
        if (args != null) {
            dataString = args.getString("dataString");
        }

        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
        displayDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());

        try {
            data = new JSONObject(dataString);
            // The fetch needs both keys; action 3 is sent with main_value_id as cydavo_id and
            // value_id as number.
            if (data.has("main_value_id") && data.has("value_id")) {
                RequestParams params = new RequestParams();
                params.put("action", 3);
                params.put("cydavo_id", data.getString("main_value_id"));
                params.put("number", data.getString("value_id"));

                ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        try {
                            // Only the first element of the response array is shown; it also
                            // replaces the push payload in data for the menu and lookups.
                            data = response.getJSONObject(0);
                            // A JSONException from bindStatus is caught here, so fields after the
                            // failing key stay as they were.
                            bindStatus(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else {
                // Without the two keys, the payload itself is bound.
                bindStatus(data);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Hidden by default; showOperation makes the row visible only for an operation that has an
        // operationId.
        operationIdRow.setVisibility(View.GONE);

        LinearLayout linearLayoutErrorList = rootView.findViewById(R.id.row_errorlist);
        // The row passes this fragment to ClickDispatcher, which reads its "dataString" argument
        // when clicked.
        linearLayoutErrorList.setOnClickListener(new ClickDispatcher(this, OPEN_ERROR_LIST));

        AuthHelper authHelper = new AuthHelper();

        // The log book needs both option "19" and a lebenslauf_name key in data at this point; the
        // other two sections depend only on their option.
        if (!authHelper.hasAccess(getContext(), "19") || !data.has("lebenslauf_name")) {
            linearLayoutLogBook.setVisibility(View.GONE);
        }
        if (!authHelper.hasAccess(getContext(), "16")) {
            linearLayoutStatus.setVisibility(View.GONE);
        }
        if (!authHelper.hasAccess(getContext(), "87")) {
            linearLayoutEisman.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Same query as loadOperations, but for operator "edi" and answered by
     * OperationResponseHandler; it is static, so the fragment is passed in explicitly.
     */
    public static void loadEdiOperations(final StatusDetailFragment statusDetailFragment, final String gridKey) {
        Objects.requireNonNull(statusDetailFragment);

        RequestParams params = new RequestParams();
        params.put("chunkNr", 1);
        params.put("type", "current");
        params.put("orderDirection", "asc");
        params.put("orderBy", "start");
        params.put("param1", "assetKey");
        params.put("op1", "contains");
        params.put("val1", gridKey);
        params.put("networkoperator", "edi");
        ApiClient.fetchOperations(params, new OperationResponseHandler(statusDetailFragment));
    }

    /**
     * Shows the requestor and the operation id of an operation.
     *
     * @param statusDetailFragment The fragment to update
     * @param operation The operation to show
     */
    public static void showOperation(final StatusDetailFragment statusDetailFragment, JSONObject operation) {
        // The origin view first gets the requestor; a requestor containing "DV_" is replaced by
        // locationBottleneck. A missing key throws JSONException, which is caught, so the view
        // keeps what was set before the failing call.
        Objects.requireNonNull(statusDetailFragment);

        try {
            statusDetailFragment.setpointOriginView.setText(operation.getString("requestor"));
            if (operation.getString("requestor").contains("DV_")) {
                statusDetailFragment.setpointOriginView.setText(operation.getString("locationBottleneck"));
            }
            if (operation.has("operationId")) {
                statusDetailFragment.operationIdRow.setVisibility(View.VISIBLE);
                statusDetailFragment.operationIdView.setText(operation.getString("operationId"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from loadOperations when the "shn" query returns no operations; same query, with
     * operator "ava".
     */
    public static void loadAvaOperations(final StatusDetailFragment statusDetailFragment, final String gridKey) {
        Objects.requireNonNull(statusDetailFragment);
        RequestParams params = new RequestParams();
        params.put("chunkNr", 1);
        params.put("type", "current");
        params.put("orderDirection", "asc");
        params.put("orderBy", "start");
        params.put("param1", "assetKey");
        params.put("op1", "contains");
        params.put("val1", gridKey);
        params.put("networkoperator", "ava");
        ApiClient.fetchOperations(params, new OperationsResponseHandler(statusDetailFragment));
    }

    /**
     * Asks for the first chunk of current operations whose assetKey contains gridKey, ordered by
     * start ascending, for operator "shn". Only the first operation is shown; an empty list falls
     * back to "ava" using grid_key1 from the data field.
     */
    public final void loadOperations(final String gridKey) {
        RequestParams params = new RequestParams();
        params.put("chunkNr", 1);
        params.put("type", "current");
        params.put("orderDirection", "asc");
        params.put("orderBy", "start");
        params.put("param1", "assetKey");
        params.put("op1", "contains");
        params.put("val1", gridKey);
        params.put("networkoperator", "shn");
        ApiClient.fetchOperations(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A response without an "operations" array throws JSONException, which is
                    // caught, and nothing is shown.
                    if (response.getJSONArray("operations").length() > 0) {
                        showOperation(StatusDetailFragment.this, response.getJSONArray("operations").getJSONObject(0));
                    } else {
                        loadAvaOperations(StatusDetailFragment.this, data.getString("grid_key1"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onPrepareOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.optionsmenu_aktuellerstatus_detail, menu);

        // Looked up after inflating; later uses still check for null.
        startNavigationItem = menu.findItem(R.id.start_navigation);
        showChartItem = menu.findItem(R.id.show_chart);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (data != null) {
            // Disabled only when neither coordinate is present; onOptionsItemSelected still checks
            // for both.
            if (!data.has("latitude") && !data.has("longitude")) {
                if (startNavigationItem != null) {
                    startNavigationItem.setEnabled(false);
                }
            }
        }
        Context context = getContext();
        // Both values come from the "com.norritro.userAuth" preferences; options is a comma list,
        // e.g. "3,24,7" splits into 3, 24 and 7 and so contains "24". When either check passes,
        // the chart item is hidden.
        Boolean isAdmin = context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).getString("com.norritro.admin", "").equals("true");

        Boolean hasOption24 = Arrays.asList(context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).getString("com.norritro.options", "").split(",")).contains("24");

        if (isAdmin || hasOption24) {
            if (showChartItem != null) {
                showChartItem.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.start_navigation) {
            // Without both coordinates the tap does nothing but is still reported as handled.
            if (data.has("latitude") && data.has("longitude")) {
                try {
                    // Builds a geo URI with a labelled query and zoom 16, e.g. latitude 54.1,
                    // longitude 9.5, names A and B give "geo:54.1,9.5?q=54.1%2C9.5(A%20B)&z=16". A
                    // missing eza_name or eze_name throws, so no map is opened.
                    String uriBegin = "geo:" + data.getString("latitude") + "," + data.getString("longitude");

                    String query = data.getString("latitude") + "," + data.getString("longitude") + "(" + data.getString("eza_name") + " " + data.getString("eze_name") + ")";
                    String encodedQuery = Uri.encode(query);
                    String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
                    Uri uri = Uri.parse(uriString);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return true;
        }
        // The chart receives the current data serialized as its "dataString"; after committing,
        // this branch falls through and returns false.
        if (item.getItemId() == R.id.show_chart) {

            Fragment fragment = new CydavoChartFragment();

            Bundle chartArgs = new Bundle();
            chartArgs.putString("dataString", data.toString());
            fragment.setArguments(chartArgs);

            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.content_frame, fragment, null);
            fragmentTransaction.addToBackStack("Aktueller Status Detail");
            fragmentTransaction.commit();
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    public final void bindStatus(JSONObject data) throws JSONException {
        if (!data.isNull("eza_name"))
            ezaNameView.setText(data.getString("eza_name"));
        if (!data.isNull("eze_name"))
            ezeNameView.setText(data.getString("eze_name"));

        // German grouping and comma, at most two fraction digits, e.g. 1234.5 is shown as
        // "1.234,5".
        NumberFormat nf = NumberFormat.getInstance(Locale.GERMANY);
        nf.setMaximumFractionDigits(2);

        // With a setpoint, its date and origin are shown and operations are loaded for grid_key1.
        // Without one, operations are loaded only when autohint_type is 1; otherwise the section
        // is made invisible but keeps its space.
        if (!data.isNull("setpoint")) {
            setpointView.setText(data.getString("setpoint") + " %");

            if (!data.isNull("setpoint_date")) {
                isoDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));

                try {
                    // A parse failure is only logged, leaving the date view unchanged.
                    Date date = isoDateFormat.parse(data.getString("setpoint_date"));

                    String formattedDate = displayDateFormat.format(date);
                    setpointDateView.setText(formattedDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (!data.isNull("setpoint_origin_name"))
                setpointOriginView.setText(data.getString("setpoint_origin_name"));

            if (!data.isNull("grid_key1")) {
                loadOperations(data.getString("grid_key1"));
            }
        } else {
            if (!data.isNull("autohint_type") && data.getInt("autohint_type") == 1) {
                if (!data.isNull("grid_key1")) {
                    loadOperations(data.getString("grid_key1"));
                }
            } else {
                View linearLayoutEisman = rootView.findViewById(R.id.detail_eisman);
                linearLayoutEisman.setVisibility(View.INVISIBLE);
            }
        }
        if (!data.isNull("data_date")) {
            isoDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
            try {
                Date date = isoDateFormat.parse(data.getString("data_date"));
                String formattedDate = displayDateFormat.format(date);
                dataDateView.setText(formattedDate);

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Epoch seconds, passed to TimeFormatter.timeAgo.
                long time = cal.getTimeInMillis() / 1000;


                // Reset to gray first, so a rebind clears an earlier red mark.
                dataDateView.setTextColor(context.getResources().getColor(R.color.gray));
                // Mark the date red when the data is older than expected
                if (!data.getBoolean("live_data")) {
                    // For data that is not live, the threshold is schedule times 60, e.g. schedule
                    // 10 gives 600; live data uses a fixed 15.
                    if (TimeFormatter.timeAgo(time) > data.getInt("schedule") * 60L) {
                        dataDateView.setTextColor(context.getResources().getColor(R.color.red));
                    }
                } else {
                    if (TimeFormatter.timeAgo(time) > 15) {
                        dataDateView.setTextColor(context.getResources().getColor(R.color.red));
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!data.isNull("status_date")) {
            isoDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
            try {
                Date date = isoDateFormat.parse(data.getString("status_date"));
                String formattedDate = displayDateFormat.format(date);
                statusDateView.setText(formattedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The registration section is shown at once and filled from the first element of the
        // action 27 response; keys missing from that element leave their views unchanged.
        if (!data.isNull("activities_id")) {
            anmeldungLayout.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("action", 27);
            params.put("id", data.getInt("activities_id"));

            ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    try {
                        final JSONObject jsonObject = response.getJSONObject(0);

                        if (jsonObject.has("doing_start")) {
                            isoDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
                            try {
                                Date date = isoDateFormat.parse(jsonObject.getString("doing_start"));
                                String formattedDate = displayDateFormat.format(date);
                                anmeldungDate.setText(formattedDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonObject.has("service_team")) {
                            anmeldungTeam.setText(jsonObject.getString("service_team"));
                        }
                        if (jsonObject.has("service_name")) {
                            anmeldungMonteur.setText(jsonObject.getString("service_name"));
                        }
                        if (jsonObject.has("info")) {
                            anmeldungDescription.setText(jsonObject.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Without activities_id the whole registration section is removed from layout.
            anmeldungLayout.setVisibility(View.GONE);
        }

        if (!data.isNull("lebenslauf_startdate")) {
            isoDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
            try {
                Date date = isoDateFormat.parse(data.getString("lebenslauf_startdate"));
                // Same pattern and locale as displayDateFormat, so the log start date is shown the
                // same way as the other dates.
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
                String formattedDate = sdf.format(date);
                logStartDateView.setText(formattedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!data.isNull("lebenslauf_name")) {
            logEventView.setText(data.getString("lebenslauf_name"));
        }
        else {
            logEventView.setText("");
        }

        // Each value with its unit, or cleared when null, so a rebind does not leave stale text.
        if (!data.isNull("power"))
            powerView.setText(nf.format(data.getDouble("power")) + " kW");
        else
            powerView.setText("");
        if (!data.isNull("wind"))
            windView.setText(nf.format(data.getDouble("wind")) + " m/s");
        else
            windView.setText("");
        if (!data.isNull("envtemp"))
            temperatureView.setText(nf.format(data.getDouble("envtemp")) + " \u00B0");
        else
            temperatureView.setText("");
        // The arrow is turned by 180 degrees, e.g. 90 becomes 270, 200 becomes 20 and 180 becomes
        // 0.
        if (!data.isNull("wind_dir")) {
            windDirView.setText(data.getInt("wind_dir") + " \u00B0");
            int rotation = data.getInt("wind_dir");
            // Point the arrow in the opposite direction
            if (rotation != 180) {
                if (rotation < 180) {
                    rotation += 180;
                } else {
                    rotation -= 180;
                }
            } else {
                rotation = 0;
            }
            windDirImage.setRotation(rotation);
        } else {
            // The arrow keeps its previous rotation when wind_dir is null.
            windDirView.setText("");
        }

        // A substate is appended after a colon, e.g. status 5 with substate 2 shows "5:2"; a null
        // status leaves the view unchanged.
        if (!data.isNull("status")) {
            if (data.isNull("substate")) {
                errorCodeView.setText(data.getString("status"));
            } else {
                errorCodeView.setText(data.getString("status") + ":" + data.getString("substate"));
            }
        }

        if (!data.isNull("errortext"))
            errorTextView.setText(data.getString("errortext"));
        else
            errorTextView.setText("");

        // Each listed state sets its own text and color and returns. State 6 breaks out to the
        // green default below; any other value returns without changing the views. Since these
        // returns end bindStatus, this block must stay last.
        if (!data.isNull("available")) {
            switch (data.getInt("available")) {
            case 0:
                availabilityView.setText("Warnung");
                availableColorView.setBackgroundColor(getResources().getColor(R.color.yellow));
                return;
            case 1:
            case 4:
                availabilityView.setText("Wartung/Reparatur");
                availableColorView.setBackgroundColor(getResources().getColor(R.color.brown));
                return;
            case 2:
            case 5:
                availabilityView.setText("Nicht Verfügbar");
                availableColorView.setBackgroundColor(getResources().getColor(R.color.red));
                return;
            case 3:
                availabilityView.setText("Verfügbar, aber Steht");
                availableColorView.setBackgroundColor(getResources().getColor(R.color.gray));
                return;
            case 6:
                break;
            default:
                return;
            }
        }
        // Missing availability or state 6 counts as available
        availabilityView.setText("Verfügbar");
        availableColorView.setBackgroundColor(getResources().getColor(R.color.green));
    }
}
