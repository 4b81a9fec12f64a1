/*
 * Dialog handler that clears filter choices by writing "-1" into the target fragment's fields,
 * chosen by kind; it starts no reload. Kind 1 clears both ids of a DocumentsFragment. Kind 0
 * changes no field, and any other kind clears a ChecklistFragment's ezeId.
 */
package app.addedit;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import app.checklist.ChecklistFragment;
import app.documents.DocumentsFragment;

public final class ResetChoiceClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ResetChoiceClickListener(Fragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // The cast still throws ClassCastException if target is not an ActivitiesFragment.
                final ActivitiesFragment activitiesFragment = (ActivitiesFragment) this.target;
                break;
            case 1:
                final DocumentsFragment documentsFragment = (DocumentsFragment) this.target;
                // Both document filters are cleared together, which matches the multi-choice
                // listener that resets ezeNumber whenever cydavoId changes.
                documentsFragment.cydavoId = "-1";
                documentsFragment.ezeNumber = "-1";
                break;
            default:
                final ChecklistFragment checklistFragment = (ChecklistFragment) this.target;
                checklistFragment.ezeId = "-1";
        }
    }
}
