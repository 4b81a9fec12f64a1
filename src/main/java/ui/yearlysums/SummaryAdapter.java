/*
 * Turns a mixed list of DataItem, HeaderItem and SubtotalItem objects into rows for a ListView.
 * getItemViewType maps each object's class to 0, 1 or 2, and getView inflates the matching layout.
 * Data rows get production, availability and a colored indicator, headers get a name, and
 * subtotals get a kWh sum. The viewType field chosen at construction only decides which data-row
 * layout is used; headers and subtotals use the same layouts in both modes. Whether the
 * availability part is visible is read from shared preferences each time a data row is bound.
 */
package ui.yearlysums;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritro.weo.R;

import common.DataItem;
import common.HeaderItem;
import common.SubtotalItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Adapter for YearlySums.
 * A viewType of 0 uses the yearly sums row layout, any other value the monthly sums row layout.
 */

public class SummaryAdapter extends BaseAdapter {
    public Context context;
    /**
     * Any element that is neither a HeaderItem nor a SubtotalItem gets view type 0 and is cast to
     * DataItem in getView, so other element types cause a ClassCastException there.
     */
    public ArrayList items;
    /**
     * German-locale formatter with at most two fraction digits, used only for availability. For
     * example, 98.456 becomes "98,46".
     */
    public NumberFormat formatter;
    public final int viewType;

    /**
     * Both branches set the same fields the same way. viewType only makes a difference later, in
     * getView.
     */
    public SummaryAdapter(Context context, ArrayList items, int viewType) {

        this.viewType = viewType;
        switch (viewType){
            case 1:
                this.formatter = NumberFormat.getInstance(Locale.GERMANY);
                this.context = context;
                this.items = items;
                this.formatter.setMaximumFractionDigits(2);
                break;
            default:
                this.formatter = NumberFormat.getInstance(Locale.GERMANY);
                this.context = context;
                this.items = items;
                this.formatter.setMaximumFractionDigits(2);
                break;
        }

    }

    /**
     * Must exceed the highest value getItemViewType returns (2), because ListView keeps one
     * recycle pool per type and only hands getView a convertView of the matching type.
     */
    public int getViewTypeCount(){
        return 3;
    }

    /**
     * Both branches map classes the same way: HeaderItem to 1, SubtotalItem to 2, anything else to
     * 0.
     */
    public int getItemViewType(int position){
        int result = 0;
        switch(this.viewType){
            default:
                if (this.getItem(position) instanceof HeaderItem){
                    result = 1;
                }
                else if(this.getItem(position) instanceof SubtotalItem){
                    result = 2;
                }
                break;
            case 1:
                if (this.getItem(position) instanceof HeaderItem){
                    result = 1;
                }
                else if(this.getItem(position) instanceof SubtotalItem){
                    result = 2;
                }
                break;
        }

        return result;
    }

    /**
     * Counts only adapter items. The fragment's footer view is not included, so its position
     * equals this count.
     */
    public int getCount() {
        int result = 0;
        switch (this.viewType){
            default:
                result = this.items.size();
                break;
            case 1:
                result = this.items.size();
                break;
        }

        return result;
    }

    /**
     * An out-of-range position throws from ArrayList.get. onItemClick compares the position
     * against getCount first.
     */
    public Object getItem(int position) {
        Object result = null;

        switch(this.viewType){
            default:
                result = this.items.get(position);
                break;
            case 1:
                result = this.items.get(position);
                break;
        }

        return result;
    }

    /**
     * Row ids are just positions, so an id does not follow its item when the list is rebuilt.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * viewType 0 uses the yearly row layout, and any other value uses the monthly one. Both
     * branches bind the same view ids the same way.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = null;

        switch(this.viewType){
            case 0:
                int type = this.getItemViewType(position);

                if(convertView == null){
                    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);

                    switch(type){
                        case 0:
                            rowView = inflater.inflate(R.layout.listview_item_jahressummen, null);
                            break;
                        case 1:
                            rowView = inflater.inflate(R.layout.listview_header_model, null);
                            break;
                        case 2:
                            rowView = inflater.inflate(R.layout.listview_footer_model, null);
                            break;
                    }
                }
                else{
                    // Reusing convertView without checking its layout works because ListView only
                    // passes back a view of the same item type.
                    rowView = convertView;
                }

                switch(type){
                    case 0:
                        DataItem dataItem = (DataItem) this.getItem(position);

                        TextView titleTV = rowView.findViewById(R.id.title);
                        TextView subTitleTV = rowView.findViewById(R.id.eza_name);
                        TextView productionTV = rowView.findViewById(R.id.production);
                        TextView availabilityTV = rowView.findViewById(R.id.availability);
                        ImageView availabilityIndicator = rowView.findViewById(R.id.indiavailability);
                        FrameLayout availabilityContainer = rowView.findViewById(R.id.frame_availability);


                        titleTV.setText(dataItem.title);
                        subTitleTV.setText(dataItem.ezaName);
                        // Availability is always formatted in German style with a " %" suffix. A
                        // missing value stored as -1 shows as "-1 %".
                        availabilityTV.setText(this.formatter.format(dataItem.availability.doubleValue()) + " %");

                        // Production uses the device locale, unlike availability, so decimal and
                        // grouping marks can differ between the two fields.
                        productionTV.setText(NumberFormat.getInstance(Locale.getDefault()).format(dataItem.production)+" kWh");


                        SharedPreferences preferences = this.context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE);
                        String admin = preferences.getString("com.norritro.admin","");
                        // The availability part needs admin set to "true" or "67" as an exact
                        // entry in the comma-separated options. For example, "5,67" matches, but
                        // "167" does not.
                        String options = Arrays.asList(context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).getString("com.norritro.options","").split(",")).contains("67") ? "true" : "false";

                        if(admin.equals("true") || options.equals("true")){
                            availabilityContainer.setVisibility(View.VISIBLE);
                            // For example, 98.5 gets green, exactly 97 gets red and -1 gets white.
                            // Any other value up to 97 also gets red.
                            if(dataItem.availability > 97){
                                availabilityIndicator.setBackgroundResource(R.color.green);
                            }
                            else if (dataItem.availability == -1){
                                availabilityIndicator.setBackgroundResource(R.color.white);
                            }
                            else{
                                availabilityIndicator.setBackgroundResource(R.color.red);
                            }
                        }
                        else{
                            // GONE also removes the container's space, so the row shrinks for
                            // users without the permission.
                            availabilityContainer.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        HeaderItem headerItem = (HeaderItem)this.getItem(position);
                        TextView title = rowView.findViewById(R.id.lv_header_title);
                        title.setText(headerItem.title);
                        break;
                    case 2:
                        // Type 2 is only assigned to SubtotalItem, so this check passes for every
                        // row that reaches this case.
                        if(this.getItem(position) instanceof SubtotalItem){
                            SubtotalItem totalItem = (SubtotalItem) this.getItem(position);
                            TextView footerText = rowView.findViewById(R.id.footer_eza_sum);

                            String subText = NumberFormat.getInstance(Locale.getDefault()).format(totalItem.sum);
                            footerText.setText(subText + " kWh");

                        }
                        break;
                }
                break;
            // Every viewType other than 0 lands here, which differs from case 0 only in the
            // data-row layout.
            default:
                int itemType = this.getItemViewType(position);

                if(convertView == null){
                    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    switch(itemType){
                        case 0:
                            // The monthly layout must contain the same view ids as the yearly one,
                            // or findViewById returns null in the binding below.
                            rowView = inflater.inflate(R.layout.listview_item_monatssummen, null);
                            break;
                        case 1:
                            rowView = inflater.inflate(R.layout.listview_header_model, null);
                            break;
                        case 2:
                            rowView = inflater.inflate(R.layout.listview_footer_model, null);
                            break;
                    }
                }
                else{
                    rowView = convertView;
                }

                switch(itemType){
                    case 0:
                        DataItem dataItem = (DataItem) this.getItem(position);

                        TextView titleTV = rowView.findViewById(R.id.title);
                        TextView subTitleTV = rowView.findViewById(R.id.eza_name);
                        TextView productionTV = rowView.findViewById(R.id.production);
                        TextView availabilityTV = rowView.findViewById(R.id.availability);
                        ImageView availabilityIndicator = rowView.findViewById(R.id.indiavailability);
                        FrameLayout availabilityContainer = rowView.findViewById(R.id.frame_availability);

                        titleTV.setText(dataItem.title);
                        subTitleTV.setText(dataItem.ezaName);
                        availabilityTV.setText(this.formatter.format(dataItem.availability.doubleValue()) + " %");

                        productionTV.setText(NumberFormat.getInstance(Locale.getDefault()).format(dataItem.production)+" kWh");


                        SharedPreferences preferences = this.context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE);
                        String admin = preferences.getString("com.norritro.admin","");
                        String options = Arrays.asList(context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).getString("com.norritro.options","").split(",")).contains("67") ? "true" : "false";

                        if(admin.equals("true") || options.equals("true")){
                            availabilityContainer.setVisibility(View.VISIBLE);
                            if(dataItem.availability > 97){
                                availabilityIndicator.setBackgroundResource(R.color.green);
                            }
                            else if (dataItem.availability == -1){
                                availabilityIndicator.setBackgroundResource(R.color.white);
                            }
                            else{
                                availabilityIndicator.setBackgroundResource(R.color.red);
                            }
                        }
                        else{
                            availabilityContainer.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        HeaderItem headerItem = (HeaderItem)this.getItem(position);
                        TextView title = rowView.findViewById(R.id.lv_header_title);
                        title.setText(headerItem.title);
                        break;
                    case 2:
                        if(this.getItem(position) instanceof SubtotalItem){
                            SubtotalItem totalItem = (SubtotalItem) this.getItem(position);
                            TextView footerText = rowView.findViewById(R.id.footer_eza_sum);

                            String subText = NumberFormat.getInstance(Locale.getDefault()).format(totalItem.sum);
                            footerText.setText(subText + " kWh");

                        }
                        break;
                }
                break;
        }

        return rowView;
    }
}
