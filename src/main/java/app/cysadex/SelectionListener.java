/*
 * Applies a tapped EZA or EZE choice to the fragment's filters and reloads the list. items runs
 * parallel to the dialog titles, so which picks the value. Kind 0 sets only ezeNumber; any other
 * kind sets cydavoId and resets ezeNumber to "-1", so an earlier EZE choice does not carry over.
 */
package app.cysadex;

import android.content.DialogInterface;

import java.util.Objects;

public final class SelectionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final CysaDexListFragment fragment;
    public final CharSequence[] items;

    public SelectionListener(CysaDexListFragment cysaDexListFragment, CharSequence[] values, int kind) {
        this.kind = kind;
        this.fragment = cysaDexListFragment;
        this.items = values;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch(kind) {
            case 0: {
                Objects.requireNonNull(fragment);
                fragment.ezeNumber = items[which].toString();
                // fragment.new binds the inner LogbookLoader to this fragment, so it reads the
                // filters just written.
                fragment.new LogbookLoader(fragment.adapter).load();
                break;
            }
            default: {
                Objects.requireNonNull(fragment);
                fragment.cydavoId = items[which].toString();
                fragment.ezeNumber = "-1";
                fragment.new LogbookLoader(fragment.adapter).load();
                break;
            }
        }
    }
}
