// Stand-in for DataTransport's priority mapping (PriorityMapping, here priorities.Priorities): the
// priority stored as an int.
package priorities;

import com.google.android.datatransport.Priority;

public class Priorities {
    public static Priority fromValue(int value) {
        switch (value) {
            case 0:
                return Priority.DEFAULT;
            case 1:
                return Priority.VERY_LOW;
            case 2:
                return Priority.HIGHEST;
            default:
                throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
    }
}
