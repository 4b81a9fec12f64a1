package app.documents;

import android.content.DialogInterface;

import app.checklist.ChecklistFragment;
import ui.yearlysums.AnnualTotalsFragment;

/**
 * Dialog button handler; kind picks the target: 0 resets the DocumentsFragment type filter, 1
 * applies the EZAs checked in AnnualTotalsFragment, and any other kind resets the
 * ChecklistFragment EZA and EZE.
 */
public final class OkClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public OkClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((DocumentsFragment) target).typeId = "-1";
                break;
            case 1:
                final AnnualTotalsFragment annualTotalsFragment = (AnnualTotalsFragment) target;
                // Comma-joined ids of the checked parks, trailing comma removed.
                annualTotalsFragment.cydavoIds = "";
                for (int i = 0; i < annualTotalsFragment.checked.length; i++) {
                    if (annualTotalsFragment.checked[i]) {
                        annualTotalsFragment.cydavoIds += annualTotalsFragment.cydavoIdList.get(i) + ",";
                    }
                }
                if (annualTotalsFragment.cydavoIds.length() > 0) {
                    annualTotalsFragment.cydavoIds = annualTotalsFragment.cydavoIds.substring(0, annualTotalsFragment.cydavoIds.length() - 1);
                }
                annualTotalsFragment.new YearDataLoader().loadYearData(annualTotalsFragment.selectedYear);
                break;
            default:
                final ChecklistFragment checklistFragment = (ChecklistFragment) target;
                checklistFragment.cydavoId = "-1";
                checklistFragment.ezeId = "-1";
        }
    }
}
