package common;

/**
 * The subtotal row that closes a group of the summary lists.
 */
public class SubtotalItem {
    public final int sum;

    public SubtotalItem(int sum) {
        this.sum = sum;
    }
}
