// Stand-in for Google Play services Maps' MapView delegate (not served). Its `delegate` hands the
// one map of the view to each map-ready callback, posted to the main thread as getMapAsync does.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.maps.internal.OnMapReadyCallbackWrapper;

public final class MapViewLifecycleDelegate implements DeferredLifecycleHelper.Delegate {

    public static final class MapViewDelegate {
        public GoogleMap map;

        public void getMapAsync(final OnMapReadyCallbackWrapper callback) throws RemoteException {
            if (map == null) {
                map = new GoogleMap();
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.callback.onMapReady(map);
                }
            });
        }
    }

    public final MapView view;
    public final MapViewDelegate delegate = new MapViewDelegate();
    public boolean created;
    public boolean resumed;

    public MapViewLifecycleDelegate(MapView view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    @Override
    public void onResume() {
        resumed = true;
    }
}
