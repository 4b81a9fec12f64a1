// Stand-in for Highcharts Android's HIYAxis (not served).
package chartmodel;

public class YAxisOptions {
    public LabelFormatter labels;
    public TitleOptions title;
    public Number min;
    public Number max;
    public Boolean opposite;
    public Number tickInterval;
    public Boolean visible;

    public void setLabels(LabelFormatter labels) {
        this.labels = labels;
    }

    public void setTitle(TitleOptions title) {
        this.title = title;
    }

    public TitleOptions getTitle() {
        return title;
    }

    public void setMin(Number min) {
        this.min = min;
    }

    public void setMax(Number max) {
        this.max = max;
    }

    public void setOpposite(boolean opposite) {
        this.opposite = opposite;
    }

    public void setTickInterval(Number tickInterval) {
        this.tickInterval = tickInterval;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
