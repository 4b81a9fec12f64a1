/*
 * Copies a switch's state into the owning ChecklistItemFragment's edited field as 1 or 0 and saves
 * the item straight away, so each toggle is stored.
 */
package app.checklist;

import android.widget.CompoundButton;

public final class EditedToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ChecklistItemFragment owner;

    public EditedToggleListener(ChecklistItemFragment checklistItemFragment) {
        this.owner = checklistItemFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        owner.edited = isChecked ? 1 : 0;
        owner.saveItem();
    }
}
