// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps Android API), written for this app.
package com.google.android.gms.maps;

/** The map's on-screen controls; kept as set. */
public class UiSettings {
    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
