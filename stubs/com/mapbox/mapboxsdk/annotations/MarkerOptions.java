// Stands in for the Mapbox map renderer's MarkerOptions: what a new marker is made from.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MarkerOptions {
    LatLng position;
    Icon icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }
}
