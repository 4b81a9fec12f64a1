/*
 * Holds one document read from a server JSON object, with fallbacks for null keys: type -1, empty
 * filename, id "-1", title "Dokumente". The display name is "eza_name | eze_name" when eze_name is
 * set, else eza_name, else uw_name, else "Unbekannt".
 */
package app.documents;

import org.json.JSONException;
import org.json.JSONObject;

public class Document {
    public String id;
    public String filename;
    public String name;
    public int type;
    public String documentTitle;

    public Document(JSONObject jsonDocument) {
        try {
            type = jsonDocument.isNull("document_type") ? -1 : jsonDocument.getInt("document_type");
            filename = jsonDocument.isNull("filename") ? "" : jsonDocument.getString("filename");
            id = jsonDocument.isNull("id") ? "-1" : jsonDocument.getString("id");
            name = jsonDocument.isNull("eze_name") ? (jsonDocument.isNull("eza_name") ? (jsonDocument.isNull("uw_name") ? "Unbekannt" : jsonDocument.getString("uw_name")) : jsonDocument.getString("eza_name")) : jsonDocument.getString("eza_name") + " | " + jsonDocument.getString("eze_name");
            documentTitle = jsonDocument.isNull("title") ? "Dokumente" : jsonDocument.getString("title") ;

        } catch (JSONException e) {
            // On a parse error, fields set before it keep their values and the rest stay null or
            // 0.
            e.printStackTrace();
        }
    }
}
