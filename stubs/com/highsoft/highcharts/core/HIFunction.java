// Stand-in for Highcharts Android's HIFunction (not served): a JavaScript function kept as source.
package com.highsoft.highcharts.core;

public final class HIFunction {
    public final String source;

    public HIFunction(String source) {
        this.source = source;
    }
}
