/*
 * Handles the uw response. Each entry with latitude and longitude becomes a marker with the uw
 * icon, titled by its name and tagged with its JSON plus type uw and type_id 200. Each marker is
 * added to the fragment's markers and to the map bounds. The handler then relaxes StrictMode and
 * requests action 57, whose reply StationsResponseHandler processes.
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

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;

public class UwResponseHandler extends JsonHttpResponseHandler {

	public final MapFragment fragment;

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray uw) {
		for (int i = 0; i < uw.length(); i++) {
			try {
				JSONObject jsonObject = uw.getJSONObject(i);
				if (jsonObject.has("latitude") && jsonObject.has("longitude")) {
					// The icon is decoded again for every qualifying entry.
					Bitmap icon = BitmapFactory.decodeResource(fragment.context.getResources(), R.drawable.icon_uw);

					//append element
					jsonObject.put("type", "uw");
					//type_id groups the markers for the type filter
					jsonObject.put("type_id", 200);

					MarkerOptions options = new MarkerOptions();
					options.position(new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude")));
					options.title = jsonObject.getString("name");
					options.icon = BitmapDescriptorFactory.fromBitmap(icon);
					Marker marker = fragment.map.addMarker(options);
					// Storing the JSON as the tag lets ComponentChoiceListener filter these
					// markers by type_id 200.
					marker.setTag(jsonObject);
					fragment.markers.add(marker);
					fragment.boundsBuilder.include(new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude")));
				}
			} catch (JSONException e) {
				// A missing name or bad coordinates skip only this entry.
				e.printStackTrace();
			}
		}
		Objects.requireNonNull(fragment);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		RequestParams params = new RequestParams();
		params.put("action", 57);
		// StationsResponseHandler issues the following request in the chain.
		ApiClient.request(fragment.context, "", params, new StationsResponseHandler(fragment));
	}

	public UwResponseHandler(MapFragment mapFragment) {
		this.fragment = mapFragment;
	}
}
