// Stand-in for Highcharts Android's HIChartView (not served): a plain view that keeps the options
// it is given (options), the plugins and the language settings (lang), and draws nothing.
package com.highsoft.highcharts.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

import chartmodel.ChartOptions;
import chartmodel.LocalizationOptions;

public class HIChartView extends FrameLayout {
    public ArrayList<String> plugins;
    public LocalizationOptions lang;
    public ChartOptions options;

    public HIChartView(Context context) {
        super(context);
    }

    public HIChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(ChartOptions options) {
        this.options = options;
    }
}
