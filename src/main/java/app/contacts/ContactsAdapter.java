package app.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norritro.weo.R;

import java.util.ArrayList;

/**
 * Inflates rows from a fixed layout, so the resource id passed to the super constructor is 0.
 */
public class ContactsAdapter extends ArrayAdapter<Contact> {

    public ContactsAdapter(Context context, ArrayList<Contact> contacts) {
        super(context, 0, contacts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Contact indexContact = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // Rows are recycled; the holder stored in the tag spares a findViewById lookup on every
        // bind.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.listview_item_contactscompany, parent, false);
            viewHolder.nameView = convertView.findViewById(R.id.name);
            viewHolder.companyView = convertView.findViewById(R.id.company_name);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        // Populate the data into the template view using the data object
        if(indexContact != null){
            viewHolder.nameView.setText(indexContact.name);
            // companyName is null when Contact's parsing failed early; no company is shown then.
            if(indexContact.companyName != null && !indexContact.companyName.equals(""))
                viewHolder.companyView.setText(indexContact.companyName);
            else
                viewHolder.companyView.setText("");

        }
        // Return the completed view to render on screen
        return result;
    }

    public static class ViewHolder {
        public TextView nameView;
        public TextView companyView;
    }
}
