// Stand-in for a Google Play services Maps callback interface the map screen declares (not
// served); the screen implements no method of it.
package s4;

public interface d_2 {
}
