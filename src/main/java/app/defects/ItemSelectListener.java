/*
 * Item listener for the filter dialogs that stores the chosen id on the fragment and then starts a
 * new FailureLoader so the list is reloaded with that filter.
 */
package app.defects;

import android.content.DialogInterface;

public final class ItemSelectListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final FailureTrackingFragment fragment;
    public final CharSequence[] values;

    public ItemSelectListener(FailureTrackingFragment fragment, CharSequence[] values, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // which is the tapped dialog position, so values must be the id array built in the
                // same order as the names shown in the dialog.
                fragment.cydavoId = values[which].toString();
                // Choosing a cydavo also resets the number filter, so the reload filters by
                // cydavo alone.
                fragment.number = "-1";
                fragment.new FailureLoader(fragment.adapter).loadFailures();
                break;
            default:
                fragment.number = values[which].toString();
                fragment.new FailureLoader(fragment.adapter).loadFailures();
                break;
        }

    }
}
