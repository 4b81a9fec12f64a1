// Stand-in for Google Play services' Preconditions (not served), under the other name the app
// uses: checkState.
package common;

public final class Checks {
    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
