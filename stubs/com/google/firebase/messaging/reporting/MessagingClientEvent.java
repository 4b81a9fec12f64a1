// Stand-in for Firebase Cloud Messaging's analytics event (MessagingClientEvent): its fields.
package com.google.firebase.messaging.reporting;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessagingClientEvent {
    public final Map<String, Object> fields = new LinkedHashMap<>();
}
