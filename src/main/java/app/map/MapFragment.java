/*
 * Shows the infrastructure map. onCreateView inflates the layout, prepares the map view and asks
 * for the map asynchronously with this fragment as the callback. onMapReady then configures the map
 * and starts the cydavo request, whose handler chains the next load. Markers, polygons, circles,
 * boundsBuilder and the station lists are public state shared with response handlers and dialog
 * listeners. onOptionsItemSelected opens dialogs that jump to stations or to parks read from the
 * local windparks table, and one that toggles eleven layers whose checked state lives in
 * visibleLayers. createInfoView builds a marker's popup from the JSON attached to it.
 */
package app.map;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.OnCreateOperation;
import com.google.android.gms.dynamic.OnResumeOperation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapViewLifecycleDelegate;
import com.google.android.gms.maps.MapViewLifecycleHelper;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.internal.InfoWindowAdapterWrapper;
import com.google.android.gms.maps.internal.OnMapReadyCallbackWrapper;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.loopj.android.http.RequestParams;

import database.DatabaseHelper;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;


public class MapFragment extends Fragment implements GoogleMap.InfoWindowAdapter, OnMapReadyCallback, s4.d_2 {
    /**
     * Null until onMapReady receives the map. The first request is only started from onMapReady, so
     * handlers that add markers through it run after it is set.
     */
    public GoogleMap map;
    /**
     * CydavoResponseHandler adds one entry per placed park. This class never clears the list.
     */
    public ArrayList<Marker> markers = new ArrayList<>();
    public ArrayList<Polygon> polygons = new ArrayList<>();
    public ArrayList<Circle> circles = new ArrayList<>();
    public ArrayList<Polyline> polylines = new ArrayList<>();

    public Context context;

    /**
     * Created in onCreateView before the map is requested, so it already exists when response handlers
     * include park positions.
     */
    public LatLngBounds.Builder boundsBuilder;

    /**
     * Kept in step by index: entry i of names, latitudes and longitudes belongs to the same
     * station. The Übergabestationen dialog passes the names as items and the coordinates to its
     * listener in that order.
     */
    public List<String> names = new ArrayList<>();
    public List<Double> latitudes = new ArrayList<>();
    public List<Double> longitudes = new ArrayList<>();
    /**
     * Empty until onCreateView fills it with eleven true values. It is given as the checked states of the
     * Ansicht dialog, so its length must match the eleven layer labels.
     */
    public boolean[] visibleLayers = new boolean[0];

    /**
     * Measured in pixels in onCreateView; this class never reads these values.
     */
    public Integer screenWidth;
    public Integer screenHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every dialog, database access and request in this class uses this context, so none of
        // them can run before onCreateView.
        context = getActivity();
        // Initialisieren
        setHasOptionsMenu(true);
        View root = inflater.inflate(R.layout.fragment_map, container, false);
        ((MainActivity) requireActivity()).getSupportActionBar().setTitle(R.string.menu_map);
        MapView mapView = root.findViewById(R.id.map);

        
        // Fails fast if the layout has no view with id map.
        Objects.requireNonNull(mapView);
        // The previous policy is saved so the relaxed policy covers only the delegate calls below.
        // The finally block restores it even if those calls throw.
        StrictMode.ThreadPolicy old = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(old).permitAll().build());
        try {
            DeferredLifecycleHelper theDelegate = mapView.helper;
            Objects.requireNonNull(theDelegate);
            theDelegate.runOperation(savedInstanceState, new OnCreateOperation(theDelegate, savedInstanceState));
            if (mapView.helper.delegate == null) {
                DeferredLifecycleHelper.showGooglePlayUnavailableMessage(mapView);
            }
        } finally {
            StrictMode.setThreadPolicy(old);
        }

        DeferredLifecycleHelper theDelegate = mapView.helper;
        Objects.requireNonNull(theDelegate);
        theDelegate.runOperation(null, new OnResumeOperation(theDelegate));

        // Any exception from MapsInitializer.initialize is printed and ignored, so setup still goes on.
        try {
            synchronized (MapsInitializer.class) {
                MapsInitializer.initialize(context, 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must exist before onMapReady starts the cydavo request, because CydavoResponseHandler
        // adds each park position to it.
        this.boundsBuilder = new LatLngBounds.Builder();
        // Request the map; registered as pending callback while the map is not created yet
        Preconditions.checkMainThread("getMapAsync() must be called on the main thread");
        MapViewLifecycleHelper mapDelegate = mapView.helper;
        MapViewLifecycleDelegate mapViewDelegate = mapDelegate.delegate;
        // If the view delegate already exists, the callback wrapped in OnMapReadyCallbackWrapper is
        // handed to it at once. Otherwise this fragment is queued in the helper's pendingCallbacks.
        // A RemoteException is rethrown unchecked as RuntimeRemoteException.
        if (mapViewDelegate != null) {
            try {
                mapViewDelegate.delegate.getMapAsync(new OnMapReadyCallbackWrapper(this));
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        } else {
            mapDelegate.pendingCallbacks.add(this);
        }
        // Eleven entries, all checked at first, in the same order as the layer labels and typeIds
        // built in onOptionsItemSelected. Adding or removing a layer needs a matching change here.
        visibleLayers = new boolean[] {true, true, true, true, true, true, true, true, true, true, true};
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the three handled menu ids and false for every other item.
        switch (item.getItemId()) {
            case R.id.select_uebergabestation:
                // The lists are copied into arrays at this moment, so entries added later don't
                // show in a dialog that is already open. The listener receives coordinate arrays
                // that line up with the names by index.
                String[] uwNames = this.names.toArray(new String[0]);
                Double[] uwLat = this.latitudes.toArray(new Double[0]);
                Double[] uwLng = this.longitudes.toArray(new Double[0]);

                AlertDialog.Builder uwBuilder = new AlertDialog.Builder(this.context);
                uwBuilder.setTitle("Übergabestationen");
                uwBuilder.setNegativeButton("Abbrechen", (dialog, which) -> dialog.dismiss());
                uwBuilder.setItems(uwNames, new CameraFocusOnItemClickListener(this, uwLat, uwLng));
                AlertDialog uwDialog = uwBuilder.create();
                uwDialog.show();
                return true;
            case R.id.select_infrastructure:
                List<String> layers = new ArrayList<>();
                // List of infrastructure layers
                layers.add("Umspannwerke");
                layers.add("EZE's");
                layers.add("Info's");
                layers.add("Kabel");
                layers.add("Übergabestationen");
                layers.add("Verteiler");
                layers.add("Schatten Immissionspunkte");
                layers.add("Eiswurf Schild");
                layers.add("Leitung");
                layers.add("Auslauf/Schacht");
                layers.add("Anfahrtsweg");
                String[] availableLayers = layers.toArray(new String[0]);
                // Lined up with the labels by index: Umspannwerke pairs with 200 and EZE's with
                // 100, the type_id CydavoResponseHandler writes. Then Info's 0, Kabel 1,
                // Übergabestationen 2, Verteiler 3, Schatten Immissionspunkte 5, Eiswurf Schild 6,
                // Leitung 7, Auslauf/Schacht 8 and Anfahrtsweg 4. The ids are not in numeric
                // order, so keep both lists in step when editing.
                ArrayList<Integer> typeIds = new ArrayList<>();
                typeIds.add(200);
                typeIds.add(100);
                typeIds.add(0);
                typeIds.add(1);
                typeIds.add(2);
                typeIds.add(3);
                typeIds.add(5);
                typeIds.add(6);
                typeIds.add(7);
                typeIds.add(8);
                typeIds.add(4);
                final AlertDialog.Builder layerBuilder = new AlertDialog.Builder(context);
                layerBuilder.setTitle("Ansicht");
                layerBuilder.setNegativeButton("OK", (dialog, which) -> dialog.dismiss());
                // visibleLayers gives the checked state for each position, and the listener gets
                // typeIds to map a position to an id.
                layerBuilder.setMultiChoiceItems(availableLayers, visibleLayers, new ComponentChoiceListener(this, typeIds));

                final AlertDialog layerDialog = layerBuilder.create();
                layerDialog.show();
                return true;
            case R.id.select_eze:
                // Prepare parameters for AlertDialog
                List<String> parkLabels = new ArrayList<>();
                List<String> serials = new ArrayList<>();
                List<Double> parkLatitudes = new ArrayList<>();
                List<Double> parkLongitudes = new ArrayList<>();

                // SQL Query to retrieve windparks and their parameters from database
                Cursor dbParks;
                // Reads every park from the local windparks table, sorted by eza_name, so the
                // dialog shows them in that order.
                SQLiteDatabase parkDB = new DatabaseHelper(context).getReadableDatabase();
                dbParks = parkDB.rawQuery("SELECT * FROM windparks ORDER BY eza_name", null);
                // moveToFirst returns false on an empty table, which leaves every list empty and
                // the dialog with no items.
                if (dbParks.moveToFirst()) {
                    do {
                        // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks
                        // one of these columns.
                        String cydavoName = dbParks.getString(dbParks.
                                getColumnIndexOrThrow("eza_name"));
                        String cydavoId = dbParks.getString(dbParks.
                                getColumnIndexOrThrow("cydavo_id"));
                        Double parkLat = dbParks.isNull(dbParks.getColumnIndexOrThrow("latitude")) ? null : dbParks.getDouble(dbParks
                                .getColumnIndexOrThrow("latitude"));
                        Double parkLng = dbParks.isNull(dbParks.getColumnIndexOrThrow("longitude")) ? null : dbParks.getDouble(dbParks.
                                        getColumnIndexOrThrow("longitude"));
                        parkLabels.add(cydavoName);
                        serials.add(cydavoId);
                        parkLatitudes.add(parkLat);
                        parkLongitudes.add(parkLng);
                    } while (dbParks.moveToNext());
                }
                // Both are closed before the dialog is built, since every needed value has already
                // been copied into the lists.
                dbParks.close();
                parkDB.close();

                String[] parks = parkLabels.toArray(new String[0]);
                String[] serialsFound = serials.toArray(new String[0]);
                Double[] latFound = parkLatitudes.toArray(new Double[0]);
                Double[] lngFound = parkLongitudes.toArray(new Double[0]);

                AlertDialog.Builder selectParkBuilder = new AlertDialog.Builder(context);
                selectParkBuilder.setTitle("EZA");
                selectParkBuilder.setNegativeButton("Abbrechen", (dialog, which) -> dialog.dismiss());
                // The listener receives the coordinate arrays lined up with the park labels by
                // index.
                selectParkBuilder.setItems(parks, new CameraFocusOnClickListener(this, latFound, lngFound));
                AlertDialog alertDialog = selectParkBuilder.create();
                alertDialog.show();

                return true;
        }
            return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Get callback when map is ready
        map = googleMap;
        // Configurate map
        UiSettings settings = map.getUiSettings();
        // Each block below fetches the settings again from map.getUiSettings() and passes true to one
        // method of their delegate. A RemoteException is rethrown unchecked as
        // RuntimeRemoteException.
        Objects.requireNonNull(settings);
        try {
            settings.delegate.i0(true);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        settings = map.getUiSettings();
        Objects.requireNonNull(settings);
        try {
            settings.delegate.U(true);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        settings = map.getUiSettings();
        Objects.requireNonNull(settings);
        try {
            settings.delegate.z(true);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        settings = map.getUiSettings();
        Objects.requireNonNull(settings);
        try {
            settings.delegate.G(true);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        settings = map.getUiSettings();
        Objects.requireNonNull(settings);
        try {
            settings.delegate.m0(true);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        try {
            map.delegate.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        try {
            map.delegate.setInfoWindowAdapter(new InfoWindowAdapterWrapper(this));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        // The MapCallbacks instance is bound to this fragment, which lets the handler reach map,
        // markers and boundsBuilder.
        MapCallbacks mapCallbacks = new MapCallbacks();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        RequestParams paramsWindparks = new RequestParams();
        paramsWindparks.put("action", 3);
        // Sent only after map has been assigned, so the handler can add markers right away. Its
        // success then triggers the action 37 request.
        ApiClient.request(context, "", paramsWindparks, new CydavoResponseHandler(mapCallbacks));

        UiSettings uiSettings = map.getUiSettings();
        Objects.requireNonNull(uiSettings);
        try {
            uiSettings.delegate.x(true);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        uiSettings = map.getUiSettings();
        Objects.requireNonNull(uiSettings);
        try {
            uiSettings.delegate.y(true);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        // The outer test passes when at least one location permission is missing, the inner one
        // only when both are missing. For example, with only coarse granted, nothing is requested.
        if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context,
                ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED) {
                FragmentActivity activity = getActivity();
                // Both branches request the fine and coarse location permissions with request code
                // 99.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, 99);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, 99);
                }

            }
        }
    }

    @SuppressLint("SetTextI18n")
    public final View createInfoView(Marker marker) {
        LinearLayout mainContainer = new LinearLayout(context);
        LinearLayout.LayoutParams mainContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mainContainer.setOrientation(LinearLayout.HORIZONTAL);
        mainContainer.setLayoutParams(mainContainerParams);
        LinearLayout infoWindowContent = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        infoWindowContent.setOrientation(LinearLayout.VERTICAL);
        infoWindowContent.setLayoutParams(params);
        JSONObject infoWindowData = null;
        if (marker != null) {
            // Marker data must be a JSONObject, which is what CydavoResponseHandler attaches.
            // Any other type throws ClassCastException here.
            infoWindowData = (JSONObject) marker.getTag();
        }

        // German grouping and decimal comma with at most two fraction digits. For example, 3.14159
        // shows as "3,14" and 1500.5 as "1.500,5".
        NumberFormat decimalFormat = NumberFormat.getInstance(Locale.GERMANY);
        decimalFormat.setMaximumFractionDigits(2);

        if (infoWindowData != null) {
            try {
                // Objects with a type but no component_type_id use the layouts for each type. Any
                // object with component_type_id uses the component layout, even if it also has a
                // type. An object with neither, or with an unknown type, gives an empty column.
                if (infoWindowData.has("type") && !infoWindowData.has("component_type_id")) {

                switch (infoWindowData.getString("type")) {
                    case "verteiler":
                        TextView verteilerTitle = new TextView(context);
                        // When eza_name exists it is appended after the name with " | ", as "name
                        // | eza_name". Otherwise only the name is shown.
                        verteilerTitle.setText(infoWindowData.has("eza_name") ? infoWindowData.getString("name") + " | " + infoWindowData.getString("eza_name") : infoWindowData.getString("name"));
                        infoWindowContent.addView(verteilerTitle);
                        if (infoWindowData.has("description")) {
                            TextView description = new TextView(context);
                            description.setText(infoWindowData.getString("description"));
                            infoWindowContent.addView(description);
                        }
                        break;
                    case "uw":
                        TextView uwName = new TextView(context);
                        uwName.setText(infoWindowData.getString("name"));
                        uwName.setTypeface(uwName.getTypeface(), Typeface.BOLD);
                        infoWindowContent.addView(uwName);
                        TextView uwText = new TextView(context);
                        uwText.setText("Umspannwerk");
                        infoWindowContent.addView(uwText);
                        break;
                    case "uebergabestation":
                        TextView uwTitle = new TextView(context);
                        uwTitle.setText(infoWindowData.has("eza_name") ? infoWindowData.getString("name") + " | " + infoWindowData.getString("eza_name") : infoWindowData.getString("name"));
                        infoWindowContent.addView(uwTitle);
                        if (infoWindowData.has("description")) {
                            TextView description = new TextView(context);
                            description.setText(infoWindowData.getString("description"));
                            infoWindowContent.addView(description);
                        }
                        break;

                    case "info":
                        TextView infoTitle = new TextView(context);
                        infoTitle.setText(infoWindowData.getString("name"));
                        infoTitle.setTypeface(infoTitle.getTypeface(), Typeface.BOLD);
                        infoWindowContent.addView(infoTitle);
                        if (infoWindowData.has("description")) {
                            TextView description = new TextView(context);
                            description.setText(infoWindowData.getString("description"));
                            infoWindowContent.addView(description);
                        }
                        break;
                    case "iceWarning":
                        TextView iceTitle = new TextView(context);
                        iceTitle.setText(infoWindowData.getString("name"));
                        iceTitle.setTypeface(iceTitle.getTypeface(), Typeface.BOLD);
                        infoWindowContent.addView(iceTitle);
                        if (infoWindowData.has("description")) {
                            TextView description = new TextView(context);
                            description.setText(infoWindowData.getString("description"));
                            infoWindowContent.addView(description);
                        }
                        break;
                    case "schacht":
                        TextView schachtTitle = new TextView(context);
                        schachtTitle.setText(infoWindowData.getString("name"));
                        schachtTitle.setTypeface(schachtTitle.getTypeface(), Typeface.BOLD);
                        infoWindowContent.addView(schachtTitle);
                        if (infoWindowData.has("description")) {
                            TextView description = new TextView(context);
                            description.setText(infoWindowData.getString("description"));
                            infoWindowContent.addView(description);
                        }
                        break;
                    case "eze":
                        TextView parkName = new TextView(context);
                        // Parks tagged by CydavoResponseHandler need both eza_name and eze_name.
                        // If either is missing, getString throws and no part of the park layout is
                        // added.
                        parkName.setText(infoWindowData.getString("eza_name") + " | " + infoWindowData.getString("eze_name"));
                        parkName.setTypeface(parkName.getTypeface(), Typeface.BOLD);
                        infoWindowContent.addView(parkName);
                        // Both formats use the default time zone, so the clock time is kept and
                        // only the layout changes. parse reads from the start and ignores trailing
                        // text such as fractions, but input that doesn't match throws
                        // ParseException.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        SimpleDateFormat sdf_output = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

                        if (infoWindowData.has("data_date")) {
                            TextView desc = new TextView(context);
                            Date windparkday = sdf.parse(infoWindowData.getString("data_date"));
                            desc.setText("Aktualität: " + sdf_output.format(windparkday));
                            infoWindowContent.addView(desc);
                        }

                        if (infoWindowData.has("wind")) {
                            TextView windspeed = new TextView(context);
                            // Uses the German format from above. For example, a wind value of
                            // 7.456 shows as "Wind: 7,46 m/s", and power is shown the same way in
                            // kW.
                            windspeed.setText("Wind: " + decimalFormat.format(infoWindowData.getDouble("wind")) + " m/s");
                            infoWindowContent.addView(windspeed);
                        }

                        if (infoWindowData.has("power")) {
                            TextView power = new TextView(context);
                            power.setText("Leistung: " + decimalFormat.format(infoWindowData.getDouble("power")) + " kW");
                            infoWindowContent.addView(power);
                        }

                        boolean isAdmin;
                        // Counts as admin when the stored admin flag is exactly "true", or when
                        // the comma-separated options string has an entry equal to "16". For
                        // example, "3,16" qualifies but "3, 16" does not, because of the space.
                        if (context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).getString("com.norritro.admin","").equals("true")) {
                            isAdmin = true;
                        } else {
                            isAdmin = Arrays.asList(context.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).getString("com.norritro.options","").split(",")).contains("16");
                        }

                        if (isAdmin) {
                            // Needs both errortext and status. A substate, if present, follows
                            // status after a colon, as in "Status: s:sub | text".
                            if (infoWindowData.has("errortext") && infoWindowData.has("status")) {
                                TextView error = new TextView(context);
                                error.setText(infoWindowData.has("substate") ? "Status: " + infoWindowData.getString("status")
                                        + ":" + infoWindowData.getString("substate") + " | " +
                                        infoWindowData.getString("errortext") : "Status: "  +
                                        infoWindowData.getString("status") + " | " +
                                        infoWindowData.getString("errortext"));
                                infoWindowContent.addView(error);
                            }
                        }
                        break;
                }
            } else if (infoWindowData.has("component_type_id")) {
                TextView componentTitle = new TextView(context);
                // Component markers need component_name. The title joins it with eza_name just as
                // the verteiler layout does.
                componentTitle.setText(infoWindowData.has("eza_name") ? infoWindowData.getString("component_name") + " | " + infoWindowData.getString("eza_name") : infoWindowData.getString("component_name"));
                componentTitle.setTypeface(componentTitle.getTypeface(), Typeface.BOLD);
                infoWindowContent.addView(componentTitle);

                if (infoWindowData.has("stst_nummer")) {
                    TextView stst = new TextView(context);
                    stst.setText("STST-Nummer: " + infoWindowData.getString("stst_nummer"));
                    infoWindowContent.addView(stst);
                }

                if (infoWindowData.has("lock_system")) {
                    TextView lockSystem = new TextView(context);
                    lockSystem.setText("Schließsystem: " + infoWindowData.getString("lock_system"));
                    infoWindowContent.addView(lockSystem);
                }

                if (infoWindowData.has("switch_notification_type_name")) {
                    TextView fastConnect = new TextView(context);
                    fastConnect.setText("Schalterfallmeldung: " + infoWindowData.getString("switch_notification_type_name"));
                    infoWindowContent.addView(fastConnect);
                }

                if (infoWindowData.has("has_keys_description")) {
                    TextView keys = new TextView(context);
                    keys.setText("Schlüssel enthalten: " + infoWindowData.getString("has_keys_description"));
                    infoWindowContent.addView(keys);
                }

                // mittel_wka_name is used when both names exist, and mittel_park_name only as the
                // fallback.
                if (infoWindowData.has("mittel_wka_name")) {
                    TextView park = new TextView(context);
                    park.setText("Mittelspannungsbetreuer: " + infoWindowData.getString("mittel_wka_name"));
                    infoWindowContent.addView(park);
                } else if (infoWindowData.has("mittel_park_name")) {
                    TextView park = new TextView(context);
                    park.setText("Mittelspannungsbetreuer: " + infoWindowData.getString("mittel_park_name"));
                    infoWindowContent.addView(park);
                }

                if (infoWindowData.has("energieversorger_park_name")) {
                    TextView energyDirector = new TextView(context);
                    energyDirector.setText("Energieversorger: " + infoWindowData.getString("energieversorger_park_name"));
                    infoWindowContent.addView(energyDirector);
                }
            }
            } catch (JSONException | ParseException e) {
                // A missing required field or a bad date stops the remaining lines but keeps the
                // views already added, so a partial popup is still returned.
                e.printStackTrace();
            }
        }
        mainContainer.addView(infoWindowContent);
        return mainContainer;
    }

    public static int[] toRgbArray(int rgb) {
        // Keeps only the low 24 bits, split into red, green and blue, and drops the alpha byte.
        // For example, 0xFF3366CC gives {51, 102, 204}.
        return new int[] { (rgb & 0xff0000) >> 16, (rgb & 0xff00) >> 8, rgb & 0xff};
    }

    /**
     * Being an inner class, each instance is tied to the fragment that created it.
     * CydavoResponseHandler reaches the map, context, markers and boundsBuilder through its
     * fragment field.
     */
    public class MapCallbacks {
        // Fragment these callbacks belong to
        final MapFragment fragment = MapFragment.this;
    }

    /**
     * Inflates the options menu of the map.
     *
     * @param menu menu to fill
     * @param inflater inflater for the menu resource
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.optionsmenu_map, menu);
    }

    /**
     * Leaves the menu unchanged each time it is prepared.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

}
