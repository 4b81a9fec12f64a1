/*
 * Item-click handler that copies the tapped entry of values into a filter field of the target
 * fragment, chosen by kind, and then starts that fragment's reload. Kind 0 sets an
 * ActivitiesFragment's ezeNumber. Kind 1 sets a DocumentsFragment's cydavoId and puts "-1" back
 * into its ezeNumber. Any other kind sets a ChecklistFragment's ezeId.
 */
package app.addedit;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import app.checklist.ChecklistFragment;
import app.documents.DocumentsFragment;

public final class MultiChoiceClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final CharSequence[] values;

    public MultiChoiceClickListener(Fragment target, CharSequence[] values, int kind) {
        this.kind = kind;
        this.target = target;
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                final ActivitiesFragment activitiesFragment = (ActivitiesFragment) this.target;
                // which is the index of the tapped item, so values must list the dialog's items in
                // the same order.
                activitiesFragment.ezeNumber = values[which].toString();

                activitiesFragment.new ActivityLoader(activitiesFragment.adapter).load();
                break;
            case 1:
                final DocumentsFragment documentsFragment = (DocumentsFragment) this.target;

                // which must be a valid index into values.
                documentsFragment.cydavoId = values[which].toString();
                // Clears the dependent document number so the reload is not narrowed by a number
                // chosen under the previous id.
                documentsFragment.ezeNumber = "-1";
                documentsFragment.new DocumentLoader(documentsFragment.adapter).load();
                break;
            default:
                final ChecklistFragment checklistFragment = (ChecklistFragment) this.target;
                checklistFragment.ezeId = values[which].toString();
                // The reload reads ezeId, so it runs only after the field is set.
                checklistFragment.new ChecklistController(checklistFragment.adapter).reloadFromDatabase();
        }

    }
}
