// Stand-in for Google Play services Maps' RuntimeRemoteException (not served): a RemoteException
// rethrown unchecked.
package remote;

import android.os.RemoteException;

public class UncheckedRemoteException extends RuntimeException {
    public UncheckedRemoteException(RemoteException cause) {
        super(cause);
    }
}
