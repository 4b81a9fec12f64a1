/*
 * Saves the owning ChecklistItemFragment's item whenever the text of one of its info fields
 * changes, so typed text is stored straight away like the switch and spinner changes.
 */
package app.checklist;

import android.text.Editable;
import android.text.TextWatcher;

public final class InfoTextWatcher implements TextWatcher {
    public final ChecklistItemFragment owner;

    public InfoTextWatcher(ChecklistItemFragment checklistItemFragment) {
        this.owner = checklistItemFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        this.owner.saveItem();
    }
}
