// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps Android API), written for this app.
package com.google.android.gms.maps;

/** The map's on-screen controls; there are none here, so settings are not kept. */
public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
