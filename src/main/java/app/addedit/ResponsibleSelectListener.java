/*
 * Records which responsible the user picked in the add/edit fragment as either a contact id or a
 * company id. The two are exclusive: setting one resets the other to "-1".
 */
package app.addedit;

import android.view.View;
import android.widget.AdapterView;

public class ResponsibleSelectListener implements AdapterView.OnItemSelectedListener {

        public final AddEditActivityFragment fragment;

        public ResponsibleSelectListener(AddEditActivityFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // position indexes responsibleTypes and responsibleIds in parallel. A "-1" entry
            // leaves both contactId and companyId unchanged.
            if(!this.fragment.responsibleTypes.get(position).equals("-1")) {
                // For example, type "contact" with id "12" gives contactId "12" and companyId
                // "-1". Any other type except "-1" fills companyId instead.
                if(this.fragment.responsibleTypes.get(position).equals("contact")) {
                    this.fragment.contactId = this.fragment.responsibleIds.get(position);
                    this.fragment.companyId = "-1";
                } else {
                    this.fragment.companyId = this.fragment.responsibleIds.get(position);
                    this.fragment.contactId = "-1";
                }
            }

            AddEditActivityFragment.hideKeyboard(this.fragment.context);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
