// Stand-in for Highcharts Android's HIFunction (not served): a JavaScript function kept as source.
package script;

public final class JsFunction {
    public final String source;

    public JsFunction(String source) {
        this.source = source;
    }
}
