package common;

/**
 * A data row of the yearly and monthly summary lists: one unit with its production and
 * availability. index is the row's position in the server reply the list was built from.
 */
public class DataItem {
    public final String title;
    public final String ezaName;
    public final int production;
    public final Double availability;
    public final int index;

    public DataItem(String title, String ezaName, int production, double availability, int index) {
        this.title = title;
        this.ezaName = ezaName;
        this.production = production;
        this.availability = availability;
        this.index = index;
    }
}
