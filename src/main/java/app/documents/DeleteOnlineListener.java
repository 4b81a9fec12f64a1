package app.documents;

import android.content.DialogInterface;

import app.checklist.ChecklistFragment;
import app.checklist.GlobalInfoFragment;

/**
 * Dialog click handler; kind picks the target: 0 stores the document type picked in
 * DocumentsFragment, 1 the EZA picked in ChecklistFragment, and any other kind deletes the
 * GlobalInfoFragment report on the server and then locally.
 */
public final class DeleteOnlineListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final CharSequence[] ids;
    public final Integer checklistId;

    public DeleteOnlineListener(Object target, CharSequence[] ids, int kind) {
        this.kind = kind;
        this.target = target;
        this.ids = ids;
        this.checklistId = null;
    }

    public DeleteOnlineListener(Object target, Integer checklistId, int kind) {
        this.kind = kind;
        this.target = target;
        this.ids = null;
        this.checklistId = checklistId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                final DocumentsFragment documentsFragment = (DocumentsFragment) target;
                documentsFragment.typeId = ids[which].toString();
                documentsFragment.new DocumentLoader(documentsFragment.adapter).load();
                break;
            case 1:
                final ChecklistFragment checklistFragment = (ChecklistFragment) target;
                // Picking a park resets the EZE before reloading.
                checklistFragment.cydavoId = ids[which].toString();
                checklistFragment.ezeId = "-1";
                checklistFragment.new ChecklistController(checklistFragment.adapter).reloadFromDatabase();
                break;
            default:
                dialog.dismiss();
                ((GlobalInfoFragment) target).deleteChecklist(checklistId, false);
        }
    }
}
