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

            // A "-1" in responsibleIds at this position leaves both fields as they are. The same
            // position indexes unusedList and monteurIds, so all three lists must line up.
            if (!this.fragment.responsibleIds.get(position).equals("-1")) {
                this.fragment.serviceNameEdit.setText(this.fragment.unusedList.get(position));

                // A "-1" phone entry clears the field instead of showing the marker.
                if (!this.fragment.monteurIds.get(position).equals("-1")) {
                    this.fragment.servicePhoneEdit.setText(this.fragment.monteurIds.get(position));
                } else {
                    this.fragment.servicePhoneEdit.setText("");
                }
            }
            AddEditActivityFragment.hideKeyboard(this.fragment.context);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // With nothing selected, both fields are emptied.
            this.fragment.serviceNameEdit.setText("");
            this.fragment.servicePhoneEdit.setText("");
        }
    };
