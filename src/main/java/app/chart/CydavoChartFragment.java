/*
 * Builds a Highcharts chart from server data requested with cydavo_id and number, and picks one of
 * three modes from the JSON in the dataString argument: a daily raw-data chart (dataday or
 * data_date), a monthly overview (datayear with datamonth) or a yearly overview (datayear alone).
 * onCreateView sets up titles, axes and empty series and hands the options to the chart view while
 * drawing is turned off. It then starts a chain of ApiClient requests in which each success
 * callback sends the next request. The callbacks fill public array fields, and the last step
 * attaches them as series data and turns drawing back on. The daily chain computes an
 * expected-power line from measured wind through interpolatePower, using the two curves fetched
 * first. The monthly and yearly chains compute a forecast from prognosis settings and a prognosis
 * value.
 */
package app.chart;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HIAnnotations;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HIColumn;
import com.highsoft.highcharts.common.hichartsclasses.HICredits;
import com.highsoft.highcharts.common.hichartsclasses.HILabels;
import com.highsoft.highcharts.common.hichartsclasses.HILang;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HILine;
import com.highsoft.highcharts.common.hichartsclasses.HIMarker;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIRangeSelector;
import com.highsoft.highcharts.common.hichartsclasses.HIShapeOptions;
import com.highsoft.highcharts.common.hichartsclasses.HISpline;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;
import com.highsoft.highcharts.core.HIFunction;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import chartmodel.BarSeries;

import api.ApiClient;

/**
 * All state is held in public fields because the nested anonymous response handlers read and
 * replace it. Each chart mode uses only its own subset, so the series and data fields of the other
 * modes stay null.
 */
public class CydavoChartFragment extends Fragment {

    /**
     * Drawing starts turned off. Only the final callback of each mode's request chain turns it
     * back on, after the series data has been attached.
     */
    public HIChartView chartView;
    /**
     * The hosting activity, captured in onCreateView and passed as the context of every ApiClient
     * request in all three chains.
     */
    public Context context;
    /**
     * Handed to chartView.setOptions before the requests start. The callbacks later replace series
     * and annotations on this same object, which chartView already holds.
     */
    public HIOptions chartOptions;

    /**
     * Carries only the x zoom type and is attached to chartOptions before the mode is chosen.
     */
    public HIChart chart;

    /**
     * Measured power line. It has no setYAxis, so it uses y axis 0 with the kW labels.
     */
    public HILine powerSeries;

    /**
     * Rows are [epoch millis, kW], one per action 58 entry. It is set to an empty array during
     * setup, so the series has no points until the chain fills it.
     */
    public Number[][] powerData;

    /**
     * Daily production columns in monthly mode and monthly ones in yearly mode, stacked with
     * eismanSeries through the column plot options.
     */
    public HIColumn productionSeries;

    /**
     * Rows are [epoch millis, production]. A missing production key leaves the value null, which
     * the chart shows as a gap.
     */
    public Number[][] productionData;

    /**
     * Red line of expected power, computed per timestamp by interpolatePower.
     */
    public HILine curveSeries;

    /**
     * Expected power for each action 58 timestamp, or 0 where the entry had no wind value.
     */
    public Number[][] curveData;

    /**
     * Wind spline bound to y axis 1, the right-hand m/s axis.
     */
    public HISpline windSeries;

    /**
     * Rows are [epoch millis, m/s]. Entries without wind get 0.
     */
    public Number[][] windData;

    /**
     * Step series on the hidden 0–100 y axis 2. It holds grades whose request_origin is not 2 or
     * is missing.
     */
    public BarSeries eismanGradeSeries;

    /**
     * Sized as the count of non-origin-2 entries plus one reserved slot when the first entry has
     * origin 1 or none. In that case row 0 holds a 100 % point at midnight.
     */
    public Number[][] eismanGrades;

    /**
     * Step series for entries with request_origin 2, sharing hidden y axis 2 with
     * eismanGradeSeries.
     */
    public BarSeries direktvermarkterSeries;

    /**
     * Rows for request_origin 2 entries. When the first entry's origin is not 1, an extra row 0 is
     * reserved and keeps null values.
     */
    public Number[][] direktvermarkterGrades;

    /**
     * Column series of missing_eisman values, used only in monthly and yearly modes.
     */
    public HIColumn eismanSeries;

    /**
     * Element 0 of the action 59 response, passed to interpolatePower as the day curve. The lookup
     * reads wind and power keys and expects the points in ascending wind order.
     */
    public JSONArray powerCurve;
    /**
     * Element 1 of the same response, passed as the night curve. When it is empty, the day curve
     * is used for every hour.
     */
    public JSONArray windCurve;

    /**
     * Read from dataString and sent, together with number, as parameters of every request in all
     * three chains.
     */
    public Integer cydavoId;
    public Integer number;

    /**
     * Rows are [epoch millis, missing_eisman] per day or per month. The value is null where the
     * key is absent.
     */
    public Number[][] eismanData;

    /**
     * Monthly mode gives one row per day, all set to prognoseFactor. Yearly mode gives one row per
     * settings entry. It stays the empty setup array when no forecast can be computed.
     */
    public Number[][] forecastData;

    /**
     * Green spline of forecast values, drawn over the stacked production and EisMan columns.
     */
    public HISpline forecastSeries;

    /**
     * iwet_prognose from the first action 48 settings object. The switch statements handle 0, 1
     * and 2; other values match no case.
     */
    public Integer prognoseType;

    /**
     * Yearly mode only: the whole action 48 settings array. Each object is read for datamonth and
     * for optional percentage and year_percentage.
     */
    public JSONArray monthlyData;

    /**
     * Year and month from dataString, sent to the settings and data requests. dataMonth - 1 sets
     * the Calendar month used for maxDay.
     */
    public Integer dataYear;
    public Integer dataMonth;

    /**
     * prognose from the first action 47 entry, or 0 when that key is absent. It stays null when
     * the response is empty. Monthly type 1 scales it in place by year_percentage.
     */
    public Double prognoseValue;
    /**
     * Per-day forecast value in monthly mode. It is set to null when type or value is missing, and
     * that tells the daily data loop to skip every forecast row.
     */
    public Double prognoseFactor;

    /**
     * Scratch field that yearly-mode loops reuse for each first-of-month date before copying its
     * millis into rows.
     */
    public Date parsedDate;

    /**
     * First object of the monthly action 48 response. The prognosis switch reads percentage and
     * year_percentage from it.
     */
    public JSONObject prognoseSettings;

    /**
     * Both formats get the GMT zone in onCreateView, so zone-less server timestamps turn into
     * epoch millis as UTC. interpolatePower's hour arithmetic depends on that.
     */
    public SimpleDateFormat isoDateFormat;
    public SimpleDateFormat germanDateFormat;

    /**
     * Unlike the two formats above, this one has no zone or locale set, so yearly first-of-month
     * strings are read in the device's default zone.
     */
    public SimpleDateFormat monthDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    /**
     * Day as dd.MM.yyyy. It stays empty when the date fails to parse, and is then used as it is in
     * the title and in every daily request range.
     */
    public String selectedDay = "";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // FULL_SENSOR lets the device sensor choose any of the four orientations while this chart
        // is shown.
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        View view = inflater.inflate(R.layout.fragment_chart, container, false);

        chartView = view.findViewById(R.id.chart);
        chartView.setWillNotDraw(true);

        // Loads the Highcharts annotations module, which the HIAnnotations list attached at the
        // end of the daily chain depends on.
        chartView.plugins = new ArrayList<>(Arrays.asList("annotations"));

        // Reads server timestamps such as yyyy-MM-ddTHH:mm:ss that carry no zone suffix. GMT makes
        // getTime() independent of the device zone.
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        // Turns selectedDay plus a time of day back into a GMT date, which gives the midnight row
        // at the start of the grade series.
        germanDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
        germanDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        // German day format; the date keys sent to the server are built from it, in the same GMT
        // zone the server timestamps are read in.
        SimpleDateFormat dataDayFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
        dataDayFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        // Parsed below as a JSON object. If that fails, the outer catch skips all chart setup and
        // only the inflated layout is returned.
        String chartDataString = "";

        if (getArguments() != null) {
            chartDataString = getArguments().getString("dataString");
        }

        // The zero stays when monthly prognoseType matches no switch case, and every daily
        // forecast row then plots at 0.
        prognoseFactor = 0d;

        chartOptions = new HIOptions();

        chart = new HIChart();
        // Drag-to-zoom on the x axis only. The reset button text comes from lang below.
        chart.setZoomType("x");

        chartOptions.setChart(chart);

        HILang lang = new HILang();
        // German number style, a comma decimal mark and a dot thousands separator, applied to
        // library-formatted values such as tooltips.
        lang.setDecimalPoint(",");
        lang.setThousandsSep(".");

        // Month and weekday names used wherever Highcharts writes dates, for example in tooltip
        // headers.
        lang.setMonths(new ArrayList<>(Arrays.asList("Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember")));
        lang.setShortMonths(new ArrayList<>(Arrays.asList("Jan", "Feb", "März", "Apr", "Mai", "Jun", "Jul", "Aug", "Sept", "Okt", "Nov", "Dez")));
        lang.setWeekdays(new ArrayList<>(Arrays.asList("Sonntag", "Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag")));

        lang.setResetZoom("Zurücksetzen");

        // The language options are set on the view, not inside chartOptions, so they apply to
        // every mode.
        chartView.lang = lang;

        HICredits creditsOptions = new HICredits();
        // Credits and legend are turned off, so series are told apart by colour and shared
        // tooltips.
        creditsOptions.setEnabled(false);

        chartOptions.setCredits(creditsOptions);

        HILegend legendOptions = new HILegend();
        legendOptions.setEnabled(false);

        chartOptions.setLegend(legendOptions);

        HIRangeSelector rangeSelectorOptions = new HIRangeSelector();
        // Enables the range selector on every chart mode.
        rangeSelectorOptions.setEnabled(true);

        chartOptions.setRangeSelector(rangeSelectorOptions);

        try {
            JSONObject jsonObject = new JSONObject(chartDataString);

            // cydavo_id and number are mandatory. If either is missing, the whole setup is
            // skipped via the outer catch.
            cydavoId = jsonObject.getInt("cydavo_id");
            number = jsonObject.getInt("number");

            // When eza_name is present, eze_name must be too, or getString throws and the outer
            // catch ends all setup before any request is sent.
            if (jsonObject.has("eza_name")) {
                ActionBar actionBar = ((MainActivity) requireActivity()).getSupportActionBar();

                Objects.requireNonNull(actionBar);

                actionBar.setTitle(jsonObject.getString("eza_name") + " | " + jsonObject.getString("eze_name"));
            }

            // A day timestamp in either key selects the daily raw-data chart. dataday wins when
            // both keys are present.
            if (jsonObject.has("dataday") || jsonObject.has("data_date")) {
                try {
                    if (jsonObject.has("dataday")) {
                        // The ISO timestamp is parsed and formatted in GMT, so its calendar day is
                        // kept whatever zone the device uses.
                        selectedDay = dataDayFormat.format(isoDateFormat.parse(jsonObject.getString("dataday")));
                    } else if (jsonObject.has("data_date")) {
                        selectedDay = dataDayFormat.format(isoDateFormat.parse(jsonObject.getString("data_date")));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                HITitle titleOptions = new HITitle();
                titleOptions.setText("Rohdaten: " + selectedDay);
                chartOptions.setTitle(titleOptions);

                // The options are handed over before the tooltip, axes and series exist. All later
                // setters act on the same chartOptions object that the view now holds.
                chartView.setOptions(chartOptions);

                HITooltip tooltip = new HITooltip();
                // Shared tooltip: one hover lists every series at that x value, headed by the full
                // date and time.
                tooltip.setShared(true);
                tooltip.setXDateFormat("%d.%m.%Y %H:%M:%S");
                tooltip.setHeaderFormat("<small>{point.key}</small><br/>");

                chartOptions.setTooltip(tooltip);

                HIXAxis dateTimeAxis = new HIXAxis();

                dateTimeAxis.setType("datetime");
                // 7200000 ms is two hours between x-axis ticks.
                dateTimeAxis.setTickInterval(7200000);

                chartOptions.setXAxis(new ArrayList<>(Collections.singletonList(dateTimeAxis)));

                HILabels labelFormatter = new HILabels();

                // JavaScript run by the chart: power labels with no decimals, German separators
                // and a kW suffix.
                labelFormatter.setFormatter(new HIFunction("function () { return Highcharts.numberFormat(this.value, 0, ',', '.') + ' kW'; }"));

                HIYAxis yAxis = new HIYAxis();

                yAxis.setLabels(labelFormatter);
                yAxis.setTitle(new HITitle());
                yAxis.getTitle().setText("");
                // The power axis starts at 0 even if no point is near it.
                yAxis.setMin(0);

                HILabels windLabelFormatter = new HILabels();

                windLabelFormatter.setFormatter(new HIFunction("function () { return this.value + ' m/s'; }"));

                HIYAxis windAxis = new HIYAxis();

                windAxis.setLabels(windLabelFormatter);
                windAxis.setTitle(new HITitle());
                windAxis.getTitle().setText("");
                // Axis index 1, drawn on the right with one tick per m/s.
                windAxis.setOpposite(true);
                windAxis.setTickInterval(1);

                HILabels gradeLabelFormatter = new HILabels();

                gradeLabelFormatter.setFormatter(new HIFunction("function () { return this.value + ' %'; }"));

                // Axis index 2, hidden and fixed at 0–100, so grade percentages span the full plot
                // height without showing labels.
                HIYAxis gradeAxis = new HIYAxis();

                gradeAxis.setLabels(gradeLabelFormatter);
                gradeAxis.setTitle(new HITitle());
                gradeAxis.getTitle().setText("EisMan");
                gradeAxis.setVisible(false);
                gradeAxis.setMin(0);
                gradeAxis.setMax(100);

                // This list order sets the indices that setYAxis(1) and setYAxis(2) refer to.
                // Series without setYAxis use index 0.
                chartOptions.setYAxis(new ArrayList<>(Arrays.asList(yAxis, windAxis, gradeAxis)));

                powerSeries = new HILine();
                powerSeries.setName("Leistung");
                // The two-hour interval only matters for points without x values. Every row set
                // later carries its own timestamp.
                powerSeries.setPointInterval(7200000);
                powerData = new Number[0][2];

                HITooltip powerTooltip = new HITooltip();
                powerTooltip.setValueSuffix(" kW");
                powerTooltip.setValueDecimals(0);

                powerSeries.setColor(HIColor.initWithRGB(39, 123, 140));
                powerSeries.setVisible(true);
                powerSeries.setTooltip(powerTooltip);

                curveSeries = new HILine();
                curveSeries.setName("Kennlinie");
                curveSeries.setPointInterval(7200000);

                HITooltip curveTooltip = new HITooltip();
                curveTooltip.setValueSuffix(" kW");
                curveTooltip.setValueDecimals(0);

                curveData = new Number[0][2];

                // Red marks the expected-power line, set apart from the measured power line in
                // teal.
                curveSeries.setColor(HIColor.initWithRGB(255, 0, 0));
                curveSeries.setVisible(true);
                curveSeries.setTooltip(curveTooltip);

                windSeries = new HISpline();
                windData = new Number[0][2];

                windSeries.setVisible(true);
                windSeries.setName("Wind");

                HITooltip windTooltip = new HITooltip();
                windTooltip.setValueSuffix(" m/s");
                // Wind tooltips show two decimals, while power and grades show none.
                windTooltip.setValueDecimals(2);

                windSeries.setVisible(true);
                windSeries.setTooltip(windTooltip);

                windSeries.setColor(HIColor.initWithRGB(0, 205, 0));
                windSeries.setYAxis(1);

                eismanGradeSeries = new BarSeries();
                eismanGrades = new Number[0][2];

                eismanGradeSeries.setName("EisMan");

                HITooltip eismanTooltip = new HITooltip();

                eismanTooltip.setValueSuffix("%");
                eismanTooltip.setValueDecimals(0);

                eismanGradeSeries.setVisible(true);
                eismanGradeSeries.setTooltip(eismanTooltip);

                eismanGradeSeries.setColor(HIColor.initWithRGB(0, 166, 252));
                // Left steps hold each grade flat from its start time until the next entry starts.
                eismanGradeSeries.setStep("left");
                eismanGradeSeries.setYAxis(2);

                direktvermarkterSeries = new BarSeries();
                direktvermarkterGrades = new Number[0][2];

                direktvermarkterSeries.setName("Direktvermarkter");

                HITooltip dvmTooltip = new HITooltip();

                dvmTooltip.setValueSuffix("%");
                dvmTooltip.setValueDecimals(0);

                direktvermarkterSeries.setVisible(true);
                direktvermarkterSeries.setTooltip(dvmTooltip);

                direktvermarkterSeries.setColor(HIColor.initWithRGB(255, 105, 180));
                direktvermarkterSeries.setStep("left");
                direktvermarkterSeries.setYAxis(2);

                chartOptions.setSeries(new ArrayList<>(Arrays.asList(curveSeries, powerSeries, windSeries, eismanGradeSeries, direktvermarkterSeries)));

                // First step of the daily chain: action 59 with type both. Its response is read as
                // an array whose elements 0 and 1 are the two curve arrays.
                RequestParams params = new RequestParams();
                params.put("action", 59);
                params.put("cydavo_id", cydavoId);
                params.put("number", number);
                params.put("type", "both");

                ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        // The chain goes on to action 69 even when the response is null or an
                        // element cannot be read, with the curves left as they are.
                        if (response != null) {
                            try {
                                powerCurve = response.getJSONArray(0);
                                windCurve = response.getJSONArray(1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Second step: action 69 over the whole selected day, from 00:00:00 to
                        // 23:59:59. Each entry is read for startdate, grade and an optional
                        // request_origin.
                        RequestParams params = new RequestParams();
                        params.put("action", 69);
                        params.put("cydavo_id", cydavoId);
                        params.put("number", number);
                        params.put("from", selectedDay + " 00:00:00");
                        params.put("to", selectedDay + " 23:59:59");

                        ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                                if (response != null) {
                                    // The first pass only counts, so the two arrays can be sized:
                                    // request_origin 2 goes to Direktvermarkter, any other origin
                                    // or none to EisMan.
                                    int eismanCounter = 0;
                                    int dvmCounter = 0;

                                    for (int i = 0; i < response.length(); i++) {
                                        try {
                                            JSONObject entry = response.getJSONObject(i);

                                            if (entry.has("request_origin")) {
                                                if (entry.getInt("request_origin") == 2) {
                                                    dvmCounter += 1;
                                                } else {
                                                    eismanCounter += 1;
                                                }
                                            } else {
                                                eismanCounter += 1;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // One extra slot is reserved for the entry at midnight, in the
                                    // series chosen by the first entry: origin 1 or none gives
                                    // EisMan, any other origin Direktvermarkter. For example,
                                    // origins 1, 2, 1 give 3 EisMan rows and 1 Direktvermarkter
                                    // row.
                                    try {
                                        if (response.length() > 0) {
                                            if (response.getJSONObject(0).has("request_origin")) {
                                                if (response.getJSONObject(0).getInt("request_origin") != 1) {
                                                    dvmCounter += 1;
                                                } else {
                                                    eismanCounter += 1;
                                                }
                                            } else {
                                                eismanCounter += 1;
                                            }

                                            eismanGrades = new Number[eismanCounter][2];
                                            direktvermarkterGrades = new Number[dvmCounter][2];

                                            // From here on the counters are write positions; the day starts with an entry at midnight.
                                            try {
                                                // Midnight of the selected day in GMT, the same zone
                                                // as the startdate values, so the reserved row sits
                                                // at the start of the day's axis.
                                                Date midnightDate = germanDateFormat.parse(selectedDay + " 00:00:00");

                                                eismanCounter = 0;
                                                dvmCounter = 0;

                                                if (midnightDate != null) {
                                                    // Other origins on the first entry only move the
                                                    // Direktvermarkter write position to 1. For example,
                                                    // origins 2, 1 give Direktvermarkter rows null,
                                                    // entry 0 and EisMan row entry 1.
                                                    if (response.getJSONObject(0).has("request_origin")) {
                                                        if (response.getJSONObject(0).getInt("request_origin") != 1) {
                                                            dvmCounter = 1;
                                                        } else {
                                                            eismanGrades[0][0] = midnightDate.getTime();
                                                            eismanGrades[0][1] = 100;

                                                            eismanCounter = 1;
                                                        }
                                                    } else {
                                                        eismanGrades[0][0] = midnightDate.getTime();
                                                        eismanGrades[0][1] = 100;

                                                        eismanCounter = 1;
                                                    }
                                                }
                                            } catch (JSONException | ParseException e) {
                                                // When parsing fails, the write positions restart at
                                                // 0 and the reserved slot becomes an unfilled
                                                // trailing row.
                                                eismanCounter = 0;
                                                dvmCounter = 0;
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // The second pass writes rows in response order at the current
                                    // write positions. An entry whose startdate is missing or
                                    // cannot be parsed is skipped, and a trailing null row is left
                                    // in its series.
                                    for (int i = 0; i < response.length(); i++) {
                                        try {
                                            JSONObject entry = response.getJSONObject(i);

                                            Date eismanStartDate;

                                            try {
                                                eismanStartDate = isoDateFormat.parse(entry.getString("startdate"));

                                                if (eismanStartDate != null) {
                                                    if (entry.has("request_origin")) {
                                                        if (entry.getInt("request_origin") == 2) {
                                                            direktvermarkterGrades[dvmCounter][0] = eismanStartDate.getTime();
                                                            direktvermarkterGrades[dvmCounter][1] = entry.getInt("grade");

                                                            dvmCounter += 1;
                                                            // continue skips the shared EisMan increment below,
                                                            // so only the Direktvermarkter position moves.
                                                            continue;
                                                        } else {
                                                            eismanGrades[eismanCounter][0] = eismanStartDate.getTime();
                                                            eismanGrades[eismanCounter][1] = entry.getInt("grade");
                                                        }
                                                    } else {
                                                        eismanGrades[eismanCounter][0] = eismanStartDate.getTime();
                                                        eismanGrades[eismanCounter][1] = entry.getInt("grade");
                                                    }

                                                    eismanCounter += 1;
                                                }
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The grade series get data only here, for a non-null
                                    // response; otherwise they keep their empty setup arrays.
                                    eismanGradeSeries.setData(new ArrayList<>(Arrays.asList(eismanGrades)));
                                    direktvermarkterSeries.setData(new ArrayList<>(Arrays.asList(direktvermarkterGrades)));
                                }

                                // Third step: action 58 with from and to both set to the bare day
                                // string. Each entry is read for valuedate and optional power and
                                // wind.
                                RequestParams params = new RequestParams();
                                params.put("action", 58);
                                params.put("cydavo_id", cydavoId);
                                params.put("number", number);
                                params.put("from", selectedDay);
                                params.put("to", selectedDay);

                                ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                                        // All three arrays are sized to the response and indexed
                                        // by i, so an entry whose date fails stays a null row at
                                        // its own position.
                                        powerData = new Number[response.length()][2];
                                        windData = new Number[response.length()][2];
                                        curveData = new Number[response.length()][2];

                                        for (int i = 0; i < response.length(); i++) {
                                            try {
                                                JSONObject jsonObject = response.getJSONObject(i);

                                                Date valueDate;

                                                try {
                                                    valueDate = isoDateFormat.parse(jsonObject.getString("valuedate"));

                                                    if (valueDate != null) {
                                                        powerData[i][0] = valueDate.getTime();

                                                        if (jsonObject.has("power")) {
                                                            powerData[i][1] = jsonObject.getDouble("power");
                                                        } else {
                                                            // Missing power is plotted as 0, not as a gap.
                                                            powerData[i][1] = 0;
                                                        }

                                                        curveData[i][0] = valueDate.getTime();
                                                        windData[i][0] = valueDate.getTime();

                                                        if (jsonObject.has("wind")) {
                                                            windData[i][1] = jsonObject.getDouble("wind");

                                                            // Expected power from the step-one curves at this
                                                            // timestamp and measured wind. The hour of valuedate
                                                            // in GMT picks the day or night curve.
                                                            curveData[i][1] = interpolatePower(CydavoChartFragment.this, valueDate, jsonObject.getDouble("wind"), powerCurve, windCurve);
                                                        } else {
                                                            windData[i][1] = 0;
                                                            curveData[i][1] = 0;
                                                        }
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Fourth step: action 11 over the same day range. Its
                                        // success callback attaches all collected data to the
                                        // chart.
                                        RequestParams params = new RequestParams();
                                        params.put("action", 11);
                                        params.put("cydavo_id", cydavoId);
                                        params.put("number", number);
                                        params.put("from", selectedDay + " 00:00:00");
                                        params.put("to", selectedDay + " 23:59:59");

                                        ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                                                // The five annotations are handed to the chart with
                                                // empty shape lists. Only their colours and widths
                                                // are set.
                                                HIAnnotations dataArea = new HIAnnotations();
                                                HIShapeOptions dataStyle = new HIShapeOptions();

                                                // Every annotation style uses an RGBA stroke at 0.8
                                                // opacity and 10 px width: yellow for data, brown
                                                // for wind and curve, grey for EisMan and grade.
                                                dataStyle.setStroke(HIColor.initWithRGBA(255, 254, 66, 0.8));
                                                dataStyle.setStrokeWidth(10);

                                                dataArea.setShapeOptions(dataStyle);

                                                ArrayList data = new ArrayList<>();

                                                HIAnnotations windArea = new HIAnnotations();
                                                HIShapeOptions windStyle = new HIShapeOptions();

                                                windStyle.setStroke(HIColor.initWithRGBA(153, 102, 51, 0.8));
                                                windStyle.setStrokeWidth(10);

                                                windArea.setShapeOptions(windStyle);

                                                ArrayList wind = new ArrayList<>();

                                                HIAnnotations curveArea = new HIAnnotations();
                                                HIShapeOptions curveStyle = new HIShapeOptions();

                                                curveStyle.setStroke(HIColor.initWithRGBA(153, 102, 51, 0.8));
                                                curveStyle.setStrokeWidth(10);

                                                curveArea.setShapeOptions(curveStyle);

                                                ArrayList curve = new ArrayList<>();

                                                HIAnnotations eismanArea = new HIAnnotations();
                                                HIShapeOptions eismanStyle = new HIShapeOptions();

                                                eismanStyle.setStroke(HIColor.initWithRGBA(189, 189, 189, 0.8));
                                                eismanStyle.setStrokeWidth(10);

                                                eismanArea.setShapeOptions(eismanStyle);

                                                ArrayList eisman = new ArrayList<>();

                                                HIAnnotations gradeArea = new HIAnnotations();
                                                HIShapeOptions gradeStyle = new HIShapeOptions();

                                                gradeStyle.setStroke(HIColor.initWithRGBA(189, 189, 189, 0.8));
                                                gradeStyle.setStrokeWidth(10);

                                                gradeArea.setShapeOptions(gradeStyle);

                                                ArrayList grade = new ArrayList<>();

                                                dataArea.setShapes(data);
                                                windArea.setShapes(wind);
                                                curveArea.setShapes(curve);
                                                eismanArea.setShapes(eisman);
                                                gradeArea.setShapes(grade);

                                                // This point is reached only when all four daily
                                                // requests call their JSONArray onSuccess. If any
                                                // step fails or returns a non-array body, drawing
                                                // stays off.
                                                chartView.setWillNotDraw(false);

                                                // Arrays.asList wraps each Number[] row as one [x,
                                                // y] point of the series.
                                                powerSeries.setData(new ArrayList<>(Arrays.asList(powerData)));
                                                windSeries.setData(new ArrayList<>(Arrays.asList(windData)));
                                                curveSeries.setData(new ArrayList<>(Arrays.asList(curveData)));

                                                // HISeries order must match the order set during
                                                // setup. curve, power and wind refer to y axes 0 and
                                                // 1, and the grade bars to axis 2.
                                                chartOptions.setSeries(new ArrayList<>(Arrays.asList(curveSeries, powerSeries, windSeries, eismanGradeSeries, direktvermarkterSeries)));
                                                // The annotations go in after the series, on the
                                                // options object already held by the view.
                                                chartOptions.setAnnotations(new ArrayList<>(Arrays.asList(dataArea, windArea, curveArea, eismanArea, gradeArea)));
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            } else if (jsonObject.has("datayear") && jsonObject.has("datamonth")) {
                // Monthly mode needs both keys. datayear alone falls through to the yearly branch.
                dataYear = jsonObject.getInt("datayear");
                dataMonth = jsonObject.getInt("datamonth");

                HITitle titleOptions = new HITitle();

                // Pads the month to two digits, so month 3 shows as 03 before the year.
                if (jsonObject.getInt("datamonth") < 10) {
                    titleOptions.setText("Monatsübersicht 0" + jsonObject.getInt("datamonth") + "." + jsonObject.getInt("datayear"));
                } else {
                    titleOptions.setText("Monatsübersicht " + jsonObject.getInt("datamonth") + "." + jsonObject.getInt("datayear"));
                }

                chartOptions.setTitle(titleOptions);

                chartView.setOptions(chartOptions);

                HITooltip tooltip = new HITooltip();
                tooltip.setShared(true);
                // Tooltip headers show the date only, because points are per day.
                tooltip.setXDateFormat("%d.%m.%Y");
                tooltip.setHeaderFormat("<small>{point.key}</small><br/>");

                chartOptions.setTooltip(tooltip);

                HIXAxis dateTimeAxis = new HIXAxis();

                dateTimeAxis.setType("datetime");
                // 86400000 ms is one day between x-axis ticks.
                dateTimeAxis.setTickInterval(86400000);

                chartOptions.setXAxis(new ArrayList<>(Collections.singletonList(dateTimeAxis)));

                HILabels labelFormatter = new HILabels();

                labelFormatter.setFormatter(new HIFunction("function () { return Highcharts.numberFormat(this.value, 0, ',', '.') + ' kWh'; }"));

                HIYAxis yAxis = new HIYAxis();

                yAxis.setLabels(labelFormatter);
                yAxis.setTitle(new HITitle());
                yAxis.getTitle().setText("");

                chartOptions.setYAxis(new ArrayList<>(Arrays.asList(yAxis)));

                productionSeries = new HIColumn();
                productionSeries.setName("Produktion");
                // One-day interval for points without x. The rows carry their own dataday
                // timestamps.
                productionSeries.setPointInterval(86400000);
                productionData = new Number[0][2];

                HITooltip productionTooltip = new HITooltip();
                productionTooltip.setValueSuffix(" kWh");
                productionTooltip.setValueDecimals(0);

                productionSeries.setColor(HIColor.initWithRGB(15, 170, 162));
                productionSeries.setVisible(true);
                productionSeries.setTooltip(productionTooltip);

                HIPlotOptions plotOptions = new HIPlotOptions();

                HIColumn columnSeries = new HIColumn();

                // Normal stacking puts the EisMan and production columns on top of each other for
                // each day, because both are column series.
                columnSeries.setStacking("normal");

                plotOptions.setColumn(columnSeries);

                chartOptions.setPlotOptions(plotOptions);

                eismanSeries = new HIColumn();
                eismanSeries.setName("EisMan");
                eismanSeries.setPointInterval(86400000);
                eismanData = new Number[0][2];

                HITooltip eismanTooltip = new HITooltip();
                eismanTooltip.setValueSuffix(" kWh");
                eismanTooltip.setValueDecimals(0);

                // Dark blue for EisMan, teal for production, green for the forecast.
                eismanSeries.setColor(HIColor.initWithRGB(56, 63, 154));
                eismanSeries.setVisible(true);
                eismanSeries.setTooltip(eismanTooltip);

                forecastSeries = new HISpline();
                forecastData = new Number[0][2];

                forecastSeries.setVisible(true);
                forecastSeries.setName("Prognose");

                HITooltip forecastTooltip = new HITooltip();
                forecastTooltip.setValueSuffix(" kWh");
                forecastTooltip.setValueDecimals(0);

                forecastSeries.setVisible(true);

                HIMarker markerOptions = new HIMarker();

                forecastSeries.setMarker(markerOptions);

                forecastSeries.setTooltip(forecastTooltip);
                forecastSeries.setColor(HIColor.initWithRGB(0, 205, 0));

                chartOptions.setSeries(new ArrayList<>(Arrays.asList(eismanSeries, productionSeries, forecastSeries)));

                // First step of the monthly chain: action 48 for this year and month with single
                // set. Only the first returned object is used.
                RequestParams settingsParams = new RequestParams();

                settingsParams.put("action", 48);
                settingsParams.put("cydavo_id", cydavoId);
                settingsParams.put("number", number);
                settingsParams.put("datayear", dataYear);
                settingsParams.put("datamonth", dataMonth);
                settingsParams.put("single", true);

                ApiClient.request(context, "", settingsParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray settings) {
                        try {
                            // A null or empty response leaves prognoseSettings and prognoseType
                            // null, which later turns off the forecast.
                            if (settings != null) {
                                if (settings.length() > 0) {
                                    prognoseSettings = settings.getJSONObject(0);

                                    prognoseType = prognoseSettings.getInt("iwet_prognose");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Second step: action 47, sent whatever the settings response held.
                        RequestParams prognoseParams = new RequestParams();

                        prognoseParams.put("action", 47);
                        prognoseParams.put("cydavo_id", cydavoId);
                        prognoseParams.put("number", number);

                        ApiClient.request(context, "", prognoseParams, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                                try {
                                    if (response != null) {
                                        if (response.length() > 0) {
                                            if (response.getJSONObject(0).has("prognose")) {
                                                // A missing "prognose" key gives 0. An empty
                                                // response leaves prognoseValue null, and then no
                                                // forecast is drawn.
                                                prognoseValue = response.getJSONObject(0).getDouble("prognose");
                                            } else {
                                                prognoseValue = 0d;
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Third step: action 46 for the year and month. Each entry is read
                                // for dataday, production and missing_eisman.
                                RequestParams params = new RequestParams();
                                params.put("action", 46);
                                params.put("cydavo_id", cydavoId);
                                params.put("number", number);
                                params.put("datayear", dataYear);
                                params.put("datamonth", dataMonth);

                                ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                                        productionData = new Number[response.length()][2];
                                        eismanData = new Number[response.length()][2];

                                        Calendar calendar = Calendar.getInstance();
                                        // Calendar months are 0-based, so the server's dataMonth
                                        // is shifted by one. maxDay is that month's length.
                                        calendar.set(dataYear, dataMonth - 1, 1);

                                        // Days in the requested month, for example 29 for a
                                        // leap-year February. The prognosis factors divide by it.
                                        int maxDay = (calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                                        // Both type and value must be known. forecastData is then
                                        // sized to the response, one row per day entry.
                                        if (prognoseType != null && prognoseValue != null) {
                                            forecastData = new Number[response.length()][2];

                                            if (prognoseSettings != null) {
                                                try {
                                                    switch (prognoseType) {
                                                        // Without percentage, type 2 sets the factor to 0,
                                                        // so every forecast row plots at 0.
                                                        case 2: {
                                                            if (prognoseSettings.has("percentage")) {
                                                                // Daily share of a twelfth of the yearly prognosis.
                                                                // Example: percentage 50, prognose 120000, maxDay 31
                                                                // gives 0.5*10000/31 = 161.29.
                                                                prognoseFactor = prognoseSettings.getDouble("percentage") / 100d * (prognoseValue / 12d) / maxDay;
                                                            } else {
                                                                prognoseFactor = 0d;
                                                            }
                                                            break;
                                                        }
                                                        case 1: {
                                                            if (prognoseSettings.has("year_percentage")) {
                                                                // Type 1 first scales the yearly value in place by
                                                                // year_percentage. For example, 100000 at 80 becomes
                                                                // 80000.
                                                                prognoseValue = prognoseValue * (prognoseSettings.getDouble("year_percentage") / 100d);
                                                            }

                                                            // Then percentage of it, spread over the month's
                                                            // days. For example, 80000, 10 and 30 days give 8000
                                                            // / 30 = 266.67. If percentage is absent, getDouble
                                                            // throws and the factor keeps its earlier value.
                                                            prognoseFactor = ((prognoseValue * (prognoseSettings.getDouble("percentage") / 100d)) / maxDay);
                                                            break;
                                                        }
                                                        // Type 0 takes percentage of the value per day. For
                                                        // example, 9000, 10 and 30 days give 900 / 30 = 30.
                                                        case 0: {
                                                            if (prognoseSettings.has("percentage")) {
                                                                prognoseFactor = ((prognoseValue * (prognoseSettings.getDouble("percentage") / 100d)) / maxDay);
                                                            } else {
                                                                // Without percentage, the whole prognosis value
                                                                // becomes the daily figure, not divided by maxDay.
                                                                prognoseFactor = prognoseValue;
                                                            }
                                                            break;
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            // null (no prognosis type or value) disables filling
                                            // forecastData below.
                                            // forecastData then stays as the empty array from
                                            // setup.
                                            prognoseFactor = null;
                                        }

                                        // One row per day entry. The forecast row gets the same
                                        // prognoseFactor each day, so the spline is a flat line
                                        // over the month.
                                        for (int i = 0; i < response.length(); i++) {
                                            try {
                                                JSONObject jsonObject = response.getJSONObject(i);

                                                try {
                                                    // dataday is parsed in GMT and gives the shared x
                                                    // value of the production, EisMan and forecast rows
                                                    // for that day.
                                                    Date eismanStartDate = isoDateFormat.parse(jsonObject.getString("dataday"));

                                                    if (eismanStartDate != null) {
                                                        productionData[i][0] = eismanStartDate.getTime();

                                                        if (jsonObject.has("production")) {
                                                            productionData[i][1] = jsonObject.getDouble("production");
                                                        } else {
                                                            productionData[i][1] = null;
                                                        }

                                                        eismanData[i][0] = eismanStartDate.getTime();

                                                        if (jsonObject.has("missing_eisman")) {
                                                            eismanData[i][1] = jsonObject.getDouble("missing_eisman");
                                                        } else {
                                                            eismanData[i][1] = null;
                                                        }

                                                        // A null factor leaves forecastData as the empty
                                                        // setup array, so none of these writes is attempted.
                                                        if (prognoseFactor != null) {
                                                            Log.d("debug!", eismanStartDate.getTime() + " - " + prognoseFactor);

                                                            forecastData[i][0] = eismanStartDate.getTime();
                                                            forecastData[i][1] = prognoseFactor;
                                                        }
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Drawing is turned back on only after the monthly data is
                                        // in. The forecast series may still be empty.
                                        chartView.setWillNotDraw(false);

                                        productionSeries.setData(new ArrayList<>(Arrays.asList(productionData)));
                                        forecastSeries.setData(new ArrayList<>(Arrays.asList(forecastData)));
                                        eismanSeries.setData(new ArrayList<>(Arrays.asList(eismanData)));

                                        chartOptions.setSeries(new ArrayList<>(Arrays.asList(eismanSeries, productionSeries, forecastSeries)));
                                    }

                                    // Logs the status and headers. The chain ends here and drawing
                                    // stays off.
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                        Log.d("problem: ", throwable.toString() + " . " + statusCode + " header: " + Arrays.toString(headers));
                                    }
                                });
                            }

                            // A failed prognosis request also ends the chain after logging, so the
                            // monthly data is never requested.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                Log.d("problem prognose: ", throwable.toString() + " . " + statusCode + " header: " + Arrays.toString(headers));
                            }
                        });
                    }
                });
            } else if (jsonObject.has("datayear")) {
                // Yearly mode: datayear without datamonth.
                dataYear = jsonObject.getInt("datayear");

                HITitle titleOptions = new HITitle();
                titleOptions.setText("Jahresübersicht " + jsonObject.getInt("datayear"));
                chartOptions.setTitle(titleOptions);

                chartView.setOptions(chartOptions);

                HITooltip tooltip = new HITooltip();
                tooltip.setShared(true);
                // Tooltip headers show month and year, because points are per month.
                tooltip.setXDateFormat("%m.%Y");
                tooltip.setHeaderFormat("<small>{point.key}</small><br/>");

                chartOptions.setTooltip(tooltip);

                HIXAxis dateTimeAxis = new HIXAxis();

                dateTimeAxis.setType("datetime");
                // 2419200000 ms is 28 days between x-axis ticks.
                dateTimeAxis.setTickInterval(2419200000d);

                chartOptions.setXAxis(new ArrayList<>(Collections.singletonList(dateTimeAxis)));

                HILabels labelFormatter = new HILabels();

                labelFormatter.setFormatter(new HIFunction("function () { return Highcharts.numberFormat(this.value, 0, ',', '.') + ' kWh'; }"));

                HIYAxis yAxis = new HIYAxis();

                yAxis.setLabels(labelFormatter);
                yAxis.setTitle(new HITitle());
                yAxis.getTitle().setText("");

                chartOptions.setYAxis(new ArrayList<>(Arrays.asList(yAxis)));

                productionSeries = new HIColumn();
                productionSeries.setName("Produktion");
                productionSeries.setPointInterval(86400000);
                productionData = new Number[0][2];

                HITooltip productionTooltip = new HITooltip();
                productionTooltip.setValueSuffix(" kWh");
                productionTooltip.setValueDecimals(0);

                productionSeries.setColor(HIColor.initWithRGB(15, 170, 162));
                productionSeries.setVisible(true);
                productionSeries.setTooltip(productionTooltip);

                HIPlotOptions plotOptions = new HIPlotOptions();

                HIColumn columnSeries = new HIColumn();

                columnSeries.setStacking("normal");

                plotOptions.setColumn(columnSeries);

                chartOptions.setPlotOptions(plotOptions);

                eismanSeries = new HIColumn();
                eismanSeries.setName("EisMan");
                eismanSeries.setPointInterval(86400000);
                eismanData = new Number[0][2];

                HITooltip eismanTooltip = new HITooltip();
                eismanTooltip.setValueSuffix(" kWh");
                eismanTooltip.setValueDecimals(0);

                eismanSeries.setColor(HIColor.initWithRGB(56, 63, 154));
                eismanSeries.setVisible(true);
                eismanSeries.setTooltip(eismanTooltip);

                forecastSeries = new HISpline();
                forecastData = new Number[0][2];

                forecastSeries.setVisible(true);
                forecastSeries.setName("Prognose");

                HITooltip forecastTooltip = new HITooltip();
                forecastTooltip.setValueSuffix(" kWh");
                forecastTooltip.setValueDecimals(0);

                forecastSeries.setVisible(true);

                HIMarker markerOptions = new HIMarker();

                forecastSeries.setMarker(markerOptions);

                forecastSeries.setTooltip(forecastTooltip);
                forecastSeries.setColor(HIColor.initWithRGB(0, 205, 0));

                chartOptions.setSeries(new ArrayList<>(Arrays.asList(eismanSeries, productionSeries, forecastSeries)));

                // First step of the yearly chain: action 48 without datamonth. The whole array is
                // kept, one object per month.
                RequestParams settingsParams = new RequestParams();

                settingsParams.put("action", 48);
                settingsParams.put("cydavo_id", cydavoId);
                settingsParams.put("number", number);
                settingsParams.put("datayear", dataYear);
                settingsParams.put("single", true);

                ApiClient.request(context, "", settingsParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray settings) {
                        if (settings != null) {
                            try {
                                monthlyData = settings;
                                // getJSONObject(0) throws on an empty array. monthlyData is
                                // already set by then, so the forecast array below is simply built
                                // with no rows.
                                prognoseType = monthlyData.getJSONObject(0).getInt("iwet_prognose");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        RequestParams prognoseParams = new RequestParams();

                        prognoseParams.put("action", 47);
                        prognoseParams.put("cydavo_id", cydavoId);
                        prognoseParams.put("number", number);

                        ApiClient.request(context, "", prognoseParams, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                                try {
                                    if (response != null) {
                                        if (response.length() > 0) {
                                            if (response.getJSONObject(0).has("prognose")) {
                                                prognoseValue = response.getJSONObject(0).getDouble("prognose");
                                            } else {
                                                prognoseValue = 0d;
                                            }
                                        }
                                    }

                                    // One forecast row per settings entry, placed at the first of
                                    // that entry's month.
                                    forecastData = new Number[monthlyData.length()][2];

                                    for (int i = 0; i < monthlyData.length(); i++) {
                                        try {
                                            int monthDay = monthlyData.getJSONObject(i).getInt("datamonth");

                                            try {
                                                // Builds 01.MM.yyyy 02:00:00 with a zero-padded
                                                // month, so month 7 gives 01.07. followed by the
                                                // year and time.
                                                if (monthDay < 10) {
                                                    parsedDate = monthDateFormat.parse("01.0" + monthlyData.getJSONObject(i).getInt("datamonth") + "." + dataYear + " 02:00:00");
                                                } else {
                                                    parsedDate = monthDateFormat.parse("01." + monthlyData.getJSONObject(i).getInt("datamonth") + "." + dataYear + " 02:00:00");
                                                }

                                                if (parsedDate != null) {
                                                    // If prognoseValue or prognoseType is null, rows
                                                    // stay null.
                                                    if (prognoseValue != null && prognoseType != null) {
                                                        forecastData[i][0] = parsedDate.getTime();

                                                        switch (prognoseType) {
                                                            // Type 2: a twelfth of the yearly value times the
                                                            // month's percentage. For example, 120000 and 9 give
                                                            // 10000 * 0.09 = 900. Without percentage the full
                                                            // yearly value is used.
                                                            case 2: {
                                                                if (monthlyData.getJSONObject(i).has("percentage")) {
                                                                    forecastData[i][1] = (prognoseValue / 12d) * (monthlyData.getJSONObject(i).getDouble("percentage") / 100d);
                                                                } else {
                                                                    forecastData[i][1] = prognoseValue;
                                                                }

                                                                break;
                                                            }
                                                            // Type 1: the yearly value scaled by year_percentage
                                                            // and then by percentage. For example, 100000, 80
                                                            // and 10 give 8000. Without year_percentage, only
                                                            // percentage applies, and without both the full
                                                            // value is used.
                                                            case 1: {
                                                                if (monthlyData.getJSONObject(i).has("year_percentage") && monthlyData.getJSONObject(i).has("percentage")) {
                                                                    forecastData[i][1] = (prognoseValue * (monthlyData.getJSONObject(i).getDouble("year_percentage") / 100d)) * (monthlyData.getJSONObject(i).getDouble("percentage") / 100d);
                                                                } else if (monthlyData.getJSONObject(i).has("percentage")) {
                                                                    forecastData[i][1] = prognoseValue * (monthlyData.getJSONObject(i).getDouble("percentage") / 100d);
                                                                } else {
                                                                    forecastData[i][1] = prognoseValue;
                                                                }

                                                                break;
                                                            }
                                                            // Type 0: percentage of the yearly value. For
                                                            // example, 50000 and 12 give 6000. A month without
                                                            // percentage gets 0.
                                                            case 0: {
                                                                if (monthlyData.getJSONObject(i).has("percentage")) {
                                                                    forecastData[i][1] = prognoseValue * (monthlyData.getJSONObject(i).getDouble("percentage") / 100d);
                                                                } else {
                                                                    forecastData[i][1] = 0;
                                                                }

                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (JSONException | ParseException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Third step: action 49 for the year. Each entry is read for
                                // datamonth, datayear, production and missing_eisman.
                                RequestParams params = new RequestParams();
                                params.put("action", 49);
                                params.put("cydavo_id", cydavoId);
                                params.put("number", number);
                                params.put("datayear", dataYear);

                                ApiClient.request(context, "", params, new JsonHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                                        productionData = new Number[response.length()][2];
                                        eismanData = new Number[response.length()][2];

                                        for (int i = 0; i < response.length(); i++) {
                                            try {
                                                JSONObject jsonObject = response.getJSONObject(i);

                                                try {
                                                    // The same first-of-month 02:00 string and
                                                    // default-zone parser as the forecast rows, so
                                                    // production, EisMan and forecast points for a month
                                                    // share one x value.
                                                    if (jsonObject.getInt("datamonth") < 10) {
                                                        parsedDate = monthDateFormat.parse("01.0" + jsonObject.getInt("datamonth") + "." + jsonObject.getInt("datayear") + " 02:00:00");
                                                    } else {
                                                        parsedDate = monthDateFormat.parse("01." + jsonObject.getInt("datamonth") + "." + jsonObject.getInt("datayear") + " 02:00:00");
                                                    }

                                                    if (parsedDate != null) {
                                                        productionData[i][0] = parsedDate.getTime();

                                                        if (jsonObject.has("production")) {
                                                            productionData[i][1] = jsonObject.getDouble("production");
                                                        } else {
                                                            productionData[i][1] = null;
                                                        }

                                                        eismanData[i][0] = parsedDate.getTime();

                                                        if (jsonObject.has("missing_eisman")) {
                                                            eismanData[i][1] = jsonObject.getDouble("missing_eisman");
                                                        } else {
                                                            eismanData[i][1] = null;
                                                        }
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Drawing is turned back on after the yearly data is in.
                                        // This final request has no failure handler, so a failure
                                        // leaves the chart undrawn.
                                        chartView.setWillNotDraw(false);

                                        productionSeries.setData(new ArrayList<>(Arrays.asList(productionData)));
                                        forecastSeries.setData(new ArrayList<>(Arrays.asList(forecastData)));
                                        eismanSeries.setData(new ArrayList<>(Arrays.asList(eismanData)));

                                        chartOptions.setSeries(new ArrayList<>(Arrays.asList(eismanSeries, productionSeries, forecastSeries)));
                                    }
                                });
                            }
                        });
                    }
                });
            }
        } catch (JSONException e) {
            // On this path no request is sent and chartView keeps drawing turned off. The inflated
            // view is still returned.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Interpolates the expected power for a wind speed on a power curve. Between 07:00 and 21:59 the day curve
     * is used, otherwise the night curve; if the night curve is empty, the day curve is used at all times.
     */
    public static Double interpolatePower(CydavoChartFragment fragment, Date date, Double windSpeed, JSONArray dayCurve, JSONArray nightCurve) {
        // The result stays 0 for an empty curve, for a wind speed below the curve's first point,
        // or when a JSON error comes before any value is assigned.
        Double powerValue = 0d;

        try {
            if (nightCurve.length() > 0) {
                // Hours 7 through 21 count as day and use dayCurve; hours 22 through 6 fall to the
                // night branch. The hour is read in the GMT zone the timestamps were parsed in.
                int hour = (int) (date.getTime() / 3600000L % 24);
                if (hour < 22 && hour > 6) {
                    Integer right = 0;

                    if (dayCurve.length() > 0) {
                        // Wind above the last point gives that point's power, which holds the
                        // curve flat beyond its end. This reads the last entry as the highest
                        // wind.
                        if (windSpeed > dayCurve.getJSONObject(dayCurve.length() - 1).getDouble("wind")) {
                            powerValue = dayCurve.getJSONObject(dayCurve.length() - 1).getDouble("power");
                        } else {
                            // Linear scan: right counts the points with wind below windSpeed, so
                            // right - 1 is the last point below and i the first above. For
                            // example, points (3, 50) and (5, 250) at 4 m/s give
                            // (4-3)*(250-50)/(5-3)+50 = 150.
                            for (int i = 0; i < dayCurve.length(); i++) {
                                // An exact match returns that point's power without interpolating.
                                // Doubles match here only when they are exactly equal.
                                if (dayCurve.getJSONObject(i).getDouble("wind") == windSpeed) {
                                    powerValue = dayCurve.getJSONObject(i).getDouble("power");

                                    break;
                                } else if (dayCurve.getJSONObject(i).getDouble("wind") > windSpeed) {
                                    // right == 0 means windSpeed lies below the first point, so
                                    // the result stays 0.
                                    if (right != 0) {
                                        powerValue = ((windSpeed - dayCurve.getJSONObject(right - 1).getDouble("wind")) * (dayCurve.getJSONObject(i).getDouble("power") - dayCurve.getJSONObject(right - 1).getDouble("power")) / (dayCurve.getJSONObject(i).getDouble("wind") - dayCurve.getJSONObject(right - 1).getDouble("wind"))) + dayCurve.getJSONObject(right - 1).getDouble("power");
                                    }

                                    break;
                                } else {
                                    right += 1;
                                }
                            }
                        }
                    }
                } else {
                    if (nightCurve.length() == 0) {
                        if (nightCurve.getJSONObject(0).has("reduced_power") || nightCurve.getJSONObject(0).getDouble("reduced_power") != 0.0) {
                            Integer right = 0;

                            if (dayCurve.length() > 0) {
                                if (windSpeed > dayCurve.getJSONObject(dayCurve.length() - 1).getDouble("wind")) {
                                    powerValue = dayCurve.getJSONObject(dayCurve.length() - 1).getDouble("power");
                                } else {
                                    for (int i = 0; i < dayCurve.length(); i++) {
                                        if (dayCurve.getJSONObject(i).getDouble("wind") == windSpeed) {
                                            if (dayCurve.getJSONObject(i).getDouble("wind") < nightCurve.getJSONObject(0).getDouble("reduced_power")) {
                                                powerValue = dayCurve.getJSONObject(i).getDouble("power");
                                            } else {
                                                powerValue = nightCurve.getJSONObject(0).getDouble("reduced_power");
                                            }
                                            break;

                                        } else if (dayCurve.getJSONObject(i).getDouble("wind") > windSpeed) {
                                            if (right != 0) {
                                                powerValue = ((windSpeed - dayCurve.getJSONObject(right - 1).getDouble("wind")) * (dayCurve.getJSONObject(i).getDouble("poower") - dayCurve.getJSONObject(right - 1).getDouble("power")) / (dayCurve.getJSONObject(i).getDouble("wind") - dayCurve.getJSONObject(right - 1).getDouble("wind"))) + dayCurve.getJSONObject(right - 1).getDouble("power");

                                                if (powerValue >= nightCurve.getJSONObject(0).getDouble("reduced_power")) {
                                                    powerValue = nightCurve.getJSONObject(0).getDouble("reduced_power");
                                                }
                                            }

                                            break;
                                        } else {
                                            right += 1;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Night hours with a non-empty night curve run the same clamp, exact-match
                        // and interpolation steps on nightCurve.
                        Integer right = 0;

                        if (nightCurve.length() > 0) {
                            if (windSpeed > nightCurve.getJSONObject(nightCurve.length() - 1).getDouble("wind")) {
                                powerValue = nightCurve.getJSONObject(nightCurve.length() - 1).getDouble("power");
                            } else {
                                for (int i = 0; i < nightCurve.length(); i++) {
                                    if (nightCurve.getJSONObject(i).getDouble("wind") == windSpeed) {
                                        powerValue = nightCurve.getJSONObject(i).getDouble("power");
                                        break;
                                    } else if (nightCurve.getJSONObject(i).getDouble("wind") > windSpeed) {
                                        if (right != 0) {
                                            powerValue = ((windSpeed - nightCurve.getJSONObject(right - 1).getDouble("wind")) * (nightCurve.getJSONObject(i).getDouble("power") - nightCurve.getJSONObject(right - 1).getDouble("power")) / (nightCurve.getJSONObject(i).getDouble("wind") - nightCurve.getJSONObject(right - 1).getDouble("wind"))) + nightCurve.getJSONObject(right - 1).getDouble("power");
                                        }

                                        break;
                                    } else {
                                        right += 1;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // With an empty night curve, the day-curve lookup runs for every hour, without the
                // hour check.
                Integer right = 0;

                if (dayCurve.length() > 0) {
                    if (windSpeed > dayCurve.getJSONObject(dayCurve.length() - 1).getDouble("wind")) {
                        powerValue = dayCurve.getJSONObject(dayCurve.length() - 1).getDouble("power");
                    } else {
                        for (int i = 0; i < dayCurve.length(); i++) {
                            if (dayCurve.getJSONObject(i).getDouble("wind") == windSpeed) {
                                powerValue = dayCurve.getJSONObject(i).getDouble("power");
                                break;
                            } else if (dayCurve.getJSONObject(i).getDouble("wind") > windSpeed) {
                                if (right != 0) {
                                    powerValue = ((windSpeed - dayCurve.getJSONObject(right - 1).getDouble("wind")) * (dayCurve.getJSONObject(i).getDouble("power") - dayCurve.getJSONObject(right - 1).getDouble("power")) / (dayCurve.getJSONObject(i).getDouble("wind") - dayCurve.getJSONObject(right - 1).getDouble("wind"))) + dayCurve.getJSONObject(right - 1).getDouble("power");
                                }

                                break;
                            } else {
                                right += 1;
                            }
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            // The exception is only printed, and whatever powerValue holds by then is returned.
            ex.printStackTrace();
        }

        // A Double, always non-null here, stored straight into curveData as the y value.
        return powerValue;
    }
}
