// Stand-in for Highcharts Android's HIMarker (not served); the chart leaves it at its defaults.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIMarker {
}
