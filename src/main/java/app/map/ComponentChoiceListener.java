package app.map;

import android.content.DialogInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import model.LineItem;

import p4.m8_2;

import u4.j_2;

public class ComponentChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
	public final MapFragment fragment;
	public final List<Integer> typeIds;

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		// Markers, polygons, circles and lines follow one rule: every shape whose stored tag has a
		// typeId equal to typeIds[which] gets isChecked applied.
		for (int i = 0; i < fragment.markers.size(); i++) {
			u4.e marker = fragment.markers.get(i);
			Objects.requireNonNull(marker);
			JSONObject tags;
			try {
				tags = (JSONObject) i4.c_2.j(marker.a.b());
			} catch (RemoteException e) {
				// A RemoteException is rethrown wrapped and ends the whole click handler, whereas
				// a JSON error only skips that one shape.
				throw new m8_2(e);
			}
			try {
				// Shapes without a tag object are left unchanged.
				if (tags != null) {
					int typeId = tags.getInt("type_id");
					// typeIds must hold Integer values in dialog order. The comparison unboxes,
					// so a null entry throws.
					if (typeId == typeIds.get(which)) {
						marker = fragment.markers.get(i);
						Objects.requireNonNull(marker);
						try {
							marker.a.g(isChecked);
						} catch (RemoteException e) {
							throw new m8_2(e);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < fragment.polygons.size(); i++) {
			j_2 poly = fragment.polygons.get(i);
			Objects.requireNonNull(poly);
			JSONObject tags;
			try {
				tags = (JSONObject) i4.c_2.j(poly.a.a());
			} catch (RemoteException e) {
				throw new m8_2(e);
			}
			try {
				if (tags != null) {
					int typeId = tags.getInt("type_id");
					if (typeId == typeIds.get(which)) {
						poly = fragment.polygons.get(i);
						Objects.requireNonNull(poly);
						try {
							poly.a.g0(isChecked);
						} catch (RemoteException e) {
							throw new m8_2(e);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < fragment.circles.size(); i++) {
			u4.h_2 circle = fragment.circles.get(i);
			Objects.requireNonNull(circle);
			JSONObject tags;
			try {
				tags = (JSONObject) i4.c_2.j(circle.a.d());
			} catch (RemoteException e) {
				throw new m8_2(e);
			}
			try {
				if (tags != null) {
					int typeId = tags.getInt("type_id");
					if (typeId == typeIds.get(which)) {
						circle = fragment.circles.get(i);
						Objects.requireNonNull(circle);
						try {
							circle.a.g(isChecked);
						} catch (RemoteException e) {
							throw new m8_2(e);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < fragment.polylines.size(); i++) {
			LineItem line = fragment.polylines.get(i);
			JSONObject tags = (JSONObject) line.getTag();
			try {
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
