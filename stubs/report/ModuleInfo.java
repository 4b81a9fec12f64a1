// Stand-in for Firebase Crashlytics' report binary image (here report.ModuleInfo): base address, size,
// name and uuid.
package report;

public class ModuleInfo {
    public final long baseAddress;
    public final long size;
    public final String name;
    public final String uuid;

    public ModuleInfo(long baseAddress, long size, String name, String uuid, Object unused) {
        this.baseAddress = baseAddress;
        this.size = size;
        this.name = name;
        this.uuid = uuid;
    }
}
