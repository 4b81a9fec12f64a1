/*
 * Stores the park id at the chosen spinner position as the fragment's cydavoId, hides the keyboard
 * and reloads the units for that park.
 */
package app.addedit;

import android.view.View;
import android.widget.AdapterView;

public class ParkSelectListener implements AdapterView.OnItemSelectedListener {

        public final AddEditActivityFragment fragment;

        public ParkSelectListener(AddEditActivityFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // parkIds must line up with the spinner entries position by position.
            this.fragment.cydavoId = this.fragment.parkIds.get(position);

            AddEditActivityFragment.hideKeyboard(this.fragment.context);
            // Runs only after cydavoId has been updated.
            this.fragment.loadUnits();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
