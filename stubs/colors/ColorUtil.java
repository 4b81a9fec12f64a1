// Stand-in for Highcharts Android's HIColor (not served): a colour kept as its CSS text.
package colors;

public final class ColorUtil {
    public final String css;

    private ColorUtil(String css) {
        this.css = css;
    }

    public static ColorUtil rgb(int red, int green, int blue) {
        return new ColorUtil("rgb(" + red + "," + green + "," + blue + ")");
    }

    public static ColorUtil rgba(int red, int green, int blue, double alpha) {
        return new ColorUtil("rgba(" + red + "," + green + "," + blue + "," + alpha + ")");
    }
}
