// Stand-in for a Firebase internal list group (here items.ItemGroup): its entries.
package items;

public class ItemGroup {
    public static class Entry {
    }
}
