/*
 * Shows one monthly summary record as a detail screen; the record arrives as a JSON string in the
 * "dataString" argument. onCreateView parses that string into dataJson and writes each value,
 * formatted for the default locale with a unit suffix, into its TextView. It also shows or hides
 * the availability and missing-production sections according to AuthHelper.hasAccess permission
 * codes. The chart menu item later reads the same dataJson and passes it on under the same
 * "dataString" key to CydavoChartFragment, which replaces this screen and goes onto the back
 * stack.
 */
package app.monthlysummary;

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

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;

import app.chart.CydavoChartFragment;
import app.login.handlers.AuthHelper;
import androidx.appcompat.app.ActionBar;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthSummaryDetailFragment extends Fragment {
	
	/**
	 * Parsed record; stays null until onCreateView parses the argument, and the chart menu action
	 * reads it to rebuild the string it forwards.
	 */
	public JSONObject dataJson;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected callbacks
		// are not invoked, so the chart item would never appear.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.optionsmenu_mimedex_detail, menu);
	}
	
	/**
	 * Nothing is toggled here, so the menu is shown exactly as inflated in onCreateOptionsMenu.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		
	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)	{
		switch(item.getItemId()) {
			// Opens the chart for the record shown here; other item ids fall through to the return
			// below untouched.
			case R.id.show_chart:
				Fragment fragment = new CydavoChartFragment();
				Bundle args = new Bundle();
				// Uses the same "dataString" key this fragment reads its own arguments from, so
				// the chart receives the full record re-serialised from dataJson.
				args.putString("dataString", dataJson.toString());
				fragment.setArguments(args);
				
				final FragmentManager fm = requireActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// Replacing the content frame removes this fragment from view; the back stack
				// entry added next lets Back restore it.
				ft.replace(R.id.content_frame, fragment, null);
				// The string is only the back stack entry's name; popping by that name would
				// return to this detail screen.
				ft.addToBackStack("Monatssummen Detail");
				ft.commit();
				break;
		}
		// False is returned even after handling the chart item, so the selection is still offered
		// to other handlers.
		return false;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_detail_monatssummen, container, false);
		
		// The cast assumes the host is MainActivity; any other host throws ClassCastException
		// here.
		ActionBar actionBar = ((MainActivity)requireActivity()).getSupportActionBar();
		// Fails fast with a NullPointerException if the activity has no action bar, before
		// setTitle is reached.
		Objects.requireNonNull(actionBar);
		// Provisional title; it is replaced with the record's names further down once the JSON
		// parses, and stays only if parsing fails early.
		actionBar.setTitle(getString(R.string.menu_monthlyTotal) + " Detail");
		
		// With no arguments the layout is returned unfilled and dataJson stays null.
		if(getArguments() != null) {
			String dataString = getArguments().getString("dataString");
			
			try {
				// A null or malformed string throws JSONException, which skips all the filling
				// below and leaves the inflated layout as is.
				dataJson = new JSONObject(dataString);
				
				//views
				final TextView tvMonth = v.findViewById(R.id.month);
				final TextView tvConstructor = v.findViewById(R.id.constructor_availability);
				final TextView tvEnergetische = v.findViewById(R.id.energetische_availability);
				final TextView tvTech = v.findViewById(R.id.tech_availability);
				final TextView tvProduction = v.findViewById(R.id.production);
				final TextView tvWind = v.findViewById(R.id.wind);
				final TextView tvConsumption = v.findViewById(R.id.consumption);
				final TextView tvReference = v.findViewById(R.id.reference);
				final TextView tvMissingRepair = v.findViewById(R.id.missing_repair);
				final TextView tvMissingEisman = v.findViewById(R.id.missing_eisman);
				final TextView tvMissingDirektvermarkter = v.findViewById(R.id.missing_direktvermarkter);
				final TextView tvMissingMaintenance = v.findViewById(R.id.missing_maintenance);
				final TextView tvMissingIce = v.findViewById(R.id.missing_ice);
				final TextView tvMissingBat = v.findViewById(R.id.missing_bat);
				final TextView tvMissingBird = v.findViewById(R.id.missing_bird);
				final TextView tvMissingNet = v.findViewById(R.id.missing_net);
				final TextView tvMissingShadow = v.findViewById(R.id.missing_shadow);
				final TextView tvMissingNight = v.findViewById(R.id.missing_night);
				final TextView tvMissingStorm = v.findViewById(R.id.missing_storm);
				final TextView tvMissingOperation = v.findViewById(R.id.missing_operation);
				final TextView tvMissingCustomer = v.findViewById(R.id.missing_stop_customer);
				final TextView tvMissingConstructor = v.findViewById(R.id.missing_stop_constructor);
				final TextView tvMissingSektor = v.findViewById(R.id.missing_sektor);
				final TextView tvMissingRadar = v.findViewById(R.id.missing_radar);
				final TextView tvMissingLimit = v.findViewById(R.id.missing_limit);
				final TextView tvMissingReduction = v.findViewById(R.id.missing_reduction);
				final LinearLayout linearMissing = v.findViewById(R.id.linear_missing);
				final LinearLayout lineAvailability = v.findViewById(R.id.line_availability);
				final View viewLineAvailability = v.findViewById(R.id.view_line_availability);
				final LinearLayout linearConstructor = v.findViewById(R.id.linear_constructor);
				final LinearLayout linearEnergetische = v.findViewById(R.id.linear_energetisch);
				final View lineConstructor = v.findViewById(R.id.line_constructor);
				final View lineEnergetische = v.findViewById(R.id.line_energetisch);
				
				// Two formatters with the default locale: nf keeps up to two decimals for
				// percentages, nf2 rounds to whole numbers for energy and wind values.
				NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
				NumberFormat nf2 = NumberFormat.getInstance(Locale.getDefault());
				
				// For example 97.456 formats as 97.46 and 97.5 as 97.5, with the decimal separator
				// taken from the default locale.
				nf.setMaximumFractionDigits(2);
				// For example 1234.6 becomes 1235, with locale grouping applied, so an English
				// locale shows 1,235.
				nf2.setMaximumFractionDigits(0);
				
				AuthHelper ah = new AuthHelper();
				
				//set month.year
				String date;
				// Months below 10 get a leading zero, so datamonth 3 shows as "03." followed by
				// datayear, while 11 shows as "11." followed by datayear; getInt throws if the
				// field is missing, ending the fill.
				if(dataJson.getInt("datamonth") < 10) {
					date = String.format("0%s.%s", dataJson.getString("datamonth"), dataJson.getString("datayear"));
				} else {
					date = String.format("%s.%s", dataJson.getString("datamonth"), dataJson.getString("datayear"));
				}
				// The title set just after overwrites the generic one and throws JSONException if
				// either name field is absent, after the date is already shown.
				tvMonth.setText(date);
				//set names in toolbar
				((MainActivity)getActivity()).getSupportActionBar().setTitle(dataJson.getString("eze_name") + " | " + dataJson.getString("eza_name"));
					
				//availabilities
				//if authorized for availability
				if(ah.hasAccess(getContext(), "67")) {
					// The whole availability block is gated by one permission code; the energetic
					// and constructor rows below each also need their own code.
					lineAvailability.setVisibility(View.VISIBLE);
					viewLineAvailability.setVisibility(View.VISIBLE);
					
					// tech availability
					if(!dataJson.isNull("availability_percent")) {
						// isNull is true both for an absent key and for JSON null, and in either
						// case the text is cleared instead of showing a number.
						tvTech.setText(String.format("%s%s", nf.format(dataJson.getDouble("availability_percent")), getString(R.string.placeholder_percentage)));
					} else {
						tvTech.setText("");
					}
					// energetische availability
					if(!dataJson.isNull("availability_energetisch") && ah.hasAccess(getContext(), "50")) {
						// Shown only when the value is present and the caller also holds the code
						// that gates the missing-production section; otherwise the row and its
						// divider are hidden.
						linearEnergetische.setVisibility(View.VISIBLE);
						lineEnergetische.setVisibility(View.VISIBLE);
						tvEnergetische.setText(String.format("%s%s", nf.format(dataJson.getDouble("availability_energetisch")), getString(R.string.placeholder_percentage)));
					} else {
						linearEnergetische.setVisibility(View.GONE);
						lineEnergetische.setVisibility(View.GONE);
						tvEnergetische.setText("");
					}
					// constructor availability
					if(!dataJson.isNull("availability_constructor") && ah.hasAccess(getContext(), "89")) {
						// Same pattern as the energetic row, but it needs a separate permission
						// code and the availability_constructor field.
						linearConstructor.setVisibility(View.VISIBLE);
						lineConstructor.setVisibility(View.VISIBLE);
						tvConstructor.setText(String.format("%s%s", nf.format(dataJson.getDouble("availability_constructor")), getString(R.string.placeholder_percentage)));
					} else {
						linearConstructor.setVisibility(View.GONE);
						lineConstructor.setVisibility(View.GONE);
						tvConstructor.setText("");
					}
				} else {
					// Without access every availability row and divider is hidden, including the
					// sub-rows whose own checks never ran.
					lineAvailability.setVisibility(View.GONE);
					viewLineAvailability.setVisibility(View.GONE);
					linearEnergetische.setVisibility(View.GONE);
					linearConstructor.setVisibility(View.GONE);
					lineEnergetische.setVisibility(View.GONE);
					lineConstructor.setVisibility(View.GONE);
				}
				
				//production
				if(!dataJson.isNull("production")) {
					// Production, consumption and reference share the kWh suffix and whole-number
					// formatting; wind uses the same rounding with the m/s suffix.
					tvProduction.setText(String.format("%s%s", nf2.format(dataJson.getDouble("production")), getString(R.string.placeholder_kWh)));
				} else {
					tvProduction.setText("");
				}
				
				//wind
				if(!dataJson.isNull("wind_avg")) {
					tvWind.setText(String.format("%s%s", nf2.format(dataJson.getDouble("wind_avg")), getString(R.string.placeholder_ms)));
				} else {
					tvWind.setText("");
				}
				
				//eigenverbrauch
				if(!dataJson.isNull("consumption")) {
					tvConsumption.setText(String.format("%s%s", nf2.format(dataJson.getDouble("consumption")), getString(R.string.placeholder_kWh)));
				} else {
					tvConsumption.setText("");
				}
				
				//reference
				if(!dataJson.isNull("production_reference")) {
					tvReference.setText(String.format("%s%s", nf2.format(dataJson.getDouble("production_reference")), getString(R.string.placeholder_kWh)));
				} else {
					tvReference.setText("");
				}
				
				
				//missing production only visible if authorized
				if(ah.hasAccess(getContext(), "50")) {
					// Each missing-production row follows one rule: a present value is shown
					// rounded with kWh, and an absent or null one clears the text.
					linearMissing.setVisibility(View.VISIBLE);
					
					//repair
					if(!dataJson.isNull("missing_repair")) {
						tvMissingRepair.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_repair")), getString(R.string.placeholder_kWh)));
					} else {
						tvMissingRepair.setText("");
					}
					
					//eisman
					if(!dataJson.isNull("missing_eisman")) {
						String sEisman;
						if(!dataJson.isNull("calculatedEisman")) {
							// calculatedEisman is consulted only when missing_eisman is present,
							// and when it exists it is shown without a marker, replacing the raw
							// value.
							sEisman = String.format("%s%s", nf2.format(dataJson.getDouble("calculatedEisman")), getString(R.string.placeholder_kWh));
						} else {
							// Falling back to missing_eisman prefixes the text with "* ", so a
							// value of 840 shows as "* 840" followed by the kWh suffix.
							sEisman =  String.format("* %s%s", nf2.format(dataJson.getDouble("missing_eisman")), getString(R.string.placeholder_kWh));
						}
						tvMissingEisman.setText(sEisman);
					} else {
						tvMissingEisman.setText("");
					}
					
					//direktvermarkter
					if(!dataJson.isNull("missing_direktvermarkter")) {
						tvMissingDirektvermarkter.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_direktvermarkter")), getString(R.string.placeholder_kWh)));
						
					} else {
						tvMissingDirektvermarkter.setText("");
					}
					
					
					//maintenance
					if(!dataJson.isNull("missing_maintenance")) {
						tvMissingMaintenance.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_maintenance")), getString(R.string.placeholder_kWh)));
					} else {
						tvMissingMaintenance.setText("");
					}
					
					
					//ice
					if(!dataJson.isNull("missing_ice")) {
						tvMissingIce.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_ice")), getString(R.string.placeholder_kWh)));
					} else {
						tvMissingIce.setText("");
					}
					
					//bat
					if(!dataJson.isNull("missing_bat")) {
						tvMissingBat.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_bat")), getString(R.string.placeholder_kWh)));
					} else {
						tvMissingBat.setText("");
					}
					
					//bird
					if(!dataJson.isNull("missing_bird")) {
						tvMissingBird.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_bird")), getString(R.string.placeholder_kWh)));
					} else {
						tvMissingBird.setText("");
					}
					
					
					//net
					if(!dataJson.isNull("missing_net")) {
						tvMissingNet.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_net")), getString(R.string.placeholder_kWh)));
					} else {
						tvMissingNet.setText("");
					}
					
					//shadow
					if(!dataJson.isNull("missing_shadow")) {
						tvMissingShadow.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_shadow")), getString(R.string.placeholder_kWh)));
					} else {
						tvMissingShadow.setText("");
					}
					
					//night
					if(!dataJson.isNull("missing_night")) {
						tvMissingNight.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_night")), getString(R.string.placeholder_kWh)));
					} else {
						tvMissingNight.setText("");
					}
					
					//storm
					if(!dataJson.isNull("missing_storm")) {
						tvMissingStorm.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_storm")), getString(R.string.placeholder_kWh)));
					} else {
						tvMissingStorm.setText("");
					}
					
					//operation
					if(!dataJson.isNull("missing_operation")) {
						tvMissingOperation.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_operation")), getString(R.string.placeholder_kWh)));
					} else {
						tvMissingOperation.setText("");
					}
					
					//customer
					if(!dataJson.isNull("missing_stop_customer")) {
						tvMissingCustomer.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_stop_customer")), getString(R.string.placeholder_kWh)));
					} else {
						tvMissingCustomer.setText("");
					}
					
					//constructor
					if(!dataJson.isNull("missing_stop_constructor")) {
						tvMissingConstructor.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_stop_constructor")), getString(R.string.placeholder_kWh)));
					} else {
						tvMissingConstructor.setText("");
					}
					
					//sektor
					if(!dataJson.isNull("missing_sektor")) {
						tvMissingSektor.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_sektor")), getString(R.string.placeholder_kWh)));
					} else {
						tvMissingSektor.setText("");
					}
					
					//radar
					if(!dataJson.isNull("missing_radar")) {
						tvMissingRadar.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_radar")), getString(R.string.placeholder_kWh)));
					} else {
						tvMissingRadar.setText("");
					}
					
					//limit
					if(!dataJson.isNull("missing_limit")) {
						tvMissingLimit.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_limit")), getString(R.string.placeholder_kWh)));
					} else {
						tvMissingLimit.setText("");
					}
					
					//reduction
					if(!dataJson.isNull("missing_reduction")) {
						tvMissingReduction.setText(String.format("%s%s", nf2.format(dataJson.getDouble("missing_reduction")), getString(R.string.placeholder_kWh)));
					} else {
						tvMissingReduction.setText("");
					}
				} else {
					// Hiding the container is enough here; the individual missing-production
					// TextViews keep their layout defaults.
					linearMissing.setVisibility(View.GONE);
				}
				
				
			} catch (JSONException e) {
				// A non-numeric value for any getDouble key also lands here, so views after that
				// field keep their inflated text while earlier ones are already filled.
				e.printStackTrace();
			}
		}
		
		// The same view is returned whether parsing succeeded, failed or never ran.
		return v;
	}
}
