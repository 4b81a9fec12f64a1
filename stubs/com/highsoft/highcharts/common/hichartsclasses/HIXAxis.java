// Stand-in for Highcharts Android's HIXAxis (not served).
package com.highsoft.highcharts.common.hichartsclasses;

public class HIXAxis {
    public String type;
    public Number tickInterval;

    public void setType(String type) {
        this.type = type;
    }

    public void setTickInterval(Number tickInterval) {
        this.tickInterval = tickInterval;
    }
}
