/*
 * Dialog item handler that centres the map camera at zoom 14 on the coordinate whose index equals
 * the clicked position; latitudes and longitudes are parallel arrays indexed by that position.
 */
package app.map;

import android.content.DialogInterface;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

public final class CameraFocusOnItemClickListener implements DialogInterface.OnClickListener {
	public final MapFragment fragment;
	public final Double[] latitudes;
	public final Double[] longitudes;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Objects.requireNonNull(fragment);
		// If either value at that index is null, the click does nothing.
		if (latitudes[which] != null && longitudes[which] != null) {
			fragment.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitudes[which], longitudes[which]), 14.0F));
		}
	}

	public CameraFocusOnItemClickListener(MapFragment mapFragment, Double[] latitudes, Double[] longitudes) {
		this.fragment = mapFragment;
		this.latitudes = latitudes;
		this.longitudes = longitudes;
	}
}
