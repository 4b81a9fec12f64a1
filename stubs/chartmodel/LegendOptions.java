// Stand-in for Highcharts Android's HILegend (not served).
package chartmodel;

public class LegendOptions {
    public Boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
