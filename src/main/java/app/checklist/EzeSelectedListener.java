/*
 * Handles a spinner selection by taking the item at the selected index from the owner's
 * responsibleAdapter, storing its id as text in responsibleId and saving the item. A null entry at
 * that index is ignored, and so is clearing the selection.
 */
package app.checklist;

import android.view.View;
import android.widget.AdapterView;

import common.SpinnerItem;

public class EzeSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ChecklistItemFragment owner;

    public EzeSelectedListener(ChecklistItemFragment checklistItemFragment) {
        this.owner = checklistItemFragment;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        SpinnerItem spinnerItem = owner.responsibleAdapter.items[position];
        if (spinnerItem != null) {
            owner.responsibleId = String.valueOf(spinnerItem.id);
            owner.saveItem();
        }
    }
}
