// Stand-in for Highcharts Android's HIPlotOptions (not served).
package chartmodel;

public class PlotOptions {
    public ColumnSeries column;

    public void setColumn(ColumnSeries column) {
        this.column = column;
    }
}
