// Stand-in for Highcharts Android's HILine (not served).
package chartmodel;

public class LineSeries extends Series {
}
