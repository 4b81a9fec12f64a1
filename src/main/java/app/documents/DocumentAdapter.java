/*
 * Binds Document objects to list rows showing a preview image, the name and the title. Rows are
 * recycled through the ViewHolder stored in each view's tag, so findViewById runs only when a row
 * is first inflated. The preview is a fixed icon per document type, a thumbnail loaded over the
 * network for types 4 to 9 and 14, and left unchanged for any other type.
 */
package app.documents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritro.weo.R;

import java.util.ArrayList;

import api.ApiClient;
import com.squareup.picasso.Picasso;

public class DocumentAdapter extends ArrayAdapter<Document> {

    /**
     * Resource id 0 is enough because getView inflates its own layout; the list passed in becomes
     * the adapter's backing list.
     */
    public DocumentAdapter(Context context, ArrayList<Document> documents) {
        super(context, 0, documents);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Document document = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // First use of a row: inflate it and cache its child views in the tag; later calls for a
        // recycled row reuse them.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.listview_item_documents, parent, false);
            viewHolder.preview = convertView.findViewById(R.id.preview);
            viewHolder.ezaEze = convertView.findViewById(R.id.eza_eze);
            viewHolder.title = convertView.findViewById(R.id.title);
            result=convertView;
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }
        // Populate the data into the template view using the data object
        if (document != null) {
            // A recycled row keeps its previous image for types without a case here, since the
            // default branch sets nothing.
            switch (document.type) {
                case 1:
                    viewHolder.preview.setImageResource(R.drawable.icon_exe);
                break;
                case 2:
                    viewHolder.preview.setImageResource(R.drawable.icon_txt);
                break;
                case 3:
                    viewHolder.preview.setImageResource(R.drawable.icon_zip);
                break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 14:
                    // The thumbnail path is built from the document id and the filename with a
                    // thumb_ prefix; spaces become %20 so filenames containing spaces still form a
                    // valid URL.
                    Picasso.get().load((ApiClient.origin() + "/we/portal/temp/documents/" + document.id + "/thumb_" + document.filename + "").replaceAll(" ", "%20")).into(viewHolder.preview, null);
                break;
                case 10:
                    viewHolder.preview.setImageResource(R.drawable.icon_rtf);

                break;
                case 11:
                    viewHolder.preview.setImageResource(R.drawable.icon_wav);
                break;
                case 12:
                    viewHolder.preview.setImageResource(R.drawable.icon_htm);
                break;
                case 13:
                    viewHolder.preview.setImageResource(R.drawable.icon_html);
                break;
                case 15:
                    viewHolder.preview.setImageResource(R.drawable.icon_avi);
                break;
                case 16:
                    viewHolder.preview.setImageResource(R.drawable.icon_mpg);
                break;
                case 17:
                    viewHolder.preview.setImageResource(R.drawable.icon_pdf);
                break;
                case 18:
                    viewHolder.preview.setImageResource(R.drawable.icon_ps);
                break;
                case 19:
                    viewHolder.preview.setImageResource(R.drawable.icon_xls);
                break;
                case 20:
                    viewHolder.preview.setImageResource(R.drawable.icon_doc);
                break;
                case 21:
                    viewHolder.preview.setImageResource(R.drawable.icon_ppt);
                break;
                case 22:
                    viewHolder.preview.setImageResource(R.drawable.icon_mp3);
                break;
                case 23:
                    viewHolder.preview.setImageResource(R.drawable.icon_csv);

                    break;
                case 24:
                    viewHolder.preview.setImageResource(R.drawable.icon_msg);
                    break;
                case 25:
                    viewHolder.preview.setImageResource(R.drawable.icon_xlsx);
                    break;
                case 26:
                    viewHolder.preview.setImageResource(R.drawable.icon_xltx);
                    break;
                default:
            }

            // Set for every non-null document, overwriting text left over from a recycled row.
            viewHolder.ezaEze.setText(document.name);
            viewHolder.title.setText(document.documentTitle);
        }
        // Return the completed view to render on screen
        return result;
    }

    /**
     * Cache of one row's child views, kept in the row's tag.
     */
    public static class ViewHolder {
        public ImageView preview;
        public TextView ezaEze;
        public TextView title;

        public ViewHolder() {}
    }
}
