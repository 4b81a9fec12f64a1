// Stand-in for Firebase Crashlytics' analytics bridge: receiver is the receiver the bridge hands
// analytics events to.
package com.google.firebase.crashlytics.internal.analytics;

public class AnalyticsBridge {
    public AnalyticsEventReceiver receiver;

    public AnalyticsBridge(AnalyticsEventReceiver receiver) {
        this.receiver = receiver;
    }
}
