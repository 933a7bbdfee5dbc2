// Stands in for the Mapbox map renderer's MapboxMap: it keeps the camera and the markers and calls the
// listeners as the map would: idle once a camera move by the code or a scroll by the user is over,
// scroll while the user drags the map, click when the user taps it.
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
    private OnCameraIdleListener idleListener;
    private OnScrollListener scrollListener;
    private OnMapClickListener clickListener;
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

    public void moveCamera(CameraUpdate update) {
        moveCamera(update.getCameraPosition(), 0);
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

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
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
            // at its own size, measured unbounded as the map measures a window, at the map's middle where the camera's
            // target (the marker) stands, clear of what lies over the map's edges
            window.measure(0, 0);
            mapView.addView(window, new android.widget.FrameLayout.LayoutParams(window.getMeasuredWidth(),
                    window.getMeasuredHeight(), android.view.Gravity.CENTER));
        }
    }

    void onClick() {
        if (uiSettings.isDeselectMarkersOnTap()) {
            mapView.removeAllViews();
        }
        if (clickListener != null) {
            clickListener.onMapClick(new LatLng(cameraPosition.target));
        }
    }

    /** A drag by (dx, dy) pixels: the camera's target follows the finger at the camera's zoom (Web Mercator). */
    void onScroll(float dx, float dy) {
        double degreesPerPixel = 360 / (256 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, cameraPosition.zoom));
        LatLng target = cameraPosition.target;
        double latitude = target.getLatitude() + dy * degreesPerPixel * Math.cos(Math.toRadians(target.getLatitude()));
        double longitude = target.getLongitude() - dx * degreesPerPixel;
        longitude = ((longitude + 540) % 360) - 180;
        cameraPosition = new CameraPosition.Builder().target(new LatLng(Math.max(-85, Math.min(85, latitude)), longitude))
                .zoom(cameraPosition.zoom).build();
        if (scrollListener != null) {
            scrollListener.onScroll();
        }
    }

    /** The drag or the camera move is over: the camera rests where it was moved to. */
    void onMoveEnd() {
        if (idleListener != null) {
            idleListener.onCameraIdle();
        }
    }

    private void moveCamera(CameraPosition position, int durationMs) {
        LatLng target = position.target != null ? position.target : cameraPosition.target;
        cameraPosition = new CameraPosition.Builder().target(target).zoom(Math.max(minZoom, position.zoom)).build();
        handler.postDelayed(this::onMoveEnd, durationMs);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnScrollListener {
        void onScroll();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        boolean onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }
}
