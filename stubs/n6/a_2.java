// Stand-in for Firebase Crashlytics' native crash component (obfuscated, here n6.a).
package n6;

public interface a_2 {
}
