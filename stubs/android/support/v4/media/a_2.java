// Stand-in for an obfuscated class of the support library's media package (android.support.v4.media.a),
// the superclass app.work2.MediaBrowserShim names; nothing is called on it.
package android.support.v4.media;

public class a_2 {
}
