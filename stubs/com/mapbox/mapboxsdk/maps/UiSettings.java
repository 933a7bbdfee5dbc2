// Stands in for the Mapbox map renderer's UiSettings: the map's touch settings.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {
    private boolean deselectMarkersOnTap = true;

    UiSettings() {
    }

    public void setDeselectMarkersOnTap(boolean deselectMarkersOnTap) {
        this.deselectMarkersOnTap = deselectMarkersOnTap;
    }

    boolean isDeselectMarkersOnTap() {
        return deselectMarkersOnTap;
    }
}
