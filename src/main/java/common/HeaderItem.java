package common;

/**
 * A group header row of the summary lists (the park name).
 */
public class HeaderItem {
    public final String title;

    public HeaderItem(String title) {
        this.title = title;
    }
}
