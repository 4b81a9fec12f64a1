// Stand-in for Google Play services Maps' OnMapReadyCallback (not served): e(map) = onMapReady.
package s4;

public interface c_2 {
    void e(a_2 map);
}
