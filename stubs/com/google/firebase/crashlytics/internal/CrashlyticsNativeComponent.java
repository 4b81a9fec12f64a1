// Stand-in for Firebase Crashlytics' native crash component.
package com.google.firebase.crashlytics.internal;

public interface CrashlyticsNativeComponent {
}
