// Stand-in for Firebase Remote Config's fetched config (ConfigContainer).
package com.google.firebase.remoteconfig.internal;

public class ConfigContainer {
}
