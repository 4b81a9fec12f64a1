package enums;

/**
 * Compiler-outlined helpers for an enum kept as its int value (1 and up; 0 stands for null).
 */
public final class IntEnum {
    public static boolean equal(int a, int b) {
        return a == b;
    }

    public static int hash(int value) {
        return value;
    }
}
