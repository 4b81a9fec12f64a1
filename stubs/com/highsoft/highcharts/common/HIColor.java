// Stand-in for Highcharts Android's HIColor (not served): a colour kept as its CSS text.
package com.highsoft.highcharts.common;

public final class HIColor {
    public final String css;

    private HIColor(String css) {
        this.css = css;
    }

    public static HIColor initWithRGB(int red, int green, int blue) {
        return new HIColor("rgb(" + red + "," + green + "," + blue + ")");
    }

    public static HIColor initWithRGBA(int red, int green, int blue, double alpha) {
        return new HIColor("rgba(" + red + "," + green + "," + blue + "," + alpha + ")");
    }
}
