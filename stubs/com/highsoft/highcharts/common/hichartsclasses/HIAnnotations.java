// Stand-in for Highcharts Android's HIAnnotations (not served): the options of its shapes and
// the shapes.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

public class HIAnnotations {
    public HIShapeOptions shapeOptions;
    public ArrayList<?> shapes;

    public void setShapeOptions(HIShapeOptions shapeOptions) {
        this.shapeOptions = shapeOptions;
    }

    public void setShapes(ArrayList<?> shapes) {
        this.shapes = shapes;
    }
}
