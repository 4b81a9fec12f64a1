package app.cysadex;

import android.content.DialogInterface;

import java.util.Objects;

public final class SelectionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final CysaDexListFragment fragment;
    public final CharSequence[] items;

    /**
     * values must be parallel to the titles shown in the dialog, because the clicked item index
     * selects the value.
     */
    public SelectionListener(CysaDexListFragment cysaDexListFragment, CharSequence[] values, int kind) {
        this.kind = kind;
        this.fragment = cysaDexListFragment;
        this.items = values;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int buttonId) {
        switch(kind) {
            case 0: {
                CysaDexListFragment fragment = this.fragment;
                CharSequence[] values = this.items;
                int defaultIndex = CysaDexListFragment.defaultIndex;
                Objects.requireNonNull(fragment);
                // Kind 0 picks an EZE within the current park and reloads at once.
                fragment.ezeNumber = values[buttonId].toString();
                fragment.new LogbookLoader(fragment.adapter).load();
                break;
            }
            default: {
                CysaDexListFragment fragment2 = this.fragment;
                CharSequence[] values2 = this.items;
                int defaultIndex = CysaDexListFragment.defaultIndex;
                Objects.requireNonNull(fragment2);
                fragment2.cydavoId = values2[buttonId].toString();
                // A new park drops the EZE, since the old number belongs to the previous park.
                fragment2.ezeNumber = "-1";
                fragment2.new LogbookLoader(fragment2.adapter).load();
                break;
            }
        }
    }
}
