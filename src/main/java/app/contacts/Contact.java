/*
 * Reads a contact JSON object's name and company name for list rows; a missing company_name
 * becomes an empty string.
 */
package app.contacts;

import org.json.JSONException;
import org.json.JSONObject;

public class Contact {
    public String name;
    public String companyName;

    public Contact(JSONObject contact){
        try {
            // These values are read but not kept; a missing or mistyped key throws, which skips
            // the lines below and leaves name null.
            if(contact.has("contact_id")){
                contact.getInt("contact_id");
            }
            contact.getString("entrytype");
            if(!contact.has("company_name")){
                companyName = "";
            }else{
                companyName = contact.getString("company_name");
            }

            name = contact.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
