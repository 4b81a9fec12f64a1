// Stand-in for Google Play services Maps' MapView (not served): a plain view with no drawing.
// Its helper `a` creates the map view delegate on the first lifecycle call and hands the map
// (s4.a_2, which keeps markers, shapes and camera) to every map-ready callback.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    // The lifecycle helper of this view.
    public final s4.h_2 a = new s4.h_2(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
