// Stands in for the Mapbox map renderer's MapView: a plain FrameLayout that draws no tiles. It hands
// out one MapboxMap on the main thread, shows the selected markers' info windows as its children,
// passes a tap on itself to the map as a click at the camera's target and a drag as a scroll.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MapboxMap map = new MapboxMap(this, handler);
    private boolean destroyed;
    private float lastX;
    private float lastY;
    private boolean scrolling;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> map.onClick());
    }

    /** A drag past the touch slop scrolls the map, and its release is no tap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (scrolling || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    scrolling = true;
                    lastX = event.getX();
                    lastY = event.getY();
                    map.onScroll(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (scrolling) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    map.onMoveEnd();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        handler.post(() -> {
            if (!destroyed) {
                callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
