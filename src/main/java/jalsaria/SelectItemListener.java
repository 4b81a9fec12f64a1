/*
 * Item handler for the EZA and EZE choice dialogs. The tapped row index picks the id at the same
 * position in choices, the fragment stores it, and a new JalsariaLoader reloads the list with the
 * changed filter.
 */
package jalsaria;

import android.content.DialogInterface;

public final class SelectItemListener implements DialogInterface.OnClickListener {
    public final JalsariaFragment owner;
    /**
     * Ids in the same order as the names shown in the dialog, so which must stay a valid index
     * into this array.
     */
    public final CharSequence[] choices;
    public final int mode;

    public SelectItemListener(JalsariaFragment owner, CharSequence[] choices, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.choices = choices;
    }

    // Mode 0 selects an EZE, any other mode selects an EZA and clears the EZE
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                owner.wkaNumber = choices[which].toString();
                owner.new JalsariaLoader(owner.adapter).load();
                break;
            default:
                owner.cydavoId = choices[which].toString();
                // The EZE list is queried per cydavo_id, so an EZE chosen under the old EZA is
                // dropped and the request goes out with "-1".
                owner.wkaNumber = "-1";
                owner.new JalsariaLoader(owner.adapter).load();
        }

    }
}
