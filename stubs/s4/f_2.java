// Stand-in for Google Play services Maps' wrapper of an OnMapReadyCallback (not served).
package s4;

public final class f_2 {
    public final c_2 a;

    public f_2(c_2 callback) {
        this.a = callback;
    }
}
