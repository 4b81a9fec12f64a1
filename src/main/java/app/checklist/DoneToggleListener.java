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
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        ChecklistItemFragment checklistItemFragment = this.owner;
        int i = -1;
        if (z) {
            checklistItemFragment.resultId = 1;
            checklistItemFragment.selectPriority(checklistItemFragment.priorityValue);
            i = checklistItemFragment.responsibleValue;
        } else {
            checklistItemFragment.resultId = 0;
            checklistItemFragment.selectPriority(5);
        }
        // Both branches reach this point, so the selections are set before saveItem stores the
        // item.
        checklistItemFragment.selectResponsible(i);
        checklistItemFragment.saveItem();
    }
}
