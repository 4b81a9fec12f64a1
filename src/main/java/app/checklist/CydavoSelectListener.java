package app.checklist;

import android.view.View;
import android.widget.AdapterView;

public class CydavoSelectListener implements AdapterView.OnItemSelectedListener {
    public final CreateReportFragment fragment;

    public CydavoSelectListener(CreateReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // The position indexes cydavoIds, which is filled in the same order as the spinner's
        // name list. Turbines are then reloaded for the new park.
        this.fragment.cydavoId = fragment.cydavoIds.get(position);
        this.fragment.loadTurbines();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }
}
