// Stand-in for Highcharts Android's HILabels (not served).
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFunction;

public class HILabels {
    public HIFunction formatter;

    public void setFormatter(HIFunction formatter) {
        this.formatter = formatter;
    }
}
