// Stand-in for Highcharts Android's HITitle (not served).
package chartmodel;

public class TitleOptions {
    public String text;

    public void setText(String text) {
        this.text = text;
    }
}
