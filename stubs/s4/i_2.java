// Stand-in for Google Play services Maps' wrapper of an InfoWindowAdapter (not served).
package s4;

public final class i_2 {
    public final a_2.a_3 a;

    public i_2(a_2.a_3 adapter) {
        this.a = adapter;
    }
}
