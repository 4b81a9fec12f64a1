// Stand-in for Highcharts Android's HICredits (not served).
package com.highsoft.highcharts.common.hichartsclasses;

public class HICredits {
    public Boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
