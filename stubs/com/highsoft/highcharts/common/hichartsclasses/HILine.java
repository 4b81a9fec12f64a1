// Stand-in for Highcharts Android's HILine (not served).
package com.highsoft.highcharts.common.hichartsclasses;

public class HILine extends HISeries {
}
