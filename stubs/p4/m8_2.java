// Stand-in for Google Play services Maps' RuntimeRemoteException (not served), under the other
// name the app uses for it.
package p4;

import android.os.RemoteException;

import remote.UncheckedRemoteException;

public class m8_2 extends UncheckedRemoteException {
    public m8_2(RemoteException cause) {
        super(cause);
    }
}
