// Stand-in for Firebase Crashlytics' analytics event receiver: onEvent(name, params) receives one
// analytics event.
package com.google.firebase.crashlytics.internal.analytics;

import android.os.Bundle;

public interface AnalyticsEventReceiver {
    void onEvent(String name, Bundle params);
}
