// Stand-in for Google Play services Maps' UI settings delegate (not served). Each of its seven
// switches (zoom controls, gestures, compass, map toolbar ...) is kept under its method name.
package com.google.android.gms.maps.internal;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public final class UiSettingsDelegate {
    public final Map<String, Boolean> settings = new HashMap<>();

    public void i0(boolean enabled) throws RemoteException {
        settings.put("i0", enabled);
    }

    public void U(boolean enabled) throws RemoteException {
        settings.put("U", enabled);
    }

    public void z(boolean enabled) throws RemoteException {
        settings.put("z", enabled);
    }

    public void G(boolean enabled) throws RemoteException {
        settings.put("G", enabled);
    }

    public void m0(boolean enabled) throws RemoteException {
        settings.put("m0", enabled);
    }

    public void x(boolean enabled) throws RemoteException {
        settings.put("x", enabled);
    }

    public void y(boolean enabled) throws RemoteException {
        settings.put("y", enabled);
    }
}
