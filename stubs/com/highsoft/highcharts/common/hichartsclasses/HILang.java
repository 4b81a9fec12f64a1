// Stand-in for Highcharts Android's HILang (not served).
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/**
 * Holds the chart's language texts and separators in public fields, and each setter only stores
 * the value it is given.
 */
public class HILang {
    public String decimalPoint;
    public String thousandsSep;
    public ArrayList<String> months;
    public ArrayList<String> shortMonths;
    public ArrayList<String> weekdays;
    public String resetZoom;

    public void setDecimalPoint(String decimalPoint) {
        this.decimalPoint = decimalPoint;
    }

    public void setThousandsSep(String thousandsSep) {
        this.thousandsSep = thousandsSep;
    }

    public void setMonths(ArrayList<String> months) {
        this.months = months;
    }

    public void setShortMonths(ArrayList<String> shortMonths) {
        this.shortMonths = shortMonths;
    }

    public void setWeekdays(ArrayList<String> weekdays) {
        this.weekdays = weekdays;
    }

    public void setResetZoom(String resetZoom) {
        this.resetZoom = resetZoom;
    }
}
