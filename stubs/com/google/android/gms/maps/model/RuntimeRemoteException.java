// Stand-in for Google Play services Maps' RuntimeRemoteException (not served): a RemoteException
// rethrown unchecked.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException cause) {
        super(cause);
    }
}
