/*
 * Builds a read-only detail screen for one daily record that arrives as a JSON string in the
 * fragment arguments under "dataString". onCreateView parses that string into dataObject and fills
 * the layout's text fields with formatted numbers. Whole row groups are shown or hidden by
 * AuthHelper access checks and by whether a value is null. The options menu adds a chart action,
 * which hands the same record, serialized again, to CydavoChartFragment and pushes it onto the
 * back stack. The chart action reads dataObject, so it relies on onCreateView having parsed the
 * arguments first.
 */
package mimedex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.login.handlers.AuthHelper;

import app.chart.CydavoChartFragment;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state besides the parsed record, so a restored or recreated instance rebuilds
 * everything from its arguments in onCreateView.
 */
public class MimedexDetailFragment extends Fragment {

    /**
     * Null until onCreateView parses the "dataString" argument. After that it holds the record
     * that the chart action passes on.
     */
    public JSONObject dataObject;

    public MimedexDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Only the show_chart item is acted on. The method returns false for every item, including
     * show_chart.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int itemId = item.getItemId();

        if (itemId == R.id.show_chart) {
            final CydavoChartFragment fragment = new CydavoChartFragment();

            final Bundle bundle = new Bundle();
            // The chart fragment gets the record under the same "dataString" key this fragment
            // reads its own input from. It arrives as a serialized string, not as the live
            // JSONObject.
            bundle.putString("dataString", dataObject.toString());
            fragment.setArguments(bundle);

            final FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Swaps this detail for the chart in the activity's content_frame container.
            fragmentTransaction.replace(R.id.content_frame, fragment, null);
            // Putting the transaction on the back stack means Back pops the chart and brings this
            // detail screen back.
            fragmentTransaction.addToBackStack("Mimedex Detail");
            fragmentTransaction.commit();
        }

        return false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is not invoked, so the chart item
        // would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Sets a generic title first. If the record has a "dataday" field, the title is replaced
        // further down with the record's two names.
        Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(getString(R.string.menu_dailyTotal) + " Detail");

        final View view = inflater.inflate(R.layout.fragment_detail_mimedex, container, false);

        // With no arguments, the inflated layout is returned with no data filled in and dataObject
        // stays null.
        if (getArguments() != null) {
            final String data = getArguments().getString("dataString");

            try {
                // If the string is missing or not a valid JSON object, the constructor throws
                // JSONException. The catch at the end then skips all field filling.
                dataObject = new JSONObject(data);

                final TextView date = view.findViewById(R.id.date);
                final TextView techAvailability = view.findViewById(R.id.tech_availability);
                final TextView constructorAvailability = view.findViewById(R.id.constructor_availability);
                final TextView energetischeAvailability = view.findViewById(R.id.energetische_availability);
                final TextView production = view.findViewById(R.id.production);
                final TextView wind = view.findViewById(R.id.wind);
                final TextView consumption = view.findViewById(R.id.consumption);
                final TextView reference = view.findViewById(R.id.reference);
                final TextView missingRepair = view.findViewById(R.id.missing_repair);
                final TextView missingEisman = view.findViewById(R.id.missing_eisman);
                final TextView missingDirektvermarkter = view.findViewById(R.id.missing_direktvermarkter);
                final TextView missingMaintenance = view.findViewById(R.id.missing_maintenance);
                final TextView missingIce = view.findViewById(R.id.missing_ice);
                final TextView missingBat = view.findViewById(R.id.missing_bat);
                final TextView missingBird = view.findViewById(R.id.missing_bird);
                final TextView missingNet = view.findViewById(R.id.missing_net);
                final TextView missingShadow = view.findViewById(R.id.missing_shadow);
                final TextView missingNight = view.findViewById(R.id.missing_night);
                final TextView missingStorm = view.findViewById(R.id.missing_storm);
                final TextView missingOperation = view.findViewById(R.id.missing_operation);
                final TextView missingStopCustomer = view.findViewById(R.id.missing_stop_customer);
                final TextView missingStopConstructor = view.findViewById(R.id.missing_stop_constructor);
                final TextView missingSektor = view.findViewById(R.id.missing_sektor);
                final TextView missingRadar = view.findViewById(R.id.missing_radar);
                final TextView missingLimit = view.findViewById(R.id.missing_limit);
                final TextView missingReduction = view.findViewById(R.id.missing_reduction);

                // Each optional section is a container paired with a separate divider view, and
                // the two are always shown or hidden together. The missing-energy container is the
                // only one that has no divider.
                final LinearLayout linearMissing = view.findViewById(R.id.linear_missing);

                final LinearLayout lineAvailability = view.findViewById(R.id.line_availability);
                final View viewLineAvailability = view.findViewById(R.id.view_line_availability);

                final LinearLayout linearConstructorAvailability = view.findViewById(R.id.linear_constructoravailability);
                final View lineConstructorAvailability = view.findViewById(R.id.line__constructoravailability);

                final LinearLayout linearEnergetisch = view.findViewById(R.id.linear_energetisch);
                final View lineEnergetisch = view.findViewById(R.id.line_energetisch);

                // Two formatters for the default locale. One rounds to at most two decimals, for
                // percentages and wind speed. The other rounds to whole numbers, for kWh values.
                // For example, 97.456 becomes "97.46" and 1234.6 becomes "1,235" in an English
                // locale. A German locale gives "97,46" and "1.235".
                final NumberFormat formatterPercentage = NumberFormat.getInstance(Locale.getDefault());
                final NumberFormat formatterF = NumberFormat.getInstance(Locale.getDefault());

                formatterPercentage.setMaximumFractionDigits(2);
                formatterF.setMaximumFractionDigits(0);

                final AuthHelper authHelper = new AuthHelper();

                // Reads the record's local timestamp pattern in the Berlin zone. parse(String)
                // stops after the seconds field, so any trailing text after the seconds is not
                // rejected.
                final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
                parser.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
                // The output is in Berlin's zone too, so the day shown is the record's own day on
                // any device.
                final SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                formatter.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));

                try {
                    if (dataObject.has("dataday")) {
                        date.setText(formatter.format(parser.parse(dataObject.getString("dataday"))));

                        // The title uses both name fields, joined by " | ", and is set only when a
                        // "dataday" field is present.
                        Objects.requireNonNull(((MainActivity) getActivity()).getSupportActionBar()).setTitle(dataObject.getString("eze_name") + " | " + dataObject.getString("eza_name"));
                    }
                } catch (final ParseException e) {
                    e.printStackTrace();
                }

                // The whole availability section depends on this access code. Inside it, the
                // technical row stays visible even when its value is null and then just shows
                // empty text.
                if (authHelper.hasAccess(getContext(), "67")) {
                    lineAvailability.setVisibility(View.VISIBLE);
                    viewLineAvailability.setVisibility(View.VISIBLE);

                    // org.json's isNull is true both for an absent key and for an explicit JSON
                    // null, so either case leaves the field blank instead of throwing.
                    if (!dataObject.isNull("availability_percent")) {
                        techAvailability.setText(String.format("%s%s", formatterPercentage.format(dataObject.getDouble("availability_percent")), getString(R.string.placeholder_percentage)));
                    } else {
                        techAvailability.setText("");
                    }

                    // The energetic row needs two things: a non-null value and a second, separate
                    // access code. If either is missing, both its container and its divider are
                    // hidden.
                    if (!dataObject.isNull("availability_energetisch") && authHelper.hasAccess(getContext(), "50")) {
                        lineEnergetisch.setVisibility(View.VISIBLE);
                        linearEnergetisch.setVisibility(View.VISIBLE);

                        energetischeAvailability.setText(String.format("%s%s", formatterPercentage.format(dataObject.getDouble("availability_energetisch")), getString(R.string.placeholder_percentage)));
                    } else {
                        lineEnergetisch.setVisibility(View.GONE);
                        linearEnergetisch.setVisibility(View.GONE);

                        energetischeAvailability.setText("");
                    }

                    // The constructor row follows the same rule as the energetic row, under its
                    // own access code.
                    if (!dataObject.isNull("availability_constructor") && authHelper.hasAccess(getContext(), "89")) {
                        lineConstructorAvailability.setVisibility(View.VISIBLE);
                        linearConstructorAvailability.setVisibility(View.VISIBLE);

                        constructorAvailability.setText(String.format("%s%s", formatterPercentage.format(dataObject.getDouble("availability_constructor")), getString(R.string.placeholder_percentage)));
                    } else {
                        lineConstructorAvailability.setVisibility(View.GONE);
                        linearConstructorAvailability.setVisibility(View.GONE);

                        constructorAvailability.setText("");
                    }
                } else {
                    // Without the section's access code, all three availability groups are hidden,
                    // whatever the record contains.
                    lineAvailability.setVisibility(View.GONE);
                    viewLineAvailability.setVisibility(View.GONE);

                    lineConstructorAvailability.setVisibility(View.GONE);
                    linearConstructorAvailability.setVisibility(View.GONE);

                    lineEnergetisch.setVisibility(View.GONE);
                    linearEnergetisch.setVisibility(View.GONE);
                }

                // Production, wind, consumption and reference are filled for every user, with no
                // access check. Each is left blank when null.
                if (!dataObject.isNull("production")) {
                    production.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("production")), getString(R.string.placeholder_kWh)));
                } else {
                    production.setText("");
                }

                if (!dataObject.isNull("wind_avg")) {
                    // Wind is the only non-percentage value formatted with two decimals. All other
                    // plain values use the whole-number formatter.
                    wind.setText(String.format("%s%s", formatterPercentage.format(dataObject.getDouble("wind_avg")), getString(R.string.placeholder_ms)));
                } else {
                    wind.setText("");
                }

                if (!dataObject.isNull("consumption")) {
                    consumption.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("consumption")), getString(R.string.placeholder_kWh)));
                } else {
                    consumption.setText("");
                }

                if (!dataObject.isNull("production_reference")) {
                    reference.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("production_reference")), getString(R.string.placeholder_kWh)));
                } else {
                    reference.setText("");
                }

                // The whole list of missing-energy causes is gated by one access code. When access
                // is denied, the container is hidden and its text views are never written.
                if (authHelper.hasAccess(getContext(), "50")) {
                    linearMissing.setVisibility(View.VISIBLE);

                    // Each cause below follows the same pattern: a non-null value is rounded to
                    // whole kWh with the unit placeholder added, and a null or absent value gives
                    // empty text.
                    if (!dataObject.isNull("missing_repair")) {
                        missingRepair.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_repair")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingRepair.setText("");
                    }

                    // calculatedEisman is only looked at when missing_eisman itself is non-null.
                    // If only the calculated value is present, the field stays blank.
                    if (!dataObject.isNull("missing_eisman")) {
                        String eisman;

                        // A calculated value is preferred; the raw value is marked with an asterisk
                        if (!dataObject.isNull("calculatedEisman")) {
                            eisman = String.format("%s%s", formatterF.format(dataObject.getDouble("calculatedEisman")), getString(R.string.placeholder_kWh));
                        } else {
                            // The leading "* " marks that the raw value is shown because no
                            // calculated value exists. For example, a raw 512.4 shows as "* 512"
                            // followed by the kWh placeholder.
                            eisman = String.format("* %s%s", formatterF.format(dataObject.getDouble("missing_eisman")), getString(R.string.placeholder_kWh));
                        }

                        missingEisman.setText(eisman);
                    } else {
                        missingEisman.setText("");
                    }

                    if (!dataObject.isNull("missing_direktvermarkter")) {
                        missingDirektvermarkter.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_direktvermarkter")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingDirektvermarkter.setText("");
                    }

                    if (!dataObject.isNull("missing_maintenance")) {
                        missingMaintenance.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_maintenance")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingMaintenance.setText("");
                    }

                    if (!dataObject.isNull("missing_ice")) {
                        missingIce.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_ice")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingIce.setText("");
                    }

                    if (!dataObject.isNull("missing_bat")) {
                        missingBat.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_bat")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingBat.setText("");
                    }

                    if (!dataObject.isNull("missing_bird")) {
                        missingBird.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_bird")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingBird.setText("");
                    }

                    if (!dataObject.isNull("missing_net")) {
                        missingNet.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_net")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingNet.setText("");
                    }

                    if (!dataObject.isNull("missing_shadow")) {
                        missingShadow.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_shadow")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingShadow.setText("");
                    }

                    if (!dataObject.isNull("missing_night")) {
                        missingNight.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_night")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingNight.setText("");
                    }

                    if (!dataObject.isNull("missing_storm")) {
                        missingStorm.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_storm")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingStorm.setText("");
                    }

                    if (!dataObject.isNull("missing_operation")) {
                        missingOperation.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_operation")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingOperation.setText("");
                    }

                    if (!dataObject.isNull("missing_stop_customer")) {
                        missingStopCustomer.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_stop_customer")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingStopCustomer.setText("");
                    }

                    if (!dataObject.isNull("missing_stop_constructor")) {
                        missingStopConstructor.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_stop_constructor")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingStopConstructor.setText("");
                    }

                    // Keys such as missing_sektor and missing_direktvermarkter must match the JSON
                    // field names exactly, so they are kept as they are rather than translated.
                    if (!dataObject.isNull("missing_sektor")) {
                        missingSektor.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_sektor")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingSektor.setText("");
                    }

                    if (!dataObject.isNull("missing_radar")) {
                        missingRadar.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_radar")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingRadar.setText("");
                    }

                    if (!dataObject.isNull("missing_limit")) {
                        missingLimit.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_limit")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingLimit.setText("");
                    }

                    if (!dataObject.isNull("missing_reduction")) {
                        missingReduction.setText(String.format("%s%s", formatterF.format(dataObject.getDouble("missing_reduction")), getString(R.string.placeholder_kWh)));
                    } else {
                        missingReduction.setText("");
                    }
                } else {
                    linearMissing.setVisibility(View.GONE);
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Inflates the menu that holds the show_chart item handled in onOptionsItemSelected. It is
        // called only because onCreate opts in with setHasOptionsMenu.
        inflater.inflate(R.menu.optionsmenu_mimedex_detail, menu);
    }

    /**
     * Leaves the menu as inflated, with no per-display changes to items.
     */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {

    }
}
