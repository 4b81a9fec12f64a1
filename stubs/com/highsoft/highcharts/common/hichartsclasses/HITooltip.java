// Stand-in for Highcharts Android's HITooltip (not served).
package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Holds the tooltip options in public fields. Each setter only stores its value, boxing the
 * boolean for shared.
 */
public class HITooltip {
    public Boolean shared;
    public String xDateFormat;
    public String headerFormat;
    public String valueSuffix;
    public Number valueDecimals;

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setXDateFormat(String xDateFormat) {
        this.xDateFormat = xDateFormat;
    }

    public void setHeaderFormat(String headerFormat) {
        this.headerFormat = headerFormat;
    }

    public void setValueSuffix(String valueSuffix) {
        this.valueSuffix = valueSuffix;
    }

    public void setValueDecimals(Number valueDecimals) {
        this.valueDecimals = valueDecimals;
    }
}
