// Stand-in for Firebase Installations (FirebaseInstallationsApi) as the Performance module provides
// it.
package com.google.firebase.installations;

public interface FirebaseInstallationsApi {
}
