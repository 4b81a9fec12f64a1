/*
 * Item-click handler that stores the tapped entry of values on the target fragment and reloads it.
 * Kind 0 sets an ActivitiesFragment's cydavoId, and any other kind sets a DocumentsFragment's
 * ezeNumber.
 */
package app.addedit;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import app.documents.DocumentsFragment;

public final class SingleChoiceClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final CharSequence[] values;

    public SingleChoiceClickListener(Fragment target, CharSequence[] values, int kind) {
        this.kind = kind;
        this.target = target;
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                final ActivitiesFragment activitiesFragment = (ActivitiesFragment) this.target;
                // which indexes values, so the array must match the dialog's item list.
                activitiesFragment.cydavoId = values[which].toString();
                // The loader is built after the field is set, so it reads the new id.
                activitiesFragment.new ActivityLoader(activitiesFragment.adapter).load();
                break;
            default:
                final DocumentsFragment documentsFragment = (DocumentsFragment) this.target;
                // Only the document number changes here; the fragment's cydavoId is kept as it
                // was.
                documentsFragment.ezeNumber = values[which].toString();
                documentsFragment.new DocumentLoader(documentsFragment.adapter).load();
        }

    }
}
