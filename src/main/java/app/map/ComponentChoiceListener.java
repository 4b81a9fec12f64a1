/*
 * Multi-choice dialog handler that shows or hides map shapes by type. The clicked position selects
 * a type id from typeIds. Every marker, polygon, circle and polyline held by the fragment whose
 * JSON tag carries that type_id is made visible when checked and hidden when unchecked. For
 * example, with typeIds [2, 200], unchecking position 1 hides the markers UwResponseHandler tags
 * with type_id 200, while the type 2 stations stay visible.
 */
package app.map;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import android.content.DialogInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;


public class ComponentChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
	public final MapFragment fragment;
	/**
	 * Type ids indexed by dialog item position.
	 */
	public final List<Integer> typeIds;

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		// Markers, polygons, circles and lines follow one rule: every shape whose stored tag has a
		// typeId equal to typeIds[which] gets isChecked applied.
		for (int i = 0; i < fragment.markers.size(); i++) {
			Marker marker = fragment.markers.get(i);
			Objects.requireNonNull(marker);
			JSONObject tags;
			try {
				// The tag is read through the delegate and cast to JSONObject; shapes without a
				// tag are skipped below.
				tags = (JSONObject) ObjectWrapper.unwrap(marker.delegate.getTag());
			} catch (RemoteException e) {
				// A remote failure escapes as an unchecked exception and stops the remaining
				// loops.
				throw new RuntimeRemoteException(e);
			}
			try {
				if (tags != null) {
					int typeId = tags.getInt("type_id");
					// typeIds must hold Integer values in dialog order. The comparison unboxes,
					// so a null entry throws.
					if (typeId == typeIds.get(which)) {
						marker = fragment.markers.get(i);
						Objects.requireNonNull(marker);
						try {
							marker.delegate.setVisible(isChecked);
						} catch (RemoteException e) {
							throw new RuntimeRemoteException(e);
						}
					}
				}
			} catch (JSONException e) {
				// A tag lacking an integer type_id is logged, and only that shape is skipped.
				e.printStackTrace();
			}
		}

		// Polygons and circles repeat the marker steps through their own delegates.
		for (int i = 0; i < fragment.polygons.size(); i++) {
			Polygon poly = fragment.polygons.get(i);
			Objects.requireNonNull(poly);
			JSONObject tags;
			try {
				tags = (JSONObject) ObjectWrapper.unwrap(poly.delegate.getTag());
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
			try {
				if (tags != null) {
					int typeId = tags.getInt("type_id");
					if (typeId == typeIds.get(which)) {
						poly = fragment.polygons.get(i);
						Objects.requireNonNull(poly);
						try {
							poly.delegate.setVisible(isChecked);
						} catch (RemoteException e) {
							throw new RuntimeRemoteException(e);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < fragment.circles.size(); i++) {
			Circle circle = fragment.circles.get(i);
			Objects.requireNonNull(circle);
			JSONObject tags;
			try {
				tags = (JSONObject) ObjectWrapper.unwrap(circle.delegate.getTag());
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
			try {
				if (tags != null) {
					int typeId = tags.getInt("type_id");
					if (typeId == typeIds.get(which)) {
						circle = fragment.circles.get(i);
						Objects.requireNonNull(circle);
						try {
							circle.delegate.setVisible(isChecked);
						} catch (RemoteException e) {
							throw new RuntimeRemoteException(e);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < fragment.polylines.size(); i++) {
			Polyline line = fragment.polylines.get(i);
			// Polylines use the public getTag and setVisible, so no RemoteException wrapping is
			// needed here.
			JSONObject tags = (JSONObject) line.getTag();
			try {
				// The null check runs first, so an untagged line never reaches getInt.
				if (tags != null && tags.getInt("type_id") == typeIds.get(which)) {
					line.setVisible(isChecked);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	public ComponentChoiceListener(MapFragment mapFragment, List<Integer> typeIds) {
		this.fragment = mapFragment;
		this.typeIds = typeIds;
	}
}
