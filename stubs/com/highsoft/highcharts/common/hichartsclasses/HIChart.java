// Stand-in for Highcharts Android's HIChart (not served).
package com.highsoft.highcharts.common.hichartsclasses;

public class HIChart {
    public String zoomType;

    public void setZoomType(String zoomType) {
        this.zoomType = zoomType;
    }
}
