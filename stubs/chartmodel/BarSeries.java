// Stand-in for a Highcharts Android series drawn as steps (not served); alignment is its step
// option.
package chartmodel;

public class BarSeries extends Series {
    public String step;

    public void setAlignment(String step) {
        this.step = step;
    }
}
