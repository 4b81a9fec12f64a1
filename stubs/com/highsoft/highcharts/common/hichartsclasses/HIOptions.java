// Stand-in for Highcharts Android's HIOptions (not served): keeps every option set on it.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/**
 * Collects the chart's option objects in public fields, and each setter only stores the reference
 * it is given. Changes made later to an object already set are therefore seen through these
 * options.
 */
public class HIOptions {
    public HIChart chart;
    public HICredits credits;
    public HILegend legend;
    public HIRangeSelector rangeSelector;
    public HITitle title;
    public HITooltip tooltip;
    public ArrayList<HIXAxis> xAxis;
    public ArrayList<HIYAxis> yAxis;
    public ArrayList<HISeries> series;
    public HIPlotOptions plotOptions;
    public ArrayList<HIAnnotations> annotations;

    public void setChart(HIChart chart) {
        this.chart = chart;
    }

    public void setCredits(HICredits credits) {
        this.credits = credits;
    }

    public void setLegend(HILegend legend) {
        this.legend = legend;
    }

    public void setRangeSelector(HIRangeSelector rangeSelector) {
        this.rangeSelector = rangeSelector;
    }

    public void setTitle(HITitle title) {
        this.title = title;
    }

    public void setTooltip(HITooltip tooltip) {
        this.tooltip = tooltip;
    }

    public void setXAxis(ArrayList<HIXAxis> xAxis) {
        this.xAxis = xAxis;
    }

    public void setYAxis(ArrayList<HIYAxis> yAxis) {
        this.yAxis = yAxis;
    }

    public void setSeries(ArrayList<HISeries> series) {
        this.series = series;
    }

    public void setPlotOptions(HIPlotOptions plotOptions) {
        this.plotOptions = plotOptions;
    }

    public void setAnnotations(ArrayList<HIAnnotations> annotations) {
        this.annotations = annotations;
    }
}
