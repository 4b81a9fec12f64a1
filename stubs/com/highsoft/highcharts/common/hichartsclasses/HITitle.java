// Stand-in for Highcharts Android's HITitle (not served).
package com.highsoft.highcharts.common.hichartsclasses;

public class HITitle {
    public String text;

    public void setText(String text) {
        this.text = text;
    }
}
