package app.addedit;

import android.content.DialogInterface;

import app.checklist.ChecklistFragment;
import app.documents.DocumentsFragment;

/**
 * Handles a click on one list item by index; kind picks the target fragment and which field is
 * set.
 */
public final class MultiChoiceClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final CharSequence[] itemsWetter;

    public MultiChoiceClickListener(androidx.fragment.app.Fragment fragment, CharSequence[] itemsWetter, int i) {
        this.kind = i;
        this.target = fragment;
        this.itemsWetter = itemsWetter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                final ActivitiesFragment activitiesFragment = (ActivitiesFragment) this.target;
                int i = ActivitiesFragment.DEFAULT_MODE;

                CharSequence[] itemsWetter = this.itemsWetter;
                activitiesFragment.ezeNumber = itemsWetter[which].toString();

                activitiesFragment.new ActivityLoader(activitiesFragment.adapter).load();
                break;
            case 1:
                final DocumentsFragment sectionFragment = (DocumentsFragment) this.target;

                // which must be a valid index into itemsWetter.
                CharSequence[] charSequenceArr = this.itemsWetter;
                sectionFragment.cydavoId = charSequenceArr[which].toString();
                // Picking a park resets ezeNumber to "-1" before reloading.
                sectionFragment.ezeNumber = "-1";
                sectionFragment.new DocumentLoader(sectionFragment.adapter).load();
                break;
            default:
                // Kinds other than 0 and 1 expect a ChecklistFragment.
                final ChecklistFragment showsFragment = (ChecklistFragment) this.target;

                CharSequence[] charSequenceArr2 = this.itemsWetter;
                showsFragment.ezeId = charSequenceArr2[which].toString();
                showsFragment.new ChecklistController(showsFragment.adapter).reloadFromDatabase();
        }

    }
}
