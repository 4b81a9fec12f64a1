package text;

/**
 * Compiler-outlined string helper.
 */
public final class Strings {
    // Joins the two strings.
    public static String concat(String a, String b) {
        return a + b;
    }
}
