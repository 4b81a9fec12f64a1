// Stand-in for Highcharts Android's HIChart (not served).
package chartmodel;

public class AxisOptions {
    public String zoomType;

    public void setZoomType(String zoomType) {
        this.zoomType = zoomType;
    }
}
