// Stand-in for Google Play services Maps' MapView (not served): a plain view with no drawing.
// Its helper creates the map view delegate on the first lifecycle call and hands the map
// (GoogleMap, which keeps markers, shapes and camera) to every map-ready callback.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    // The lifecycle helper of this view.
    public final MapViewLifecycleHelper helper = new MapViewLifecycleHelper(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
