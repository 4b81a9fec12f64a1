package common;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter over SpinnerItems; items keeps them so a selected position maps to its id.
 */
public class ItemAdapter extends ArrayAdapter<SpinnerItem> {
    public final SpinnerItem[] items;

    public ItemAdapter(Context context, int resource, SpinnerItem[] items) {
        super(context, resource, items);
        this.items = items;
    }
}
