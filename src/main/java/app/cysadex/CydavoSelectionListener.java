package app.cysadex;

import android.view.View;
import android.widget.AdapterView;

public class CydavoSelectionListener implements AdapterView.OnItemSelectedListener {
    public final CysaDexEditFragment host;

    public CydavoSelectionListener(CysaDexEditFragment host) {
        this.host = host;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        // Position indexes cydavoIds directly, so that list must match the spinner's item order.
        host.cydavoId = host.cydavoIds.get(position);
        // Hide keyboard
        CysaDexEditFragment.hideKeyboard(host.context);
        // reload WKA list
        host.loadFaultData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
