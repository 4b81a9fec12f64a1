/*
 * Fills the service name and phone fields of the add/edit fragment from the responsible chosen in
 * a spinner. It reads the fragment's parallel lists at the selected position. When the selection
 * is cleared, both fields are emptied.
 */
package app.addedit;

import android.view.View;
import android.widget.AdapterView;

public class MonteurSelectListener implements AdapterView.OnItemSelectedListener {

        public final AddEditActivityFragment fragment;

        public MonteurSelectListener(AddEditActivityFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // A "-1" in responsibleTypes at this position leaves both fields as they are. The same
            // position indexes responsibleNames and responsiblePhones, so all three lists must line
            // up.
            if (!this.fragment.responsibleTypes.get(position).equals("-1")) {
                this.fragment.serviceNameEdit.setText(this.fragment.responsibleNames.get(position));

                // A phone of "-1" clears the phone field instead of showing -1. The name from the
                // same position is still filled in.
                if (!this.fragment.responsiblePhones.get(position).equals("-1")) {
                    this.fragment.servicePhoneEdit.setText(this.fragment.responsiblePhones.get(position));
                } else {
                    this.fragment.servicePhoneEdit.setText("");
                }
            }
            // The keyboard is hidden on every selection, including "-1" entries that change
            // nothing.
            AddEditActivityFragment.hideKeyboard(this.fragment.context);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            this.fragment.serviceNameEdit.setText("");
            this.fragment.servicePhoneEdit.setText("");
        }
    }
