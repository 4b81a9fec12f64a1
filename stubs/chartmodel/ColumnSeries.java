// Stand-in for Highcharts Android's HIColumn (not served).
package chartmodel;

public class ColumnSeries extends Series {
    public String stacking;

    public void setStacking(String stacking) {
        this.stacking = stacking;
    }
}
