/*
 * Handles the JSON array returned by the cydavo request that MapFragment's map-ready callback
 * starts, and turns each park into a map marker. Each entry with both coordinates is tagged as
 * type "eze" with type_id 100 and gets an icon chosen from its "available" code and whether it has
 * "data_date". The marker is added through the fragment's map, stored in the fragment's markers
 * list, and its position is added to the shared boundsBuilder. After the loop it sends the action
 * 37 request, handled by UwResponseHandler, so map objects load one request after another.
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

import api.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class CydavoResponseHandler extends JsonHttpResponseHandler {
    /**
     * Gives access to the fragment whose map, context, markers and boundsBuilder this handler
     * reads and changes. Those are set in onCreateView and onMapReady before this handler is created.
     */
    public final MapFragment.MapCallbacks owner;

    public CydavoResponseHandler(MapFragment.MapCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray windparks) {
        for (int i = 0; i < windparks.length(); i++) {
            try {
                JSONObject park = windparks.getJSONObject(i);
                // Entries without both coordinates are skipped without notice and get neither a
                // marker nor a bounds entry.
                if (park.has("latitude") && park.has("longitude")) {
                    // These fields are written into the park object itself. "eze" selects the park
                    // layout in createInfoView, and 100 is the id paired with the "EZE's" label in
                    // the layer dialog.
                    park.put("type", "eze");
                    park.put("type_id", 100);
                    Bitmap parkIcon;
                    if (park.has("available")) {
                        // Codes 0–3 and 7 have their own drawable, 4 reuses wkaicon1, 5 reuses
                        // wkaicon2, and 6 or any other value gets wkaiconnull. For example,
                        // available 5 shows the same icon as available 2. A value that isn't an
                        // integer throws JSONException and the park is skipped.
                        switch (park.getInt("available")) {
                            case 0:
                                parkIcon = BitmapFactory.decodeResource(owner.fragment.context.getResources(), R.drawable.wkaicon0);
                                break;
                            case 1:
                                parkIcon = BitmapFactory
                                        .decodeResource(owner.fragment.context.getResources(), R.drawable.wkaicon1);
                                break;
                            case 2:
                                parkIcon = BitmapFactory
                                        .decodeResource(owner.fragment.context.getResources(), R.drawable.wkaicon2);
                                break;
                            case 3:
                                parkIcon = BitmapFactory.decodeResource(owner.fragment.context.getResources(), R.drawable.wkaicon3);
                                break;
                            case 4:
                                parkIcon = BitmapFactory
                                        .decodeResource(owner.fragment.context.getResources(), R.drawable.wkaicon1);
                                break;
                            case 5:
                                parkIcon = BitmapFactory
                                        .decodeResource(owner.fragment.context.getResources(), R.drawable.wkaicon2);
                                break;
                            case 6:
                                parkIcon = BitmapFactory
                                        .decodeResource(owner.fragment.context.getResources(), R.drawable.wkaiconnull);
                                break;
                            case 7:
                                parkIcon = BitmapFactory.decodeResource(owner.fragment.context.getResources(), R.drawable.wkaicon7);
                                break;
                            default:
                                parkIcon = BitmapFactory
                                        .decodeResource(owner.fragment.context.getResources(), R.drawable.wkaiconnull);
                                break;
                        }
                    } else {
                        parkIcon = BitmapFactory.decodeResource(owner.fragment.context.getResources(), R.drawable.wkaiconnull);
                    }
                    // A park without data_date always gets the inactive icon, which replaces
                    // whatever the availability code picked.
                    if (!park.has("data_date")) {
                        parkIcon = BitmapFactory.decodeResource(owner.fragment.context.getResources(), R.drawable.wkaicon_inactive);
                    }
                    MarkerOptions wka = new MarkerOptions();
                    wka.position(new LatLng(park.getDouble("latitude"), park.getDouble("longitude")));
                    // eze_name is required. If it is missing, getString throws before the marker
                    // is created, so the park is left out completely.
                    wka.title = park.getString("eze_name");
                    wka.icon = BitmapDescriptorFactory.fromBitmap(parkIcon);
                    Marker wkaMarker = owner.fragment.map.addMarker(wka);
                    // Passes the tagged park object to the marker. createInfoView later reads
                    // marker data back through getTag() as a JSONObject.
                    wkaMarker.setTag(park);
                    owner.fragment.markers.add(wkaMarker);
                    
                    // Add to Boundsbuilder
                    owner.fragment.boundsBuilder.include(new LatLng(park.getDouble("latitude"), park.getDouble("longitude")));
                }
            } catch (JSONException e) {
                // A failure drops only the current entry, and the loop goes on with the next park.
                e.printStackTrace();
            }
        }
        // Request the next map objects once the windparks are placed
        MapFragment fragment = owner.fragment;
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        RequestParams params = new RequestParams();
        params.put("action", 37);
        // This is sent even when the array was empty or every entry failed, so later objects still
        // load. Only this JSON-array success path sends it.
        ApiClient.request(fragment.context, "", params, new UwResponseHandler(fragment));
    }
}
