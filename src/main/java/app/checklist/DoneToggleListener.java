/*
 * Applies a done switch to the owning ChecklistItemFragment. Checked sets resultId to 1 and
 * restores priorityValue and responsibleValue; unchecked sets resultId to 0, priority 5 and
 * responsible -1.
 */
package app.checklist;

import android.widget.CompoundButton;

public final class DoneToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ChecklistItemFragment owner;

    public DoneToggleListener(ChecklistItemFragment checklistItemFragment) {
        this.owner = checklistItemFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int responsible = -1;
        if (isChecked) {
            owner.resultId = 1;
            owner.selectPriority(owner.priorityValue);
            responsible = owner.responsibleValue;
        } else {
            owner.resultId = 0;
            owner.selectPriority(5);
        }
        // Both branches reach this point, so the selections are set before saveItem stores the
        // item.
        owner.selectResponsible(responsible);
        owner.saveItem();
    }
}
