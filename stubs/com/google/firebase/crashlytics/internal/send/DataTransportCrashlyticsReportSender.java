// Stand-in for Firebase Crashlytics' report sender (DataTransportCrashlyticsReportSender).
package com.google.firebase.crashlytics.internal.send;

public class DataTransportCrashlyticsReportSender {
}
