// Stand-in for Google Play services Maps' MapView lifecycle helper (not served). It holds the
// map-ready callbacks asked for before the delegate exists; they get the map once it does.
package com.google.android.gms.maps;

import android.os.RemoteException;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.maps.internal.OnMapReadyCallbackWrapper;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.List;

public final class MapViewLifecycleHelper extends DeferredLifecycleHelper<MapViewLifecycleDelegate> {
    public final MapView view;
    public final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

    public MapViewLifecycleHelper(MapView view) {
        this.view = view;
    }

    @Override
    protected MapViewLifecycleDelegate createDelegate() {
        MapViewLifecycleDelegate delegate = new MapViewLifecycleDelegate(view);
        for (OnMapReadyCallback callback : pendingCallbacks) {
            try {
                delegate.delegate.getMapAsync(new OnMapReadyCallbackWrapper(callback));
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
        pendingCallbacks.clear();
        return delegate;
    }
}
