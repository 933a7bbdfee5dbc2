// Stands in for the Mapbox map renderer's CameraUpdateFactory.
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
