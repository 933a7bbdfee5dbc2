// Stands in for the Mapbox map renderer's MapboxMap: it keeps the camera and the markers and calls the
// listeners as a camera move by the code would (move started, then idle once the move is over).
package com.mapbox.mapboxsdk.maps;

import android.os.Handler;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {
    private final MapView mapView;
    private final Handler handler;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<OnCameraIdleListener> idleListeners = new ArrayList<>();
    private final List<OnCameraMoveStartedListener> moveStartedListeners = new ArrayList<>();
    private final List<OnMapClickListener> clickListeners = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng()).build();
    private double minZoom;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private boolean multipleInfoWindows;

    MapboxMap(MapView mapView, Handler handler) {
        this.mapView = mapView;
        this.handler = handler;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition position) {
        moveCamera(position, 0);
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        moveCamera(update.getCameraPosition(), durationMs);
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListeners.add(listener);
    }

    public void addOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListeners.add(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setAllowConcurrentMultipleOpenInfoWindows(boolean allow) {
        multipleInfoWindows = allow;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** Opens the marker's info window from the adapter over the map. */
    public void selectMarker(Marker marker) {
        if (infoWindowAdapter == null) {
            return;
        }
        if (!multipleInfoWindows) {
            mapView.removeAllViews();
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window != null) {
            window.setOnClickListener(view -> {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            });
            mapView.addView(window);
        }
    }

    void onClick() {
        if (uiSettings.isDeselectMarkersOnTap()) {
            mapView.removeAllViews();
        }
        LatLng point = new LatLng(cameraPosition.target);
        for (OnMapClickListener listener : new ArrayList<>(clickListeners)) {
            if (listener.onMapClick(point)) {
                return;
            }
        }
    }

    private void moveCamera(CameraPosition position, int durationMs) {
        LatLng target = position.target != null ? position.target : cameraPosition.target;
        cameraPosition = new CameraPosition.Builder().target(target).zoom(Math.max(minZoom, position.zoom)).build();
        for (OnCameraMoveStartedListener listener : new ArrayList<>(moveStartedListeners)) {
            listener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_API_ANIMATION);
        }
        handler.postDelayed(() -> {
            for (OnCameraIdleListener listener : new ArrayList<>(idleListeners)) {
                listener.onCameraIdle();
            }
        }, durationMs);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_API_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 2;
        int REASON_API_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        boolean onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }
}
