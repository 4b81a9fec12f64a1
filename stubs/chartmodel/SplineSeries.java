// Stand-in for Highcharts Android's HISpline (not served).
package chartmodel;

public class SplineSeries extends Series {
    public MarkerOptions marker;

    public void setMarker(MarkerOptions marker) {
        this.marker = marker;
    }
}
