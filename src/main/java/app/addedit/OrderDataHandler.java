/*
 * Handles the JSON array answer of an asynchronous HTTP request and fills an add/edit form from
 * it. onSuccess rebuilds four parallel lists on the form (names, ids, types, phones) from the
 * contact and company entries, and binds one adapter over the names to both the responsible and
 * the monteur spinner. Then, if form.dataJson holds a saved activity, it copies that activity's
 * values into the form's fields, spinners and date views. When dataJson is null it applies
 * defaults for a new activity instead. The lists and spinners are filled before any saved contact
 * or company is selected.
 */
package app.addedit;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;

import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns nothing; every result is written into the fields and views of the form passed to the
 * constructor.
 */
public class OrderDataHandler extends JsonHttpResponseHandler {
    public final AddEditActivityFragment form;

    public OrderDataHandler(AddEditActivityFragment form) {
        this.form = form;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray responseArray) {
        JSONObject responseObject;
        Date date;
        // Fill the responsible and monteur spinners with names from the response
        this.form.responsibleNames = new ArrayList<>();
        this.form.responsibleIds = new ArrayList<>();
        this.form.responsibleTypes = new ArrayList<>();
        this.form.responsiblePhones = new ArrayList<>();
        // Index 0 of all four lists is a placeholder with "-1" as type, id and phone, so index i
        // of the names list lines up with index i of the other three lists.
        this.form.responsibleTypes.add("-1");
        this.form.responsibleNames.add(this.form.context.getString(R.string.no_selection));
        this.form.responsibleIds.add("-1");
        this.form.responsiblePhones.add("-1");
        // Entries whose entrytype is neither contact nor company are skipped. A JSONException on
        // one entry is printed and the loop goes on, so three entries with the second malformed
        // give the placeholder plus two rows.
        for (int i = 0; i < responseArray.length(); i++) {
            try {
                responseObject = responseArray.getJSONObject(i);
                if (responseObject.getString("entrytype").equals("contact")) {
                    // Id and name are read before anything is added, so an entry lacking one
                    // changes none of the lists.
                    String id = responseObject.getString("contact_id"), name = responseObject.getString("contact_name");
                    // responsibleTypes holds the entry type and responsibleIds holds its id, so
                    // the pair at one index identifies the selected entry.
                    this.form.responsibleTypes.add("contact");
                    this.form.responsibleIds.add(id);
                    this.form.responsibleNames.add(name);
                    // A contact's phone is mobile_business if present, otherwise phone_business,
                    // otherwise the same "-1" marker the placeholder uses.
                    if (responseObject.has("mobile_business")) {
                        this.form.responsiblePhones.add(responseObject.getString("mobile_business"));
                    } else if (responseObject.has("phone_business")) {
                        this.form.responsiblePhones.add(responseObject.getString("phone_business"));
                    } else {
                        this.form.responsiblePhones.add("-1");
                    }
                } else if (responseObject.getString("entrytype").equals("company")) {
                    String id = responseObject.getString("company_id"), name = responseObject.getString("company_name");
                    this.form.responsibleTypes.add("company");
                    this.form.responsibleIds.add(id);
                    this.form.responsibleNames.add(name);
                    // A company has only phone_business to fall back on before the "-1" marker.
                    if (responseObject.has("phone_business")) {
                        this.form.responsiblePhones.add(responseObject.getString("phone_business"));
                    } else {
                        this.form.responsiblePhones.add("-1");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // One adapter backs both spinners, so they show the same names in the same order and share
        // the placeholder at position 0.
        final ArrayAdapter<String> monteurAdapter = new ArrayAdapter<>(this.form.context,
                android.R.layout.simple_spinner_item, this.form.responsibleNames);
        monteurAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.form.responsibleSpinner.setAdapter(null);
        this.form.responsibleSpinner.setAdapter(monteurAdapter);
        this.form.monteurSpinner.setAdapter(null);
        this.form.monteurSpinner.setAdapter(monteurAdapter);

        // Fill the fields with the saved data when editing an existing activity
        if (this.form.dataJson != null) {
            // The search layout is hidden when editing and shown when creating (see the else
            // branch).
            this.form.searchLayout.setVisibility(View.GONE);
            try {
                this.form.activityJson = new JSONObject(this.form.dataJson);
                // isNull is true for a missing key as well as a JSON null, so each absent field
                // leaves whatever the form already held.
                if (!this.form.activityJson.isNull("id")) {
                    this.form.activityId = this.form.activityJson.getInt("id");
                }
                if (!this.form.activityJson.isNull("ref_id")) {
                    this.form.refId = this.form.activityJson.getInt("ref_id");
                }
                if (!this.form.activityJson.isNull("cydavo_id")) {
                    this.form.cydavoId = this.form.activityJson.getString("cydavo_id");
                    this.form.selectPark();
                }
                if (!this.form.activityJson.isNull("number")) {
                    this.form.unitNumber = this.form.activityJson.getString("number");
                    this.form.selectUnit();
                }
                if (!this.form.activityJson.isNull("status_id")) {
                    this.form.statusId = this.form.activityJson.getString("status_id");
                    // status_id is read twice, as a string into statusId and as an int for
                    // selectStatus. A non-numeric value makes getInt throw JSONException, which
                    // skips every field after this one.
                    this.form.selectStatus(this.form.activityJson.getInt("status_id"));
                }
                if (!this.form.activityJson.isNull("type_id")) {
                    this.form.typeId = this.form.activityJson.getString("type_id");
                    this.form.selectType(this.form.activityJson.getInt("type_id"));
                }
                if (!this.form.activityJson.isNull("info")) {
                    // FROM_HTML_MODE_LEGACY needs API 24 (N); older devices use the one-argument
                    // fromHtml.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        this.form.infoEdit.setText(Html.fromHtml(this.form.activityJson.getString("info"), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        //noinspection deprecation
                        this.form.infoEdit.setText(Html.fromHtml(this.form.activityJson.getString("info")));
                    }
                }
                if (!this.form.activityJson.isNull("service_name")) {
                    this.form.serviceNameEdit.setText(this.form.activityJson.getString("service_name"));
                }
                if (!this.form.activityJson.isNull("service_phone")) {
                    this.form.servicePhoneEdit.setText(this.form.activityJson.getString("service_phone"));
                }
                if (!this.form.activityJson.isNull("service_team")) {
                    this.form.serviceTeamEdit.setText(this.form.activityJson.getString("service_team"));
                }
                // A contact wins over a company: company_id is only used when contact_id is absent
                // or null. The type strings passed match those stored in responsibleTypes.
                if (!this.form.activityJson.isNull("contact_id")) {
                    this.form.contactId = this.form.activityJson.getString("contact_id");
                    this.form.selectResponsible("contact", this.form.activityJson.getString("contact_id"));
                } else if (!this.form.activityJson.isNull("company_id")) {
                    this.form.companyId = this.form.activityJson.getString("company_id");
                    this.form.selectResponsible("company", this.form.activityJson.getString("company_id"));
                }
                if (!this.form.activityJson.isNull("doing_start")) {
                    try {
                        // Each timestamp is parsed with isoDateFormat and split into a date string
                        // and a time string by dateFormat and timeFormat. A ParseException skips
                        // only this one timestamp.
                        date = this.form.isoDateFormat.parse(this.form.activityJson.getString("doing_start"));
                        if (date != null) {
                            this.form.startDate = this.form.dateFormat.format(date);
                            this.form.startTime = this.form.timeFormat.format(date);
                            this.form.startDateView.setText(this.form.startDate);
                            this.form.startTimeView.setText(this.form.startTime);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (!this.form.activityJson.isNull("doing_stop")) {
                    try {
                        date = this.form.isoDateFormat.parse(this.form.activityJson.getString("doing_stop"));
                        if (date != null) {
                            this.form.stopDate = this.form.dateFormat.format(date);
                            this.form.stopTime = this.form.timeFormat.format(date);
                            this.form.stopDateView.setText(this.form.stopDate);
                            this.form.stopTimeView.setText(this.form.stopTime);
                        }
                        // dateNowButton is hidden whenever a stored doing_stop parses without a
                        // ParseException.
                        this.form.dateNowButton.setVisibility(View.GONE);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (!this.form.activityJson.isNull("plan_stop")) {
                    try {
                        date = this.form.isoDateFormat.parse(this.form.activityJson.getString("plan_stop"));
                        if (date != null) {
                            this.form.plannedStopDate = this.form.dateFormat.format(date);
                            this.form.plannedStopTime = this.form.timeFormat.format(date);
                            this.form.plannedStopDateView.setText(this.form.plannedStopDate);
                            this.form.plannedStopTimeView.setText(this.form.plannedStopTime);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // getBoolean throws JSONException when report_dv is missing or not a boolean.
                // Since this is the last step, that only leaves the switch as it was.
                this.form.reportSwitch.setChecked(this.form.activityJson.getBoolean("report_dv"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else { // Set defaults when creating a new activity
            this.form.searchLayout.setVisibility(View.VISIBLE);
            // A new activity starts with status 5 and type 1. loadLogEntries runs only on this
            // creating path.
            this.form.selectStatus(5);
            this.form.selectType(1);
            this.form.loadLogEntries();
        }
    }
}
