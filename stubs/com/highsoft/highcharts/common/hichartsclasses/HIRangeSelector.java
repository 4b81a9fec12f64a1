// Stand-in for Highcharts Android's HIRangeSelector (not served).
package com.highsoft.highcharts.common.hichartsclasses;

public class HIRangeSelector {
    public Boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
