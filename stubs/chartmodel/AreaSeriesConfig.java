// Stand-in for Highcharts Android's HIAnnotations (not served): a style and its items.
package chartmodel;

import java.util.ArrayList;

public class AreaSeriesConfig {
    public SeriesStyle shapeOptions;
    public ArrayList<?> items;

    public void setStyle(SeriesStyle shapeOptions) {
        this.shapeOptions = shapeOptions;
    }

    public void setItems(ArrayList<?> items) {
        this.items = items;
    }
}
