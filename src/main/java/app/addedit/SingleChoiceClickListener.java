package app.addedit;

import android.content.DialogInterface;

import app.documents.DocumentsFragment;

/**
 * Single-choice handler: stores the picked item's text and reloads the matching fragment.
 */
public final class SingleChoiceClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final CharSequence[] itemsTemperatur;

    public SingleChoiceClickListener(androidx.fragment.app.Fragment fragment, CharSequence[] itemsTemperatur, int i) {
        this.kind = i;
        this.target = fragment;
        this.itemsTemperatur = itemsTemperatur;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                final ActivitiesFragment activitiesFragment = (ActivitiesFragment) this.target;
                int i = ActivitiesFragment.DEFAULT_MODE;

                CharSequence[] itemsTemperatur = this.itemsTemperatur;
                // which indexes itemsTemperatur, so the array must match the dialog's item list.
                activitiesFragment.cydavoId = itemsTemperatur[which].toString();
                activitiesFragment.new ActivityLoader(activitiesFragment.adapter).load();
                break;
            // Any kind other than 0 expects a DocumentsFragment.
            default:
                final DocumentsFragment sectionFragment = (DocumentsFragment) this.target;

                CharSequence[] charSequenceArr = this.itemsTemperatur;
                sectionFragment.ezeNumber = charSequenceArr[which].toString();
                sectionFragment.new DocumentLoader(sectionFragment.adapter).load();
        }

    }
}
