// Stand-in for Highcharts Android's HIColumn (not served).
package com.highsoft.highcharts.common.hichartsclasses;

public class HIColumn extends HISeries {
    public String stacking;

    public void setStacking(String stacking) {
        this.stacking = stacking;
    }
}
