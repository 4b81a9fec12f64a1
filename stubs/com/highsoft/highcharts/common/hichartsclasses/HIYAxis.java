// Stand-in for Highcharts Android's HIYAxis (not served).
package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Holds one y axis's options in public fields. Each setter only stores its value, and title is the
 * only option that also has a getter.
 */
public class HIYAxis {
    public HILabels labels;
    public HITitle title;
    public Number min;
    public Number max;
    public Boolean opposite;
    public Number tickInterval;
    public Boolean visible;

    public void setLabels(HILabels labels) {
        this.labels = labels;
    }

    public void setTitle(HITitle title) {
        this.title = title;
    }

    public HITitle getTitle() {
        return title;
    }

    public void setMin(Number min) {
        this.min = min;
    }

    public void setMax(Number max) {
        this.max = max;
    }

    public void setOpposite(boolean opposite) {
        this.opposite = opposite;
    }

    public void setTickInterval(Number tickInterval) {
        this.tickInterval = tickInterval;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
