// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.maps;

/** The map's own controls; the plain surface draws none, so these are only kept. */
public final class UiSettings {
    private boolean zoomControls = true, myLocationButton;
    private int logoPosition;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }
}
