// Stand-in for Firebase's library version component (LibraryVersionComponent, here
// versions.VersionComponent): Extractor gives a version value from the app context.
package versions;

public class VersionComponent {
    public interface Extractor {
        String extract(Object context);
    }
}
