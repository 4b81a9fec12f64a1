/*
 * Fills a detail screen from one JSON row passed as the "dataString" argument. A non-null
 * contact_name selects the person layout, which uses the contacts menu title, the name and
 * company, and the business phone, mobile and email keys. Otherwise the row is treated as a
 * company: its company_name goes into the name field and the plain phone and email keys are used.
 * Address fields are filled the same way in both cases. Any JSON error is printed, and the view is
 * still returned with whatever was filled so far.
 */
package app.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetailFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_contactscompany_detail, container, false);

        TextView name = rootView.findViewById(R.id.name);
        TextView company_name = rootView.findViewById(R.id.company_name);
        TextView phone_business = rootView.findViewById(R.id.phone_business);
        TextView mobile_business = rootView.findViewById(R.id.mobile_business);
        TextView email_business = rootView.findViewById(R.id.email_business);
        TextView street = rootView.findViewById(R.id.street);
        TextView plz = rootView.findViewById(R.id.plz);
        TextView city = rootView.findViewById(R.id.city);

        // With no arguments the string stays empty; parsing it throws, so every field keeps its
        // inflated text.
        JSONObject contact = null;
        String contactString = "";
        try {
            if (getArguments() != null) {
                contactString = getArguments().getString("dataString");
            }
            contact = new JSONObject(contactString);
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // selects the company branch.
            if(!contact.isNull("contact_name")){
                Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(requireActivity().getString(R.string.menu_contacts) + " Detail");
                if(!contact.isNull("name")){
                    name.setText(contact.getString("name"));
                    // The company line is filled only when a name exists as well.
                    if(!contact.isNull("company_name"))
                        company_name.setText(contact.getString("company_name"));
                }
                if(!contact.isNull("phone_business"))
                    phone_business.setText(contact.getString("phone_business"));
                if(!contact.isNull("email_business"))
                    email_business.setText(contact.getString("email_business"));
                if(!contact.isNull("mobile_business"))
                    mobile_business.setText(contact.getString("mobile_business"));

            }else{
                Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(requireActivity().getString(R.string.company) + " Detail");
                // In a company row the company name takes the main name field, and the mobile
                // field is left untouched.
                if(!contact.isNull("company_name")){
                    name.setText(contact.getString("company_name"));
                }
                if(!contact.isNull("phone"))
                    phone_business.setText(contact.getString("phone"));
                if(!contact.isNull("email"))
                    email_business.setText(contact.getString("email"));
            }

            // These address keys are shared by both row types.
            if(!contact.isNull("city"))
                city.setText(contact.getString("city"));
            if(!contact.isNull("postalcode"))
                plz.setText(contact.getString("postalcode"));
            if(!contact.isNull("street"))
                street.setText(contact.getString("street"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootView;
    }
}
