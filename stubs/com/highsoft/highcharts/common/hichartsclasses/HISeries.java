// Stand-in for Highcharts Android's HISeries (not served): what all series types share.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

import com.highsoft.highcharts.common.HIColor;

/**
 * Holds what the series types share; HILine, HISpline and HIColumn extend it. Each setter only
 * stores its value, and the boolean for visible is kept boxed.
 */
public class HISeries {
    public String name;
    public Number pointInterval;
    public HIColor color;
    public Boolean visible;
    public HITooltip tooltip;
    public ArrayList<Number[]> data;
    public Number yAxis;

    public void setName(String name) {
        this.name = name;
    }

    public void setPointInterval(Number pointInterval) {
        this.pointInterval = pointInterval;
    }

    public void setColor(HIColor color) {
        this.color = color;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTooltip(HITooltip tooltip) {
        this.tooltip = tooltip;
    }

    public void setData(ArrayList<Number[]> data) {
        this.data = data;
    }

    public void setYAxis(Number yAxis) {
        this.yAxis = yAxis;
    }
}
