// Stand-in for Highcharts Android's HILabels (not served).
package chartmodel;

import script.JsFunction;

public class LabelFormatter {
    public JsFunction formatter;

    public void setFormatter(JsFunction formatter) {
        this.formatter = formatter;
    }
}
