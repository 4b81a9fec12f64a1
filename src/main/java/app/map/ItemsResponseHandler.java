/*
 * Turns a JSON array of map items from an HTTP response into markers, polylines and polygons on
 * the host fragment's map, then fits the camera to everything drawn. Point-type items (type_id 0,
 * 2, 3, 6, 8) each become one marker at once. Line and area items (1, 4, 5, 7) arrive as one row
 * per vertex: their coordinates collect in per-type lists until the type or id changes, then one
 * shape is drawn, styled from the previous row. All results go into the host's shared lists and
 * bounds builder, so the host must have its map, context and size set before a response arrives.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.RemoteException;

import com.norritro.weo.R;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the JSONArray overload of onSuccess is overridden, so a response whose top level is an
 * object or a failed request falls through to the base handler and draws nothing.
 */
public class ItemsResponseHandler extends JsonHttpResponseHandler {

    /**
     * Shared target for everything this handler creates: its map factory, marker/polyline/polygon
     * lists and bounds builder are added to, never cleared, so repeated responses add to earlier
     * results.
     */
    public final MapFragment host;

    /**
     * Runs once per response on the handler's callback; a single pass over the array both draws
     * markers and closes open vertex runs, and a final pass after the loop closes runs still open
     * at the end.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

        // Holds the last row parsed without error; shapes take their id, width and colour from it.
        // Its empty start value is never asked for an id, because each id test first requires a
        // non-empty list.
        JSONObject tmpLineObject = new JSONObject();
        // One open vertex run per shape type (1, 4, 5, 7); a non-empty list means that shape has
        // not been drawn yet.
        List<LatLng> tmpLineCoordinates = new ArrayList<>();
        List<LatLng> tmpTrassenCoordinates = new ArrayList<>();
        List<LatLng> tmpEinzugsbereichCoordinates = new ArrayList<>();
        List<LatLng> icewarningCoordinates = new ArrayList<>();

        for (int j = 0; j < response.length(); j++) {

            try {
                // Any JSONException for this row, here or below, skips the rest of the row,
                // including the bounds update and the tmpLineObject update.
                JSONObject item = response.getJSONObject(j);

                //Prüfen der Koordinaten-Liste, falls diese aber leer ist entfällt prüfung auf identische ID.
                // (Erster Durchgang ohne voriged gespeicherten Koordinatenpunkt
                if (item.getInt("type_id") != 1 && !tmpLineCoordinates.isEmpty()
                        || !tmpLineCoordinates.isEmpty() && item.getInt("id") != tmpLineObject.getInt("id")) {
                    //Neue Linie zeichnen nach Wechsel von Typ oder ID
                    // Closes the open type 1 run when the current row is another type or another
                    // id. Example: rows (type 1, id 5), (1, 5), (1, 6) give one two-point line for
                    // id 5 when the third row arrives, styled from the second row, and the third
                    // row then starts a new run.
                    PolylineOptions hausverbindung = new PolylineOptions();
                    hausverbindung.addAll(tmpLineCoordinates);
                    hausverbindung.width = Float.parseFloat(tmpLineObject.getString("linewidth"));
                    hausverbindung.color = Color.parseColor(tmpLineObject.getString("color"));
                    Polyline line = host.map.addPolyline(hausverbindung);
                    line.setTag(tmpLineObject);
                    host.polylines.add(line);

                    // A fresh list starts the next run, so the drawn shape keeps its own points.
                    tmpLineCoordinates = new ArrayList<>();
                }

                if (item.getInt("type_id") != 4 && !tmpTrassenCoordinates.isEmpty()
                        || !tmpTrassenCoordinates.isEmpty() && item.getInt("id") != tmpLineObject.getInt("id")) {
                    //Neue Linie zeichnen nach Wechsel von Typ oder ID
                    // Same close rule for type 4 runs, with the same width and colour keys.
                    PolylineOptions trasse = new PolylineOptions();
                    trasse.addAll(tmpTrassenCoordinates);
                    trasse.width = Float.parseFloat(tmpLineObject.getString("linewidth"));
                    trasse.color = Color.parseColor(tmpLineObject.getString("color"));
                    Polyline line = host.map.addPolyline(trasse);
                    line.setTag(tmpLineObject);
                    host.polylines.add(line);

                    tmpTrassenCoordinates = new ArrayList<>();
                }

                if (item.getInt("type_id") != 5 && !tmpEinzugsbereichCoordinates.isEmpty()
                        || !tmpEinzugsbereichCoordinates.isEmpty() && item.getInt("id") != tmpLineObject.getInt("id")) {
                    //Neue Fläche zeichnen nach Wechsel von Typ oder ID
                    int[] rgbEinzuz = MapFragment.toRgbArray(Color.parseColor(tmpLineObject.getString("color")));
                    // Type 5 runs become filled polygons instead of lines.
                    PolygonOptions EBereich = new PolygonOptions();
                    EBereich.addAll(tmpEinzugsbereichCoordinates);
                    EBereich.strokeWidth = Float.parseFloat(tmpLineObject.getString("linewidth"));
                    EBereich.strokeColor = Color.parseColor(tmpLineObject.getString("color"));
                    // Fill uses the stroke colour's RGB at alpha 100 of 255, so the area is drawn
                    // semi-transparent under a solid outline.
                    EBereich.fillColor = Color.argb(100, rgbEinzuz[0], rgbEinzuz[1], rgbEinzuz[2]);
                    Polygon polygon = host.map.addPolygon(EBereich);
                    try {
                        // The polygon tag goes through the delegate inside an ObjectWrapper; a
                        // RemoteException is rethrown unchecked, which the JSONException handler
                        // does not catch, so it ends the whole callback.
                        polygon.delegate.setTag(ObjectWrapper.wrap(tmpLineObject));
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    host.polygons.add(polygon);

                    tmpEinzugsbereichCoordinates = new ArrayList<>();
                }

                // Same close rule for type 7 runs.
                if (item.getInt("type_id") != 7 && !icewarningCoordinates.isEmpty()
                        || !icewarningCoordinates.isEmpty() && item.getInt("id") != tmpLineObject.getInt("id")) {
                    //Neue Linie zeichnen nach Wechsel von Typ oder ID
                    PolylineOptions linie = new PolylineOptions();
                    linie.addAll(icewarningCoordinates);
                    linie.width = Float.parseFloat(tmpLineObject.getString("linewidth"));
                    linie.color = Color.parseColor(tmpLineObject.getString("color"));
                    Polyline line = host.map.addPolyline(linie);
                    line.setTag(tmpLineObject);
                    host.polylines.add(line);

                    icewarningCoordinates = new ArrayList<>();
                }

                // Marker types draw at once from latitude/longitude; run types only add a vertex
                // from item_latitude/item_longitude. A type_id not listed does nothing here but
                // still counts toward bounds and becomes the style row.
                switch (item.getInt("type_id")) {
                    case 0: //Info
                        // The tagged row carries an added "type" string, so code reading a
                        // marker's tag can tell kinds apart without type_id.
                        item.put("type", "info");
                        // The icon bitmap is decoded again for every info row.
                        Bitmap info = BitmapFactory.decodeResource(host.context.getResources(),R.drawable.icon_info);
                        MarkerOptions infoMarker = new MarkerOptions();
                        infoMarker.position = new LatLng(item.getDouble("latitude"), item.getDouble("longitude"));
                        infoMarker.title = item.getString("name");
                        infoMarker.icon = BitmapDescriptorFactory.fromBitmap(info);
                        Marker infoObj = host.map.addMarker(infoMarker);
                        infoObj.setTag(item);
                        host.markers.add(infoObj);
                        break;
                    case 1:
                        // A missing item_latitude or item_longitude throws, so the row is skipped
                        // and the open run keeps its previous style row.
                        tmpLineCoordinates.add(new LatLng(item.getDouble("item_latitude"), item.getDouble("item_longitude")));
                        break;
                    case 2: //Übergabestation
                        item.put("type", "uebergabestation");
                        item.put("type_id", 2);
                        Bitmap station = BitmapFactory.decodeResource(host.context.getResources(),R.drawable.icon_uebergabestation);
                        MarkerOptions uebergabestationMarker = new MarkerOptions();
                        uebergabestationMarker.position = new LatLng(item.getDouble("latitude"), item.getDouble("longitude"));
                        uebergabestationMarker.title = item.getString("name");
                        uebergabestationMarker.icon = BitmapDescriptorFactory.fromBitmap(station);
                        Marker uebergabestationObj = host.map.addMarker(uebergabestationMarker);
                        uebergabestationObj.setTag(item);
                        host.markers.add(uebergabestationObj);
                        break;
                    case 3: //Verteiler
                        item.put("type", "verteiler");
                        item.put("type_id", 3);
                        Bitmap v = BitmapFactory.decodeResource(host.context.getResources(),R.drawable.icon_verteiler);
                        MarkerOptions verteilerMarker = new MarkerOptions();
                        verteilerMarker.position = new LatLng(item.getDouble("latitude"), item.getDouble("longitude"));
                        verteilerMarker.title = item.getString("name");
                        verteilerMarker.icon = BitmapDescriptorFactory.fromBitmap(v);
                        Marker verteilerObj = host.map.addMarker(verteilerMarker);
                        verteilerObj.setTag(item);
                        host.markers.add(verteilerObj);
                        break;
                    case 4:
                        if (item.has("item_latitude") && item.has("item_longitude")) {
                            tmpTrassenCoordinates.add(new LatLng(item.getDouble("item_latitude"), item.getDouble("item_longitude")));
                        }

                        break;
                    case 5:
                        // Rows without both item keys add no vertex but still become the style row
                        // for this run.
                        if (item.has("item_latitude") && item.has("item_longitude")) {
                            tmpEinzugsbereichCoordinates.add(new LatLng(item.getDouble("item_latitude"), item.getDouble("item_longitude")));
                        }
                        break;
                    case 6: //Eiswarnung
                        item.put("type", "iceWarning");
                        item.put("type_id", 6);
                        Bitmap icewarning = BitmapFactory.decodeResource(host.context.getResources(),R.drawable.icon_icewarning);
                        MarkerOptions iceWarningMarker = new MarkerOptions();
                        iceWarningMarker.position = new LatLng(item.getDouble("latitude"), item.getDouble("longitude"));
                        iceWarningMarker.title = item.getString("name");
                        iceWarningMarker.icon = BitmapDescriptorFactory.fromBitmap(icewarning);
                        Marker iceWarningObj = host.map.addMarker(iceWarningMarker);
                        iceWarningObj.setTag(item);
                        host.markers.add(iceWarningObj);
                        break;
                    case 7:
                        icewarningCoordinates.add(new LatLng(item.getDouble("item_latitude"), item.getDouble("item_longitude")));
                        break;
                    case 8:
                        item.put("type", "schacht");
                        item.put("type_id", 8);
                        Bitmap schacht = BitmapFactory.decodeResource(host.context.getResources(),R.drawable.icon_schacht);
                        MarkerOptions schachtMarker = new MarkerOptions();
                        schachtMarker.position = new LatLng(item.getDouble("latitude"), item.getDouble("longitude"));
                        schachtMarker.title = item.getString("name");
                        schachtMarker.icon = BitmapDescriptorFactory.fromBitmap(schacht);
                        Marker schachtobj = host.map.addMarker(schachtMarker);
                        schachtobj.setTag(item);
                        host.markers.add(schachtobj);
                        break;

                }

                // Each row adds one point to the bounds, marker position first, else a vertex;
                // rows with neither are left out.
                if (item.has("latitude") && item.has("longitude")) {
                    host.boundsBuilder.include(new LatLng(item.getDouble("latitude"), item.getDouble("longitude")));
                } else if (item.has("item_latitude") && item.has("item_longitude")) {
                    host.boundsBuilder.include(new LatLng(item.getDouble("item_latitude"), item.getDouble("item_longitude")));
                }

                // Set last, so the next row's close checks compare against this row and any shape
                // closed then is styled from it.
                tmpLineObject = item;
            } catch (JSONException e) {
                // Printing the stack trace is the only handling; the loop goes on to the next row.
                e.printStackTrace();
            }


        }

        // Make sure any leftover items (such as a trailing line) are added to the map
        try {
            // Closes runs still open after the last row; they are styled from the final
            // successfully parsed row.
            if (!tmpLineCoordinates.isEmpty()) {
                int size = tmpLineCoordinates.size();
                PolylineOptions hausverbindung = new PolylineOptions();
                hausverbindung.addAll(tmpLineCoordinates);
                hausverbindung.width = Float.parseFloat(tmpLineObject.getString("linewidth"));
                hausverbindung.color = Color.parseColor(tmpLineObject.getString("color"));
                Polyline line = host.map.addPolyline(hausverbindung);
                line.setTag(tmpLineObject);
                host.polylines.add(line);
            }

            // Closes a trailing type 4 run.
            if (!tmpTrassenCoordinates.isEmpty()) {
                int size = tmpTrassenCoordinates.size();
                PolylineOptions hausverbindung = new PolylineOptions();
                hausverbindung.addAll(tmpTrassenCoordinates);
                hausverbindung.width = Float.parseFloat(tmpLineObject.getString("linewidth"));
                hausverbindung.color = Color.parseColor(tmpLineObject.getString("color"));
                Polyline line = host.map.addPolyline(hausverbindung);
                line.setTag(tmpLineObject);
                host.polylines.add(line);
            }

            // Closes a trailing type 5 run as a filled polygon, with the same alpha-100 fill as
            // inside the loop.
            if (!tmpEinzugsbereichCoordinates.isEmpty()) {
                int size = tmpEinzugsbereichCoordinates.size();
                int[] rgbEinzuz = MapFragment.toRgbArray(Color.parseColor(tmpLineObject.getString("color")));
                PolygonOptions EBereich = new PolygonOptions();
                EBereich.addAll(tmpEinzugsbereichCoordinates);
                EBereich.strokeWidth = Float.parseFloat(tmpLineObject.getString("linewidth"));
                EBereich.strokeColor = Color.parseColor(tmpLineObject.getString("color"));
                EBereich.fillColor = Color.argb(100, rgbEinzuz[0], rgbEinzuz[1], rgbEinzuz[2]);
                Polygon polygon = host.map.addPolygon(EBereich);
                try {
                    polygon.delegate.setTag(ObjectWrapper.wrap(tmpLineObject));
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                host.polygons.add(polygon);
            }

            // Closes a trailing type 7 run.
            if (!icewarningCoordinates.isEmpty()) {
                int size = icewarningCoordinates.size();
                PolylineOptions line = new PolylineOptions();
                line.addAll(icewarningCoordinates);
                line.width = Float.parseFloat(tmpLineObject.getString("linewidth"));
                line.color = Color.parseColor(tmpLineObject.getString("color"));
                Polyline pLine = host.map.addPolyline(line);
                pLine.setTag(tmpLineObject);
                host.polylines.add(pLine);
            }

        } catch (JSONException e) {
            // One JSON error here skips the later trailing closes, but the camera move below still
            // happens.
            e.printStackTrace();
        }

        //Gesamten Bounds-Bereich um Map zoomen
        LatLngBounds.Builder boundsBuilder = host.boundsBuilder;
        // Throws with "no included points" when the builder's c field is NaN, so the camera is
        // never moved to bounds built without data.
        Preconditions.checkState(!Double.isNaN(boundsBuilder.west), "no included points");
        LatLngBounds bounds = new LatLngBounds(new LatLng(boundsBuilder.south, boundsBuilder.west), new LatLng(boundsBuilder.north, boundsBuilder.east));
        // Padding is 10 percent of the map width, so a map 1080 px wide leaves 108 px at the
        // edges.
        int padding = (int) (host.screenWidth * 0.10);
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, host.screenWidth, host.screenHeight, padding);
        // Moves the camera only after all shapes are added, without animation, so every drawn item
        // is in view at once.
        host.map.moveCamera(update);
    }

    /**
     * The handler keeps only the host reference; all state it builds lives in the host or in
     * locals of onSuccess.
     */
    public ItemsResponseHandler(MapFragment host) {
        this.host = host;
    }
}
