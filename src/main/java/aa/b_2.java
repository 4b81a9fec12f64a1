package aa;

/**
 * Compiler-outlined string helper.
 */
public final class b_2 {
    // Joins the two strings.
    public static String s(String a, String b) {
        return a + b;
    }
}
