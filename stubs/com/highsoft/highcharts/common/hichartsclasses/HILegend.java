// Stand-in for Highcharts Android's HILegend (not served).
package com.highsoft.highcharts.common.hichartsclasses;

public class HILegend {
    public Boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
