/*
 * Keeps CreateReportFragment.templateId in step with the template spinner: the selected position
 * indexes templateIds, which loadTurbines fills in the same order as the spinner's names.
 */
package app.checklist;

import android.view.View;
import android.widget.AdapterView;

public class TemplateSelectListener implements AdapterView.OnItemSelectedListener {
    public final CreateReportFragment fragment;

    public TemplateSelectListener(CreateReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        this.fragment.templateId = fragment.templateIds.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }

}
