// Stand-in for the Google Play services task failure listener (obfuscated OnFailureListener, here b5.d).
package b5;

public interface d_2 {
    void h(Exception exception);
}
