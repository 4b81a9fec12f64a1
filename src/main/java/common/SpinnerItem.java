package common;

/**
 * One choice of a spinner: a type id and its name, which is what the spinner shows.
 */
public class SpinnerItem {
    public final int id;
    public final String name;

    public SpinnerItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
