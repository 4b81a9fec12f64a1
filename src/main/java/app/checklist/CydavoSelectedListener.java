/*
 * Handles a spinner selection by taking the item at the selected index from the owner's
 * priorityAdapter, storing its id as text in priority and saving the item. A null entry at that
 * index is ignored, and so is clearing the selection.
 */
package app.checklist;

import android.view.View;
import android.widget.AdapterView;

import common.SpinnerItem;

public class CydavoSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ChecklistItemFragment owner;

    public CydavoSelectedListener(ChecklistItemFragment checklistItemFragment) {
        this.owner = checklistItemFragment;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        SpinnerItem spinnerItem = owner.priorityAdapter.items[position];
        if (spinnerItem != null) {
            owner.priority = String.valueOf(spinnerItem.id);
            owner.saveItem();
        }
    }
}
