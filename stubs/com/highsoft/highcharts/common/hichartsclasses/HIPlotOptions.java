// Stand-in for Highcharts Android's HIPlotOptions (not served).
package com.highsoft.highcharts.common.hichartsclasses;

public class HIPlotOptions {
    public HIColumn column;

    public void setColumn(HIColumn column) {
        this.column = column;
    }
}
