// Stand-in for Highcharts Android's HIShapeOptions (not served): stroke colour and width.
package chartmodel;

import colors.ColorUtil;

public class SeriesStyle {
    public ColorUtil stroke;
    public Number strokeWidth;

    public void setColor(ColorUtil stroke) {
        this.stroke = stroke;
    }

    public void setWidth(Number strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
