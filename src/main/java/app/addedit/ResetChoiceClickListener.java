package app.addedit;

import android.content.DialogInterface;

import app.checklist.ChecklistFragment;
import app.documents.DocumentsFragment;

/**
 * Dialog button handler; kind picks the target fragment type and which fields go back to "-1".
 */
public final class ResetChoiceClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ResetChoiceClickListener(androidx.fragment.app.Fragment fragment, int i) {
        this.kind = i;
        this.target = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                final ActivitiesFragment activitiesFragment = (ActivitiesFragment) this.target;
                int i = ActivitiesFragment.DEFAULT_MODE;
                break;
            case 1:
                final DocumentsFragment sectionFragment = (DocumentsFragment) this.target;
                sectionFragment.cydavoId = "-1";
                sectionFragment.ezeNumber = "-1";
                break;
            default:
                // Any kind other than 0 or 1 expects a ChecklistFragment; another target fails the
                // cast.
                final ChecklistFragment showsFragment = (ChecklistFragment) this.target;
                showsFragment.ezeId = "-1";
        }
    }
}
