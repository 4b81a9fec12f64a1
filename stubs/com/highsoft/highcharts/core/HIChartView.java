// Stand-in for Highcharts Android's HIChartView (not served): a plain view that keeps the options
// it is given (options), the plugins and the language settings (lang), and draws nothing.
package com.highsoft.highcharts.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HILang;

public class HIChartView extends FrameLayout {
    public ArrayList<String> plugins;
    public HILang lang;
    public HIOptions options;

    public HIChartView(Context context) {
        super(context);
    }

    public HIChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(HIOptions options) {
        this.options = options;
    }
}
