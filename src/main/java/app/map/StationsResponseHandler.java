/*
 * Handles the stations response. Each station with coordinates becomes a marker tagged with its
 * own JSON plus type_id 2. Its name and position go into the fragment's lists, and the map bounds
 * grow to include it. After the loop the handler relaxes the thread's StrictMode policy and
 * requests action 36, handing the reply to ItemsResponseHandler. This makes it one step of a
 * request chain started by UwResponseHandler.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;

import com.norritro.weo.R;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;

public class StationsResponseHandler extends JsonHttpResponseHandler
{
	public final MapFragment fragment;

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray stations) {
		// The lists are replaced, not appended to, so they hold only this response's stations, one
		// entry each in the same order.
		fragment.names = new ArrayList<>();
		fragment.latitudes = new ArrayList<>();
		fragment.longitudes = new ArrayList<>();
		for (int i = 0; i < stations.length(); i++) {
			try {
				JSONObject jsonObject = stations.getJSONObject(i);
				// Entries lacking either coordinate get no list entry and no marker.
				if (jsonObject.has("latitude") && jsonObject.has("longitude")) {
					Bitmap icon = null;
					fragment.names.add(jsonObject.getString("component_name") + " " + jsonObject.getString("eza_name"));
					fragment.latitudes.add(jsonObject.getDouble("latitude"));
					fragment.longitudes.add(jsonObject.getDouble("longitude"));
					//type_id groups the markers for the type filter
					jsonObject.put("type_id", 2);
					jsonObject.put("type", "uebergabestation");
					// component_type_id 39 and 71 each select their own drawable; any other type keeps
					// the map's default marker.
					if (jsonObject.getInt("component_type_id") == 39) {
						icon = BitmapFactory.decodeResource(fragment.context.getResources(), R.drawable.icon_uebergabestation);
					} else if (jsonObject.getInt("component_type_id") == 71) {
						icon = BitmapFactory.decodeResource(fragment.context.getResources(), R.drawable.icon_verteiler);
					}

					MarkerOptions options = new MarkerOptions();
					options.position(new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude")));
					options.title = jsonObject.getString("component_name") + " " + jsonObject.getString("eza_name");
					options.icon = icon == null ? null : BitmapDescriptorFactory.fromBitmap(icon);
					Marker marker = fragment.map.addMarker(options);
					// The tag carries type_id 2, which ComponentChoiceListener matches when
					// filtering.
					marker.setTag(jsonObject);
					fragment.markers.add(marker);
					fragment.boundsBuilder.include(new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude")));
				}
			} catch (JSONException e) {
				// A malformed entry is logged, and the loop moves on to the next station.
				e.printStackTrace();
			}
		}
		Objects.requireNonNull(fragment);
		// permitAll lifts every StrictMode restriction for the current thread before the next
		// request is sent.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		RequestParams params = new RequestParams();
		params.put("action", 36);
		ApiClient.request(fragment.context, "", params, new ItemsResponseHandler(fragment));
	}

	public StationsResponseHandler(MapFragment mapFragment) {
		this.fragment = mapFragment;
	}
}
