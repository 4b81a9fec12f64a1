// Stand-in for Highcharts Android's HISeries (not served): what all series types share.
package chartmodel;

import java.util.ArrayList;

import colors.ColorUtil;

public class Series {
    public String name;
    public Number pointInterval;
    public ColorUtil color;
    public Boolean visible;
    public LabelOptions tooltip;
    public ArrayList<Number[]> data;
    public Number yAxis;

    public void setName(String name) {
        this.name = name;
    }

    public void setPointInterval(Number pointInterval) {
        this.pointInterval = pointInterval;
    }

    public void setColor(ColorUtil color) {
        this.color = color;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLabelOptions(LabelOptions tooltip) {
        this.tooltip = tooltip;
    }

    public void setData(ArrayList<Number[]> data) {
        this.data = data;
    }

    public void setYAxis(Number yAxis) {
        this.yAxis = yAxis;
    }
}
