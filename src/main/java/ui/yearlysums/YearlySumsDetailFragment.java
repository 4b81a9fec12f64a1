/*
 * Shows one yearly summary record as a read-only detail screen and offers a chart of the same
 * record. The record arrives as a JSON string under the argument key "dataString". onCreateView
 * parses it into the public summary field and fills text views with locale-formatted numbers plus
 * unit suffixes from string resources. It also shows or hides row groups according to
 * AuthHelper.hasAccess checks with numeric codes. onCreate enables the options menu and
 * onCreateOptionsMenu inflates it; onOptionsItemSelected serializes summary and hands it, under
 * the same key, to a CydavoChartFragment that takes this fragment's place.
 */
package ui.yearlysums;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;

import app.chart.CydavoChartFragment;
import app.login.handlers.AuthHelper;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from summary, no view or value is kept in fields: every view is looked up again in
 * onCreateView, so each rebuild of the view parses the argument string afresh.
 */
public class YearlySumsDetailFragment extends Fragment {

    /**
     * onCreateView overwrites this each time it runs with arguments present, and
     * onOptionsItemSelected reads it to build the chart, so it must hold the parsed record by the
     * time the chart item is chosen.
     */
    public JSONObject summary;

    /**
     * The framework recreates fragments through a public no-argument constructor, so input has to
     * come through setArguments rather than constructor parameters.
     */
    public YearlySumsDetailFragment() {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the show_chart item is acted on; any other id falls through, and false is returned
        // either way, so the item is never reported as consumed here.
        if (item.getItemId() == R.id.show_chart) {
            Fragment cydavoChartFragment = new CydavoChartFragment();
            Bundle arguments = new Bundle();
            // The chart gets its input under the same key name this fragment reads its own input
            // from, as the compact JSON text of summary.
            arguments.putString("dataString", summary.toString());

            cydavoChartFragment.setArguments(arguments);
            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();

            // The lint suppression covers the warning about a transaction begun but not committed;
            // commit is called a few statements below.
            @SuppressLint("CommitTransaction") FragmentTransaction ft = fragmentManager.beginTransaction();
            // replace removes whatever fragment sits in content_frame, this one included, and puts
            // the chart there with no tag.
            ft.replace(R.id.content_frame, cydavoChartFragment, null);
            // Putting the transaction on the back stack lets Back undo the replace, bringing this
            // detail screen back and rebuilding its view through onCreateView.
            ft.addToBackStack("Jahressummen Detail");
            // commit schedules the transaction to run on the main thread later rather than
            // executing it at once.
            ft.commit();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without setHasOptionsMenu(true) the framework would not call onCreateOptionsMenu on this
        // fragment, and the chart item would never appear.
        setHasOptionsMenu(true);
    }

    /**
     * Left empty, so the menu is shown exactly as inflated, with no changes before each display.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated items are added to the menu passed in, next to any items the activity has
        // already put there.
        inflater.inflate(R.menu.optionsmenu_mimedex_detail, menu);
    }

    /**
     * The lint suppression covers the text assembled with String.format in the setText calls
     * below; units come from string resources and number formatting follows the device locale.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_detail_jahressummen, container, false);

        // The cast requires the host activity to be MainActivity, and requireNonNull throws if it
        // has no support action bar. This generic title is replaced further down once the record
        // is parsed, and stays if there are no arguments or parsing fails.
        ActionBar actionBar = ( (MainActivity) requireActivity()).getSupportActionBar();
        Objects.requireNonNull(actionBar).setTitle(getString(R.string.menu_annualTotal) + " Detail");

        TextView datayear, constructorAvailability, tech_availability, energ_availability, production, wind, consumption, reference;
        TextView missingRepair, missingEisman, missingDirektvermarkter, missingMaintenance, missingIce, missingBat, missingBird, missingNet, missingShadow;
        TextView missingNight, missingStorm, missingOperation, missingStopCustomer, missingStopConstructor, missingSektor, missingRadar, missingLimit, missingReduction;
        LinearLayout linearMissing, line_availability, linear_constructor, linear_energetisch;
        View view_line_availability, line_constructor, line_energetisch;

        String dataString;

        // With no arguments nothing is parsed or filled, summary keeps its previous value, and the
        // layout is returned as inflated.
        if (getArguments() != null) {
            dataString = getArguments().getString("dataString");
            try {
                // The JSONObject constructor throws JSONException on malformed text, which jumps
                // to the catch before any view has been looked up or changed.
                summary = new JSONObject(dataString);
                datayear = root.findViewById(R.id.datayear);
                constructorAvailability = root.findViewById(R.id.constructor_availability);
                energ_availability = root.findViewById(R.id.energ_availability);
                tech_availability = root.findViewById(R.id.tech_availability);
                production = root.findViewById(R.id.production);
                wind = root.findViewById(R.id.wind);
                consumption = root.findViewById(R.id.consumption);
                reference = root.findViewById(R.id.reference);
                missingRepair = root.findViewById(R.id.missing_repair);
                missingEisman = root.findViewById(R.id.missing_eisman);
                missingDirektvermarkter = root.findViewById(R.id.missing_direktvermarkter);
                missingMaintenance = root.findViewById(R.id.missing_maintenance);
                missingIce = root.findViewById(R.id.missing_ice);
                missingBat = root.findViewById(R.id.missing_bat);
                missingBird = root.findViewById(R.id.missing_bird);
                missingNet = root.findViewById(R.id.missing_net);
                missingShadow = root.findViewById(R.id.missing_shadow);
                missingNight = root.findViewById(R.id.missing_night);
                missingStorm = root.findViewById(R.id.missing_storm);
                missingOperation = root.findViewById(R.id.missing_operation);
                missingStopCustomer = root.findViewById(R.id.missing_stop_customer);
                missingStopConstructor = root.findViewById(R.id.missing_stop_constructor);
                missingSektor = root.findViewById(R.id.missing_sektor);
                missingRadar = root.findViewById(R.id.missing_radar);
                missingLimit = root.findViewById(R.id.missing_limit);
                missingReduction = root.findViewById(R.id.missing_reduction);
                linearMissing = root.findViewById(R.id.linear_missing);
                line_availability = root.findViewById(R.id.line_availability);
                view_line_availability = root.findViewById(R.id.view_line_availability);
                linear_constructor = root.findViewById(R.id.linear_constructor);
                linear_energetisch = root.findViewById(R.id.linear_energetisch);
                line_constructor = root.findViewById(R.id.line_constructor);
                line_energetisch = root.findViewById(R.id.line_energetisch);

                // kennzahl2dec keeps at most 2 fraction digits and kennzahl0dec keeps none.
                // Grouping and the decimal mark follow the device locale, so 1234.567 becomes
                // "1,234.57" under en-US and "1.234,57" under de-DE.
                NumberFormat kennzahl2dec = NumberFormat.getInstance(Locale.getDefault());
                NumberFormat kennzahl0dec = NumberFormat.getInstance(Locale.getDefault());
                // Only the maximum is set and the minimum stays at zero, so 5.0 prints as "5" and
                // 5.1 as "5.1" under kennzahl2dec, never padded to two digits.
                kennzahl2dec.setMaximumFractionDigits(2);
                kennzahl0dec.setMaximumFractionDigits(0);

                // Each hasAccess call below passes the current context and a numeric code; its
                // result only decides which row groups are visible, not which keys are read
                // outside those groups.
                AuthHelper authHelper = new AuthHelper();



                actionBar = ( (MainActivity) getActivity()).getSupportActionBar();
                // getString throws JSONException when a key is missing, so a record without
                // eze_name or eza_name leaves every field below unfilled. With both present the
                // title reads, for example, "A | B".
                Objects.requireNonNull(actionBar).setTitle(summary.getString("eze_name") + " | " + summary.getString("eza_name"));

                // getString also accepts a numeric value and shows its string form; a missing
                // datayear key aborts the filling of everything below.
                datayear.setText(summary.getString("datayear"));


                // This code gates the whole availability block. Without it, all three availability
                // rows and their dividers are hidden, even those whose own checks would pass.
                if (authHelper.hasAccess(getContext(), "67")) { // Technische Verfügbarkeit
                    line_availability.setVisibility(View.VISIBLE);
                    view_line_availability.setVisibility(View.VISIBLE);

                    // isNull treats an explicit JSON null the same as a missing key, so getDouble
                    // never meets a null and the rest of the method still runs.
                    if (!summary.isNull("availability_percent")) {
                        // The two %s parts are joined with no space, so availability_percent
                        // 97.456 shows as "97.46" directly followed by the percent resource text
                        // under en-US.
                        tech_availability.setText(String.format("%s%s",kennzahl2dec.format(summary.getDouble("availability_percent")), getString(R.string.placeholder_percentage)));
                    } else {
                        tech_availability.setText("");
                    }
                    // This row needs permission "50" as well as "67", and the key must hold a value.
                    // Any missing condition hides both the row and its divider line.
                    if (!summary.isNull("availability_energetisch") && authHelper.hasAccess(getContext(), "50")) { // Energetische Verfügbarkeit
                        // Row and divider are switched together in both branches, so a divider
                        // never shows without its row.
                        linear_energetisch.setVisibility(View.VISIBLE);
                        line_energetisch.setVisibility(View.VISIBLE);
                        energ_availability.setText(String.format("%s%s",kennzahl2dec.format(summary.getDouble("availability_energetisch")), getString(R.string.placeholder_percentage)));

                    } else {
                        linear_energetisch.setVisibility(View.GONE);
                        line_energetisch.setVisibility(View.GONE);
                        energ_availability.setText("");
                    }
                    // Same pattern as the energetic row, but gated on code "89" instead of "50".
                    if (!summary.isNull("availability_constructor") && authHelper.hasAccess(getContext(), "89")) { // Constructor Verfügbarkeit

                        linear_constructor.setVisibility(View.VISIBLE);
                        line_constructor.setVisibility(View.VISIBLE);
                        constructorAvailability.setText(String.format("%s%s",kennzahl2dec.format(summary.getDouble("availability_constructor")), getString(R.string.placeholder_percentage)));
                    } else {
                        linear_constructor.setVisibility(View.GONE);
                        line_constructor.setVisibility(View.GONE);
                        constructorAvailability.setText("");
                    }
                } else {
                    // Only visibility changes in this branch; the availability text views are not
                    // cleared.
                    line_availability.setVisibility(View.GONE);
                    view_line_availability.setVisibility(View.GONE);
                    linear_energetisch.setVisibility(View.GONE);
                    line_energetisch.setVisibility(View.GONE);
                    linear_constructor.setVisibility(View.GONE);
                    line_constructor.setVisibility(View.GONE);
                }

                // A missing key or a null value blanks the text, as with the availability fields.
                if (!summary.isNull("production")) {

                    // kennzahl0dec rounds to whole units using NumberFormat's default half-even
                    // rounding, so 1234.5 shows as "1,234" and 1235.5 as "1,236" under en-US, each
                    // followed by the kWh resource text.
                    production.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("production")), getString(R.string.placeholder_kWh)));
                } else {
                    production.setText("");
                }
                if (!summary.isNull("wind_avg")) {
                    // wind_avg keeps up to two decimals without padding, so 6.8 shows as "6.8" and
                    // 6.789 as "6.79" before the speed unit.
                    wind.setText(String.format("%s%s",kennzahl2dec.format(summary.getDouble("wind_avg")), getString(R.string.placeholder_ms)));
                } else {
                    wind.setText("");
                }
                if (!summary.isNull("consumption")) {
                    consumption.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("consumption")), getString(R.string.placeholder_kWh)));
                } else {
                    consumption.setText("");
                }
                if (!summary.isNull("production_reference")) {
                    reference.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("production_reference")), getString(R.string.placeholder_kWh)));
                } else {
                    reference.setText("");
                }
                //region MISSING
                if (authHelper.hasAccess(getContext(), "50")) { // Fehlender Ertrag
                    linearMissing.setVisibility(View.VISIBLE);

                    if (!summary.isNull("missing_repair")) {
                        missingRepair.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_repair")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingRepair.setText("");
                    }
                    // The outer check requires missing_eisman to hold a value even when
                    // calculatedEisman is what gets shown; if missing_eisman is null the field is
                    // blanked whatever calculatedEisman holds.
                    if (!summary.isNull("missing_eisman")) {
                        String missing_eisman;
                        if (!summary.isNull("calculatedEisman")) {
                            missing_eisman = String.format("%s%s",kennzahl0dec.format(summary.getDouble("calculatedEisman")), getString(R.string.placeholder_kWh));
                        } else {
                            // The leading "* " marks the fallback case. With missing_eisman 500
                            // and calculatedEisman 480 the field shows "480" plus kWh; with
                            // calculatedEisman null it shows "* 500" plus kWh.
                            missing_eisman = String.format("* %s%s",kennzahl0dec.format(summary.getDouble("missing_eisman")), getString(R.string.placeholder_kWh));

                        }

                        missingEisman.setText(missing_eisman);
                    } else {
                        missingEisman.setText("");
                    }
                    // Each remaining missing_* key follows one pattern: a whole-number kWh value
                    // when present, an empty text when the key is absent or null.
                    if (!summary.isNull("missing_direktvermarkter")) {
                        missingDirektvermarkter.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_direktvermarkter")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingDirektvermarkter.setText("");
                    }
                    if (!summary.isNull("missing_maintenance")) {
                        missingMaintenance.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_maintenance")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingMaintenance.setText("");
                    }
                    if (!summary.isNull("missing_ice")) {
                        missingIce.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_ice")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingIce.setText("");
                    }
                    if (!summary.isNull("missing_bat")) {
                        missingBat.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_bat")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingBat.setText("");
                    }
                    if (!summary.isNull("missing_bird")) {
                        missingBird.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_bird")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingBird.setText("");
                    }
                    if (!summary.isNull("missing_net")) {
                        missingNet.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_net")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingNet.setText("");
                    }
                    if (!summary.isNull("missing_shadow")) {
                        missingShadow.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_shadow")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingShadow.setText("");
                    }
                    if (!summary.isNull("missing_night")) {
                        missingNight.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_night")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingNight.setText("");
                    }
                    if (!summary.isNull("missing_storm")) {
                        missingStorm.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_storm")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingStorm.setText("");
                    }
                    if (!summary.isNull("missing_operation")) {
                        missingOperation.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_operation")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingOperation.setText("");
                    }
                    if (!summary.isNull("missing_stop_customer")) {
                        missingStopCustomer.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_stop_customer")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingStopCustomer.setText("");
                    }
                    if (!summary.isNull("missing_stop_constructor")) {
                        missingStopConstructor.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_stop_constructor")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingStopConstructor.setText("");
                    }
                    if (!summary.isNull("missing_sektor")) {
                        missingSektor.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_sektor")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingSektor.setText("");
                    }
                    if (!summary.isNull("missing_radar")) {
                        missingRadar.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_radar")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingRadar.setText("");
                    }
                    if (!summary.isNull("missing_limit")) {
                        missingLimit.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_limit")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingLimit.setText("");
                    }
                    if (!summary.isNull("missing_reduction")) {
                        missingReduction.setText(String.format("%s%s",kennzahl0dec.format(summary.getDouble("missing_reduction")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingReduction.setText("");
                    }
                } else {
                    // Only linearMissing is hidden here; the missing_* text views are left as the
                    // layout set them.
                    linearMissing.setVisibility(View.GONE);
                }

                //endregion

            } catch (JSONException e) {
                // A JSONException from any getString or getDouble stops the filling at that key.
                // Views set before it keep their new text, and everything after it keeps its
                // layout state. The error is only printed, and the partly filled view is still
                // returned.
                e.printStackTrace();
            }
        }
        // The root view is returned in every case, including with no arguments or after a parse
        // error.
        return root;
    }
}
