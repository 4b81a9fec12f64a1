// Stand-in for Highcharts Android's HIOptions (not served): keeps every option set on it.
package chartmodel;

import java.util.ArrayList;

public class ChartOptions {
    public AxisOptions chart;
    public CreditsOptions credits;
    public LegendOptions legend;
    public RangeSelectorOptions rangeSelector;
    public TitleOptions title;
    public LabelOptions tooltip;
    public ArrayList<DateTimeAxis> xAxis;
    public ArrayList<YAxisOptions> yAxis;
    public ArrayList<Series> series;
    public PlotOptions plotOptions;
    public ArrayList<AreaSeriesConfig> annotations;

    public void setAxisOptions(AxisOptions chart) {
        this.chart = chart;
    }

    public void setCredits(CreditsOptions credits) {
        this.credits = credits;
    }

    public void setLegend(LegendOptions legend) {
        this.legend = legend;
    }

    public void setRangeSelector(RangeSelectorOptions rangeSelector) {
        this.rangeSelector = rangeSelector;
    }

    public void setTitle(TitleOptions title) {
        this.title = title;
    }

    public void setLabelOptions(LabelOptions tooltip) {
        this.tooltip = tooltip;
    }

    public void setXAxes(ArrayList<DateTimeAxis> xAxis) {
        this.xAxis = xAxis;
    }

    public void setYAxes(ArrayList<YAxisOptions> yAxis) {
        this.yAxis = yAxis;
    }

    public void setSeries(ArrayList<Series> series) {
        this.series = series;
    }

    public void setPlotOptions(PlotOptions plotOptions) {
        this.plotOptions = plotOptions;
    }

    public void setAreaSeriesConfigs(ArrayList<AreaSeriesConfig> annotations) {
        this.annotations = annotations;
    }
}
