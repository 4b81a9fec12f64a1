// Stand-in for Highcharts Android's HIRangeSelector (not served).
package chartmodel;

public class RangeSelectorOptions {
    public Boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
