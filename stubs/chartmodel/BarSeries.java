// Stand-in for a Highcharts Android series drawn as steps (not served), under the name the app
// uses.
package chartmodel;

import com.highsoft.highcharts.common.hichartsclasses.HISeries;

public class BarSeries extends HISeries {
    public String step;

    public void setStep(String step) {
        this.step = step;
    }
}
