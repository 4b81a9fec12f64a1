// Stand-in for Google Play services Maps' UiSettings (not served), under the name the app uses;
// its delegate `a` keeps the settings.
package f;

public final class u_2 {
    public final t4.d_2 a = new t4.d_2();
}
