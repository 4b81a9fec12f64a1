/*
 * Drives the two-step deletion of a report from a dialog button. Mode 0 opens a second dialog
 * asking whether to delete online too: its online button hands off to DeleteOnlineListener with
 * mode 2, its local button to a new ReportDeleteListener with mode 1. Any mode other than 0 closes
 * the dialog and deletes the report through the fragment.
 */
package app.checklist;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.documents.DeleteOnlineListener;

/**
 * Listener class for the "delete report" button.
 */
public final class ReportDeleteListener implements DialogInterface.OnClickListener {
    /**
     * mode selects the branch in onClick; reportId is passed on unchanged to either delete path.
     */
    public final GlobalInfoFragment fragment;
    public final Integer reportId;
    public final int mode;

    public ReportDeleteListener(GlobalInfoFragment fragment, Integer reportId, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.reportId = reportId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(fragment.getActivity());
                alertBuilder.setTitle("Prüfbericht Löschen")
                        .setMessage("Soll der Prüfbericht auch Online gelöscht werden?")
                        .setPositiveButton("Lokal & Online", new DeleteOnlineListener(fragment, reportId, 2))
                        .setNegativeButton("Nur Lokal", new ReportDeleteListener(fragment, reportId, 1));
                alertBuilder.show();
            }
            break;
            default: {
                // Dismisses the current dialog before the delete runs; deleteChecklist receives the report id
                // and true.
                dialog.dismiss();
                fragment.deleteChecklist(reportId, true);
            }
            break;
        }
    }
}
