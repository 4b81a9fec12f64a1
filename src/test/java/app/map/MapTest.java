/*
 * Checks the map screen. @Before signs in, opens the map fragment and waits until a camera update
 * exists, which the test takes as the sign that loading has finished. Tests then check markers,
 * the polyline, the polygon and the camera bounds, the menu dialogs that move the camera or toggle
 * layers, marker icons by station type, and info-window text. Assertions read fields such as
 * delegate, camera, markers and points directly instead of rendered output.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;
import com.norritro.weo.Sections;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private MainActivity main;
    private MapFragment map;

    @Before
    public void openMap() {
        main = Screens.signIn("admin", "admin123");
        map = (MapFragment) Sections.open(main, R.id.nav_map);
        // the last load (action 36) fits the camera to everything drawn
        assertTrue(Screens.waitFor(() -> map.map != null && map.map.camera != null));
    }

    /**
     * Returns the first marker with that title in map.markers order, so for a duplicated title
     * like "WEA 01" the first one wins. A missing title fails the test with the name in the
     * message.
     */
    private Marker marker(String title) {
        for (Marker marker : map.markers) if (marker.delegate.title.equals(title)) return marker;
        throw new AssertionError("no marker " + title);
    }

    private List<String> infoWindow(String title) {
        List<String> lines = new ArrayList<>();
        // The info view is built anew on each call, so preference changes made later in a test
        // apply to the next call.
        texts(map.map.delegate.infoWindowAdapter.adapter.createInfoView(marker(title)), lines);
        return lines;
    }

    /**
     * Walks the views depth-first, so lines come out in layout order.
     */
    private static void texts(View view, List<String> lines) {
        if (view instanceof TextView) lines.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), lines);
        }
    }

    /**
     * Same role as the shared menuDialog helper, but taps a menu id on the activity.
     */
    private AlertDialog menuDialog(int id) {
        Sections.tap(main, id);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The zoom must be exactly 14, while coordinates allow a tolerance of 1e-9.
     */
    private void assertCamera(double latitude, double longitude) {
        CameraUpdate camera = map.map.camera;
        assertEquals(latitude, camera.target.latitude, 1e-9);
        assertEquals(longitude, camera.target.longitude, 1e-9);
        assertEquals(14f, camera.zoom, 0f);
    }

    @Test
    public void mapShowsParksSubstationsStationsAndInfrastructure() {
        assertEquals(main.getString(R.string.menu_map), main.getSupportActionBar().getTitle().toString());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.map.delegate.mapType);
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.map.markers) titles.add(marker.delegate.title);
        // Turbines come first, then substations, stations and the two infrastructure points, in
        // this order.
        assertEquals(List.of("WEA 01", "WEA 02", "WEA 01", "WEA 02", "UW Nordheide", "UW Marschland",
                "ÜS 1 Windpark Nordheide", "Verteiler 2 Windpark Marschland", "Parkplatz", "Eiswurf"), titles);
        // The fragment's marker list matches the ten markers on the map.
        assertEquals(10, map.markers.size());
        assertEquals(1, map.polylines.size());
        assertEquals(2, map.polylines.get(0).points.size());
        // The single polyline has two points and a fixed orange colour.
        assertEquals(Color.parseColor("#ff8800"), map.polylines.get(0).color);
        assertEquals(1, map.polygons.size());
        assertEquals(3, map.polygons.get(0).delegate.points.size());
        // The polygon fill keeps an alpha of 100 out of 255.
        assertEquals(Color.argb(100, 0x33, 0x66, 0xcc), map.polygons.get(0).delegate.fillColor);
        CameraUpdate camera = map.map.camera;
        // The bounds span all drawn objects, from the southwest corner to the northeast corner.
        assertEquals(53.395, camera.bounds.southwest.latitude, 1e-9);
        assertEquals(9.09, camera.bounds.southwest.longitude, 1e-9);
        assertEquals(53.853, camera.bounds.northeast.latitude, 1e-9);
        assertEquals(9.96, camera.bounds.northeast.longitude, 1e-9);
        // Padding is 10 % of the screen width, cut to an int: a width of 1080 gives 108.
        assertEquals((int) (map.screenWidth * 0.10), camera.padding);
    }

    @Test
    public void menusJumpToStationsAndParksAndToggleLayers() {
        AlertDialog stations = menuDialog(R.id.select_uebergabestation);
        assertEquals("Übergabestationen", shadowOf(stations).getTitle().toString());
        assertEquals("Verteiler 2 Windpark Marschland", stations.getListView().getAdapter().getItem(1).toString());
        // Item 1 moves the camera to that station at zoom 14.
        shadowOf(stations).clickOnItem(1);
        assertCamera(53.852, 9.098);

        AlertDialog parks = menuDialog(R.id.select_eze);
        assertEquals("EZA", shadowOf(parks).getTitle().toString());
        assertEquals("Windpark Nordheide", parks.getListView().getAdapter().getItem(1).toString());
        shadowOf(parks).clickOnItem(1);
        assertCamera(53.4, 9.95);

        AlertDialog layers = menuDialog(R.id.select_infrastructure);
        assertEquals("Ansicht", shadowOf(layers).getTitle().toString());
        // Item 1 starts out checked, so the first click below hides the turbines.
        assertTrue(Screens.waitFor(() -> layers.getListView().isItemChecked(1)));
        shadowOf(layers).clickOnItem(1); // EZE's
        shadowOf(layers).clickOnItem(3); // Kabel
        shadowOf(layers).clickOnItem(6); // Schatten Immissionspunkte
        assertFalse(marker("WEA 02").delegate.visible);
        assertTrue(marker("UW Nordheide").delegate.visible);
        // Turning off the cables hides the polyline; turning off item 6 hides the polygon.
        assertFalse(map.polylines.get(0).visible);
        assertFalse(map.polygons.get(0).delegate.visible);
        // A second click on item 1 shows the turbines again.
        shadowOf(layers).clickOnItem(1);
        assertTrue(marker("WEA 02").delegate.visible);
    }

    @Test
    public void stationOfAnotherTypeGetsTheDefaultMarker() throws Exception {
        // Calls the handler directly with two stations; each marker title joins the component name
        // and the park name with a space.
        new StationsResponseHandler(map).onSuccess(200, null, new JSONArray("[{\"component_name\":\"ÜS 3\",\"eza_name\":\"Windpark Nordheide\","
                + "\"component_type_id\":39,\"latitude\":53.398,\"longitude\":9.947},{\"component_name\":\"Trafo 4\",\"eza_name\":\"Windpark Nordheide\","
                + "\"component_type_id\":55,\"latitude\":53.397,\"longitude\":9.946}]"));

        // The type 39 station gets an icon, while the type 55 one keeps none.
        assertNotNull(marker("ÜS 3 Windpark Nordheide").delegate.icon);
        assertNull(marker("Trafo 4 Windpark Nordheide").delegate.icon);
    }

    @Test
    public void infoWindowDescribesTheMarker() {
        // The expected date uses the Europe/Berlin day in the dd.MM.yyyy form the info window
        // shows.
        String today = LocalDate.now(ZoneId.of("Europe/Berlin")).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        // Numbers use a decimal comma and a dot for thousands, as in "1.850,5 kW".
        assertEquals(List.of("Windpark Nordheide | WEA 01", "Aktualität: " + today + " 06:55:00", "Wind: 8,4 m/s", "Leistung: 1.850,5 kW",
                "Status: run | "), infoWindow("WEA 01"));
        assertEquals(List.of("UW Nordheide", "Umspannwerk"), infoWindow("UW Nordheide"));
        assertEquals(List.of("ÜS 1 | Windpark Nordheide", "STST-Nummer: ST-0815", "Schließsystem: Profilzylinder", "Schalterfallmeldung: SMS",
                "Schlüssel enthalten: Ja", "Mittelspannungsbetreuer: Nordwind Service GmbH", "Energieversorger: Netz Nord"), infoWindow("ÜS 1 Windpark Nordheide"));
        assertEquals(List.of("Eiswurf", "Warnschild an der Zufahrt"), infoWindow("Eiswurf"));

        // without admin and option 16 the status line is left out
        main.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit()
                .putString("com.norritro.admin", "false").putString("com.norritro.options", "28").apply();
        // WEA 02's window shows four lines once its status line is dropped.
        assertEquals(4, infoWindow("WEA 02").size());
    }
}
