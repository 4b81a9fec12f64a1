// Stand-in for Highcharts Android's HISpline (not served).
package com.highsoft.highcharts.common.hichartsclasses;

public class HISpline extends HISeries {
    public HIMarker marker;

    public void setMarker(HIMarker marker) {
        this.marker = marker;
    }
}
