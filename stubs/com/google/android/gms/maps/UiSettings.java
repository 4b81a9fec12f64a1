// Stand-in for Google Play services Maps' UiSettings (not served); its delegate keeps the
// settings.
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.UiSettingsDelegate;

public final class UiSettings {
    public final UiSettingsDelegate delegate = new UiSettingsDelegate();
}
