package app.addedit;

/**
 * One unit of the activity form's search list, with the park it belongs to.
 */
public class SearchResultItem {

    public final int cydavoId;
    public final int number;
    public final String ezaName;
    public final String ezeName;

    public SearchResultItem(int cydavoId, int number, String ezaName, String ezeName) {
        this.cydavoId = cydavoId;
        this.number = number;
        this.ezaName = ezaName;
        this.ezeName = ezeName;
    }

    public String getName() {
        return ezaName + " | " + ezeName;
    }
}
