// Stand-in for DataTransport's priority mapping (PriorityMapping, here priorities.Priorities): the
// priority stored as an int.
package priorities;

import keys.ValueKey;

public class Priorities {
    public static ValueKey fromValue(int value) {
        switch (value) {
            case 0:
                return ValueKey.DEFAULT;
            case 1:
                return ValueKey.VERY_LOW;
            case 2:
                return ValueKey.HIGHEST;
            default:
                throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
    }
}
