// Stand-in for Firebase Remote Config's component (RemoteConfigComponent) as the Performance module
// provides it.
package com.google.firebase.remoteconfig;

public class RemoteConfigComponent {
}
