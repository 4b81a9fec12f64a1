// Stand-in for DataTransport's transport factory (com.google.android.datatransport.TransportFactory,
// here style.SeriesStyle) as the Performance module provides it.
package style;

public interface SeriesStyle {
}
