// Stand-in for Firebase Crashlytics' report file entry (here report.FileEntry): file name and contents.
package report;

public class FileEntry {
    public final String filename;
    public final byte[] contents;

    public FileEntry(String filename, byte[] contents, Object unused) {
        this.filename = filename;
        this.contents = contents;
    }
}
