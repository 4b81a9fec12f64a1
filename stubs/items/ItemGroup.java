// Stand-in for a Firebase internal list group (here items.ItemGroup): its log tag and its entries.
package items;

public class ItemGroup {
    public static final String TAG = "ItemGroup";

    public static class Entry {
    }
}
