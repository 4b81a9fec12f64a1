// Stand-in for Firebase Installations (com.google.firebase.installations.FirebaseInstallationsApi,
// here settings.Settings) as the Performance module provides it.
package settings;

public interface Settings {
}
