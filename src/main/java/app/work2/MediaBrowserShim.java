/*
 * Adds no members; all behaviour comes from its superclass.
 */
package app.work2;

public class MediaBrowserShim extends android.support.v4.media.a_2 {
}
