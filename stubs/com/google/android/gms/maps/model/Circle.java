// Stand-in for Google Play services Maps' Circle (not served). The delegate keeps its tag and
// visibility.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public class Circle {

    public static final class CircleDelegate {
        public IObjectWrapper tag;
        public boolean visible = true;

        public IObjectWrapper getTag() throws RemoteException {
            return tag;
        }

        public void setVisible(boolean visible) throws RemoteException {
            this.visible = visible;
        }
    }

    public final CircleDelegate delegate = new CircleDelegate();
}
