/*
 * Binds ReportItem records to list rows, showing place, title, a formatted date and either a
 * status icon or a download button for each row. Rows are reused through a ViewHolder kept in the
 * view's tag. A download tap swaps the button for a progress bar and sends a request for that
 * checklist. The request is handled by ChecklistDownloadHandler, using the fragment reached
 * through listener.
 */
package app.checklist;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norritro.weo.R;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import api.ApiClient;

/**
 * Adapter for updating the UI components.
 */
public class ChecklistAdapter extends ArrayAdapter<ReportItem> {

    /**
     * Empty interface; the download click casts the listener to ChecklistFragment, so any other
     * implementation fails that cast.
     */
    public interface ChecklistListener {}

    public ChecklistListener listener;


    public ChecklistAdapter(Context context, ArrayList<ReportItem> requests) {

        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, requests);
    }

    /* View-Holder Pattern */
    public static class ViewHolder {
        public ImageView   editedIcon;
        public TextView    ezaEzeView;
        public TextView    terminView;
        public TextView    titleView;
        public Button      downloadButton;
        public ProgressBar progressBar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View listItem;
        final ViewHolder finalHolder;
        final ReportItem item = getItem(position);

        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are looked up once and stored as the tag.
        if (convertView == null) {

            finalHolder = new ViewHolder();

            // inflate!
            listItem =
                    LayoutInflater.from(getContext()).inflate(
                            R.layout.listview_item_pruefberichte, parent, false);

            // Instantiate ViewHolder
            finalHolder.ezaEzeView    = listItem.findViewById(R.id.eza_eze);
            finalHolder.terminView    = listItem.findViewById(R.id.termin);
            finalHolder.titleView     = listItem.findViewById(R.id.title);

            finalHolder.progressBar   = listItem.findViewById(R.id.icon_progress);
            finalHolder.downloadButton = listItem.findViewById(R.id.btn_download);

            finalHolder.editedIcon    = listItem.findViewById(R.id.icon_edited);

            /* Reset visibilities */
            finalHolder.downloadButton.setVisibility(View.VISIBLE);
            finalHolder.progressBar.setVisibility(View.INVISIBLE);

            /* Save view for later-use */
            listItem.setTag(finalHolder);

        } else {
            // View already saved, recycle if possible...

            listItem = convertView;

            // A reused row brings back the holder stored when it was first inflated.
            finalHolder = (ViewHolder) listItem.getTag();
        }
        // The listener is set on every bind because the lambda captures this position's item and
        // holder; otherwise a reused row would download the item it showed before.
        finalHolder.downloadButton.setOnClickListener(v -> {
            if (ChecklistAdapter.this.listener != null) {

                // The button is hidden and the progress bar shown before the request is sent. On
                // later binds the status branches below reset both.
                finalHolder.downloadButton.setVisibility(View.INVISIBLE);
                finalHolder.progressBar.setVisibility(View.VISIBLE);

                /* Request the checklist from the server */
                ChecklistFragment fragment = (ChecklistFragment) listener;
                Integer checklistId = item.id;
                RequestParams params = new RequestParams();
                // The request carries action 17 and the item's id, and the handler gets the same
                // id.
                params.put("action", 17);
                params.put("checklist_id", checklistId);
                ApiClient.request(fragment.context, "", params,
                        new ChecklistDownloadHandler(fragment, checklistId));
            }
        });

        // getItem can return null; then only the click listener is set and the row keeps its
        // previous contents.
        if (item != null) {

            finalHolder.ezaEzeView.setText(item.location);
            finalHolder.titleView.setText(item.title);

            Log.d("debug2", item.toString());

            // Dates arrive as yyyy-MM-dd'T'HH:mm:ss and are shown as dd.MM.yyyy. Text that does
            // not parse leaves terminView as it was, and the exception is only printed.
            if (item.date!=null) {
                SimpleDateFormat dateParser = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY
                );
                SimpleDateFormat dateFormatter = new SimpleDateFormat(
                        "dd.MM.yyyy", Locale.getDefault()
                );
                /* Parse date */
                try {
                    /* Parse from server-formatting */
                    Date date = dateParser.parse(item.date);

                    /* Format date to normal text */
                    String terminText = dateFormatter.format(date);
                    finalHolder.terminView.setText(terminText);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // done 1 overrides the other flags: the checked icon is shown, with no button and no
            // progress bar.
            if (item.done == 1) {
                /* If it's already finished and done, show ready-icon */
                finalHolder.editedIcon.setVisibility(View.VISIBLE);
                finalHolder.downloadButton.setVisibility(View.INVISIBLE);
                finalHolder.progressBar.setVisibility(View.INVISIBLE);

                finalHolder.editedIcon.setImageResource(R.drawable.icon_checked);
            } else {
                /* Checklist isn't done, check downloaded-state */
                if (item.downloaded == 0) {
                    /* Not downloaded yet, offer download */
                    finalHolder.downloadButton.setVisibility(View.VISIBLE);
                    finalHolder.progressBar.setVisibility(View.INVISIBLE);
                    finalHolder.editedIcon.setVisibility(View.INVISIBLE);
                } else {
                    finalHolder.editedIcon.setVisibility(View.VISIBLE);
                    finalHolder.downloadButton.setVisibility(View.INVISIBLE);
                    finalHolder.progressBar.setVisibility(View.INVISIBLE);

                    // A downloaded item shows its state as an icon: not edited, edited, or the
                    // checked icon for done values other than 0 and 1.
                    if (item.done == 0) {
                        if (item.edited == 0) {
                            finalHolder.editedIcon.setImageResource(R.drawable.icon_nocheck);
                        } else {
                            finalHolder.editedIcon.setImageResource(R.drawable.icon_edit);
                        }
                    } else {
                        finalHolder.editedIcon.setImageResource(R.drawable.icon_checked);
                    }
                }
            }
        }
        // Return the whole view!
        return listItem;
    }




}
