// Stand-in for DataTransport's clock (com.google.android.datatransport.runtime.time.Clock, here
// time.Clock): getTime() gives the current time in milliseconds.
package time;

public interface Clock {
    long getTime();
}
