/*
 * Dialog button handler in which the int kind decides which fragment class target is cast to and
 * what a click does; the which argument is ignored. Kinds 0 and 3 put the "-1" marker into a
 * filter field. Kind 1 dismisses the dialog, shows a toast and swaps in a fresh
 * ActivitiesFragment. Kinds 2 and 4, and every other value, build a comma-joined id string from
 * the target's checked flags and then start that fragment's reload. If kind and target's real
 * class don't match, the cast throws ClassCastException.
 */
package app.addedit;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.documents.DocumentsFragment;
import app.monthlysummary.MonthlySummaryFragment;
import app.cydavo.CurrentStatusFragment;
import mimedex.ChoiceDialogFragment;

import com.norritro.weo.R;

/**
 * kind and target are fixed when the listener is built, so whoever builds it must pair each kind
 * with a target of the class its branch casts to.
 */
public final class ConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ConfirmListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any kind outside 0 to 4, negative values included, falls to the default branch, which
        // expects a ChoiceDialogFragment.
        switch (kind) {
            case 0:
                ((ActivitiesFragment) target).cydavoId = "-1";
                break;
            case 1:

                ActivityCallback callback = (ActivityCallback) target;
                // Closes the dialog explicitly, then confirms the save with a long toast shown
                // through the callback fragment's context.
                dialog.dismiss();
                Toast.makeText(callback.fragment.context, "Erfolgreich gespeichert", Toast.LENGTH_LONG).show();
                // The new ActivitiesFragment replaces whatever fills content_frame, and the back
                // stack entry lets Back return to the screen it replaced.
                ActivitiesFragment activitiesFragment = new ActivitiesFragment();
                // requireActivity throws IllegalStateException if the callback's fragment is no
                // longer attached to an activity.
                final FragmentManager fragmentManager = callback.fragment.requireActivity().getSupportFragmentManager();
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, activitiesFragment, null);
                transaction.addToBackStack("Anmeldung Hinzufügen");
                // commit only schedules the replace, so it has not been applied yet when onClick
                // returns.
                transaction.commit();
                break;
            case 2:
                final CurrentStatusFragment currentStatusFragment = (CurrentStatusFragment) target;
                // Joins the checked park ids with commas; checked [true, false, true] over ["4",
                // "7", "9"] gives "4,9". checkedItems must not be longer than cydavoIds.
                currentStatusFragment.cydavoId = "";
                // The field was emptied just above, so repeated clicks don't keep appending to an
                // earlier list.
                for (int i = 0; i < currentStatusFragment.checkedItems.length; i++) {
                    if (currentStatusFragment.checkedItems[i]) {
                        currentStatusFragment.cydavoId += currentStatusFragment.cydavoIds.get(i) + ",";
                    }
                }
                // When nothing is checked the field stays "", and otherwise the trailing comma is
                // cut, so "4,9," becomes "4,9".
                if (currentStatusFragment.cydavoId.length() > 0) {
                    currentStatusFragment.cydavoId = currentStatusFragment.cydavoId.substring(0, currentStatusFragment.cydavoId.length() - 1);
                }
                // The refresher is created after cydavoId is set, so its fetch sees the new list;
                // it is given the fragment's adapter.
                currentStatusFragment.new StatusRefresher(currentStatusFragment.adapter).fetchStatus();
                break;
            case 3:
                ((DocumentsFragment) target).ezeNumber = "-1";
                break;
            case 4:

                final MonthlySummaryFragment monthlySummaryFragment = (MonthlySummaryFragment) target;
                // Same comma-joined list as kind 2, built from selected and cydavoIdList.
                monthlySummaryFragment.cydavoIds = "";
                // Like kind 2, this starts from an emptied field, so selections from earlier
                // clicks don't build up.
                for (int i = 0; i < monthlySummaryFragment.selected.length; i++) {
                    if (monthlySummaryFragment.selected[i]) {
                        monthlySummaryFragment.cydavoIds += monthlySummaryFragment.cydavoIdList.get(i) + ",";
                    }
                }
                // If nothing is selected, cydavoIds stays "" and is passed on to the loader as it
                // is.
                if (monthlySummaryFragment.cydavoIds.length() > 0) {
                    monthlySummaryFragment.cydavoIds = monthlySummaryFragment.cydavoIds.substring(0, monthlySummaryFragment.cydavoIds.length() - 1);
                }
                // Totals reload for the year and month the fragment currently holds, using the new
                // id list.
                monthlySummaryFragment.new MonthlyTotalsLoader().loadMonthlyTotals(monthlySummaryFragment.year, monthlySummaryFragment.month);
                break;
            default:

                final ChoiceDialogFragment choiceDialogFragment = (ChoiceDialogFragment) target;
                // Comma-joined checked items, trailing comma removed; checkedItems must not be
                // longer than cydavoIds.
                choiceDialogFragment.selection = "";
                for (int i = 0; i < choiceDialogFragment.checkedItems.length; i++) {
                    if (choiceDialogFragment.checkedItems[i]) {
                        choiceDialogFragment.selection += choiceDialogFragment.cydavoIds.get(i) + ",";
                    }
                }
                // This guard keeps substring from running on an empty selection, where length() -
                // 1 would be -1.
                if (choiceDialogFragment.selection.length() > 0) {
                    choiceDialogFragment.selection = choiceDialogFragment.selection.substring(0, choiceDialogFragment.selection.length() - 1);
                }
                // Reloads for the fragment's selectedDay with the new selection.
                choiceDialogFragment.new LoadTask().load(choiceDialogFragment.selectedDay);
        }

    }
}
