// Stand-in for Firebase Cloud Messaging's registration call (GmsRpc).
package com.google.firebase.messaging;

public class GmsRpc {
}
