/*
 * Keeps the fragment's selectedParkId in step with the park spinner: each selection stores
 * parkIds[position] and reloads the turbine list, which in edit mode also finishes restoring the
 * stored values.
 */
package app.defects;

import android.view.View;
import android.widget.AdapterView;

public class CydavoSelectionListener implements AdapterView.OnItemSelectedListener {

    public final AddEditDefectFragment fragment;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.selectedParkId = this.fragment.parkIds.get(position);
        this.fragment.loadTurbines();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public CydavoSelectionListener(AddEditDefectFragment fragment) {
        this.fragment = fragment;
    }
}
