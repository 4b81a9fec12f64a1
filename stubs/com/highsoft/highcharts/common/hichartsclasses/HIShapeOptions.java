// Stand-in for Highcharts Android's HIShapeOptions (not served): stroke colour and width.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

public class HIShapeOptions {
    public HIColor stroke;
    public Number strokeWidth;

    public void setStroke(HIColor stroke) {
        this.stroke = stroke;
    }

    public void setStrokeWidth(Number strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
