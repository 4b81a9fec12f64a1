// Stand-in for Highcharts Android's HICredits (not served).
package chartmodel;

public class CreditsOptions {
    public Boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
