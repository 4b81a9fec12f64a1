/*
 * Shows one Jalsaria entry, passed as JSON under "dataString", and offers two menu actions gated
 * by stored user rights. An admin value of "true" grants everything; otherwise a comma-separated
 * options list must hold 80 or 4. One action builds a payload for CysaDexEditFragment from the
 * entry, and the other posts action 22 and on success opens a new JalsariaFragment. onCreateView
 * creates data, context and both date formats, so onCreateOptionsMenu and onOptionsItemSelected
 * rely on it having run first.
 */
package jalsaria;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cysadex.CysaDexEditFragment;
import api.ApiClient;

public class JalsariaDetailFragment extends Fragment {
    /**
     * The entry parsed in onCreateView; it stays null without arguments or on a parse error, and
     * every menu action reads it.
     */
    public JSONObject data;
    public Context context;
    /**
     * Parses server dates in the form yyyy-MM-ddTHH:mm:ss. The pattern has no zone field, so the
     * zone set before each parse decides the instant.
     */
    public SimpleDateFormat isoFormat;
    /**
     * Formats dates for display and for outgoing values in the device's default zone and locale.
     */
    public SimpleDateFormat displayFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getActivity();

        boolean authActionJalsaria = false;
        // An admin value of "true" grants the right directly; any other value, including the empty
        // default, falls through to the options list.
        String preference = context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).getString("com.norritro.admin", "");
        if (preference.equals("true")) {
            authActionJalsaria = true;
        } else {
            preference = context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).getString("com.norritro.options", "");
            // split(",") yields exact tokens, so "4,80" matches 80 but "180" does not; an empty
            // string gives one empty token and no match. Either right brings the menu, whose
            // items onCreateOptionsMenu then shows one by one.
            if (Arrays.asList(preference.split(","))
                    .contains("80") || Arrays.asList(preference.split(",")).contains("4")) {
                authActionJalsaria = true;
            }
        }

        // Only users holding one of the rights reach setHasOptionsMenu(true); everyone else gets
        // no call.
        if (authActionJalsaria) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.optionsmenu_jalsaria_detail, menu);
        // Item 0 needs admin rights or option 80. The preferences are read again each time the
        // menu is built, so current rights decide.
        MenuItem item = menu.getItem(0);
        boolean authActionJalsaria = false;

        // Uses this.context, which only onCreateView assigns.
        String preference = this.context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).getString("com.norritro.admin", "");
        if (preference.equals("true")) {
            authActionJalsaria = true;
        } else {
            preference = this.context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).getString("com.norritro.options", "");
            if (Arrays.asList(preference.split(",")).contains("80")) {
                authActionJalsaria = true;
            }
        }

        item.setVisible(authActionJalsaria);
        // Item 1 needs admin rights or option 4: options "4" show it, while "40" does not.
        item = menu.getItem(1);
        boolean auth = false;

        preference = this.context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).getString("com.norritro.admin", "");
        if (preference.equals("true")) {
            auth = true;
        } else {
            preference = this.context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).getString("com.norritro.options", "");
            auth = Arrays.asList(preference.split(",")).contains("4");
        }

        item.setVisible(auth);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.addLog:
                try {
                    // The payload is passed on as "dataString". fromJalsaria, isEdit and
                    // errorAction are fixed values; the rest is copied from the entry.
                    JSONObject logData = new JSONObject();
                    logData.put("fromJalsaria", true);
                    logData.put("isEdit", false);
                    logData.put("errorAction", 0);
                    // getInt throws if cydavo_id, number or errorcode is missing or not numeric,
                    // which jumps to the catch and opens nothing.
                    logData.put("cydavo_id", this.data.getInt("cydavo_id"));
                    logData.put("number", this.data.getInt("number"));
                    logData.put("err_start_errorcode", this.data.getInt("errorcode"));
                    // substate is optional here and is only copied when the key exists.
                    if (this.data.has("substate")) {
                        logData.put("err_start_subcode", this.data.getInt("substate"));
                    }

                    logData.put("err_start_errortext", this.data.getString("errortext"));
                    // The zone is set before parsing because the pattern has no offset. For
                    // example, 12:00:00 Berlin time during standard time shows as 11:00:00 on a
                    // UTC device.
                    this.isoFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));

                    try {
                        // The converted start is stored under two keys; on a parse error both are
                        // left out, but the edit screen still opens.
                        Date startDate = this.isoFormat.parse(this.data.getString("startdate"));
                        String startDateText = this.displayFormat.format(startDate);
                        logData.put("err_start_startdate", startDateText);
                        logData.put("startdate", startDateText);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // stopdate is copied as received, without the reformatting applied to the
                    // start.
                    logData.put("err_start_stopdate", this.data.getString("stopdate"));

                    Bundle arguments = new Bundle();
                    arguments.putString("dataString", logData.toString());
                    Fragment editFragment = new CysaDexEditFragment();
                    editFragment.setArguments(arguments);
                    FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.content_frame, editFragment, null);
                    transaction.addToBackStack("Jalsaria Detail");
                    transaction.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            case R.id.check:
                try {
                    RequestParams params = new RequestParams();
                    // The check request is action 22 plus the entry's identity fields, each sent
                    // as a string.
                    params.put("action", 22);
                    params.put("cydavo_id", this.data.getString("cydavo_id"));
                    params.put("errorcode", this.data.getString("errorcode"));
                    // number takes precedence; component_id is sent only when number is null or
                    // absent.
                    if (!this.data.isNull("number")) {
                        params.put("number", this.data.getString("number"));
                    } else if (!this.data.isNull("component_id")) {
                        params.put("component_id", this.data.getString("component_id"));
                    }

                    if (!this.data.isNull("substate")) {
                        params.put("substate", this.data.getString("substate"));
                    }

                    // startdate goes out in display format and in the device's zone, not in the
                    // server's form; a parse error just leaves it out.
                    if (!this.data.isNull("startdate")) {
                        this.isoFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));

                        try {
                            Date startDate = this.isoFormat.parse(this.data.getString("startdate"));
                            params.put("startdate", this.displayFormat.format(startDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // Only a JSONArray reply leads to navigation; its content is not inspected.
                    ApiClient.request(this.context, "", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            // A fresh list fragment starts again with "-1" filters and today's
                            // date.
                            Fragment listFragment = new JalsariaFragment();
                            FragmentManager fragmentManager = JalsariaDetailFragment.this.requireActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.content_frame, listFragment, null);
                            transaction.addToBackStack("Jalsaria");
                            transaction.commit();
                        }
                    });
                } catch (JSONException e) {
                    // A missing cydavo_id or errorcode lands here before any request is sent,
                    // yet the item still counts as handled.
                    e.printStackTrace();
                }
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_detail_jalsaria, container, false);
        ActionBar actionBar = ((MainActivity) requireActivity()).getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(getResources().getString(R.string.jalsaria) + " Detail");
        this.isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
        // The display format uses the default locale and zone, while the parser above is fixed to
        // Locale.GERMANY and set to Berlin before each use.
        this.displayFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            String dataString = arguments.getString("dataString");

            try {
                // A malformed dataString throws JSONException before any view is filled.
                this.data = new JSONObject(dataString);
                Log.d("debug!", this.data.toString());
                TextView ezaNameView = rootView.findViewById(R.id.eza_name);
                TextView ezeNameView = rootView.findViewById(R.id.title);
                TextView startDateView = rootView.findViewById(R.id.startdate);
                TextView stopDateView = rootView.findViewById(R.id.stopdate);
                TextView errorCodeView = rootView.findViewById(R.id.errorcode);
                TextView errorTextView = rootView.findViewById(R.id.errortext);
                TextView availabilityView = rootView.findViewById(R.id.availability);
                TextView autohintTypeView = rootView.findViewById(R.id.autohint_type);

                // eza_name is read without a null check, so a missing key stops every view below
                // from being filled.
                ezaNameView.setText(this.data.getString("eza_name"));

                // Optional fields use isNull, so both a missing key and a JSON null show as empty
                // text.
                if (!this.data.isNull("eze_name")) {
                    ezeNameView.setText(this.data.getString("eze_name"));
                } else {
                    ezeNameView.setText("");
                }

                if (!this.data.isNull("startdate")) {
                    this.isoFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));

                    try {
                        // Each date is parsed as Berlin time and shown in the device's zone; a
                        // parse error leaves the view's text as inflated.
                        Date startDate = this.isoFormat.parse(this.data.getString("startdate"));
                        startDateView.setText(this.displayFormat.format(startDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    startDateView.setText("");
                }

                if (!this.data.isNull("stopdate")) {
                    this.isoFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));

                    try {
                        Date stopDate = this.isoFormat.parse(this.data.getString("stopdate"));
                        stopDateView.setText(this.displayFormat.format(stopDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    stopDateView.setText("");
                }

                // Shows errorcode alone, or errorcode:substate when a substate exists; for
                // example, 101 and 3 give "101:3".
                errorCodeView.setText(this.data.isNull("substate") ? this.data.getString("errorcode")
                        : this.data.getString("errorcode") + ":" + this.data.getString("substate"));

                if (!this.data.isNull("errortext")) {
                    errorTextView.setText(this.data.getString("errortext"));
                } else {
                    errorTextView.setText("");
                }

                if (!this.data.isNull("autohint_type_name")) {
                    autohintTypeView.setText(this.data.getString("autohint_type_name"));
                } else {
                    autohintTypeView.setText("");
                }

                int color;
                // A missing available_type counts as available, the same as 0.
                if (this.data.isNull("available_type")) {
                    availabilityView.setText(R.string.available);
                    color = getResources().getColor(R.color.green);
                } else {
                    switch (this.data.getInt("available_type")) {
                        case 0:
                            availabilityView.setText(R.string.available);
                            color = getResources().getColor(R.color.green);
                            break;
                        case 1:
                        case 2:
                            availabilityView.setText(R.string.not_Available);
                            color = getResources().getColor(R.color.red);
                            break;
                        case 3:
                            availabilityView.setText(R.string.available_but_stands);
                            color = getResources().getColor(R.color.gray);
                            break;
                        default:
                            // Any other value returns early, leaving the availability text and its
                            // color as inflated.
                            return rootView;
                    }
                }

                availabilityView.setTextColor(color);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return rootView;
    }

}
