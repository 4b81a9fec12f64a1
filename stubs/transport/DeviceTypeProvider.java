// Stand-in for Firebase's device-type version extractor (here transport.DeviceTypeProvider): extract
// gives the device type for the app context.
package transport;

public interface DeviceTypeProvider {
    String extract(Object context);
}
