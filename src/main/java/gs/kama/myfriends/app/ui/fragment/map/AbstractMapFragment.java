/*
 * Base for Mapbox map screens. It forwards lifecycle calls to the MapView, sets the map up once it
 * is ready and keeps the camera on the user's location. Subclasses supply the zoom, how the device
 * location is requested and the reactions to camera, scroll, click and location events. A device
 * fix arrives in onLocation and is stored, then showMyLocation recenters. tryShowLocation records
 * the point and passes it to onActionShowMyLocation once the map exists, and the map-ready setup
 * replays the last recorded point. Back press fades the map out before letting the activity go
 * back.
 */
package gs.kama.myfriends.app.ui.fragment.map;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.UserLocation;
import gs.kama.myfriends.app.api.network.request.user.UserLocationRequest;
import gs.kama.myfriends.app.event.PermissionEvent;
import gs.kama.myfriends.app.event.PermissionEventListener;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.util.LocationUtils;
import gs.kama.myfriends.app.util.simple.SimpleAnimationListener;

public abstract class AbstractMapFragment extends BaseFragment implements LocationUtils.OnLocationListener, PermissionEventListener.LocationGranted {
    /**
     * Lowest zoom the map allows through getMinZoom, which subclasses may override.
     */
    protected static final int MIN_MAP_ZOOM = 2;

    /**
     * After the map is ready it fades from alpha 0 to this alpha over this many milliseconds.
     */
    private static final long MAP_FADEIN_DURATION = 10;
    private static final float MAP_FADEIN_ALPHA = 1f;

    private static final int ALPHA_END = 0;
    private static final int CAMERA_ANIMATION_DURATION_FAST_MS = 0;
    private static final int CAMERA_ANIMATION_DURATION_MS = 500;
    private static final int MAP_EXIT_ANIMATION_DURATION_MS = 30;

    protected MapView mMapView;
    protected Location mMyLocation;
    protected MapboxMap mMapboxMap;

    /**
     * Camera target used when the server location request fails.
     */
    private final LatLng mDefaultLocation = new LatLng(0, 0);
    /**
     * The point last passed to onActionShowMyLocation. It is written by tryShowLocation and read
     * when the map becomes ready, so a location that arrives first is not lost.
     */
    private LatLng mLastLocation;

    /**
     * Called last in the map-ready setup, after the camera animation has started and the listeners
     * are set.
     */
    protected abstract void onMapCreated();

    /**
     * Called from onCreate on first creation, from showMyLocation when no device fix is held, and
     * when location permission is granted.
     */
    protected abstract void requestUserLocation();

    /**
     * Called each time the camera goes idle, with its current position.
     */
    protected abstract void onCameraChangePosition(CameraPosition cameraPosition);

    protected abstract int getDefaultZoom();

    /**
     * Called from the map-ready setup with the stored point, and from tryShowLocation while the
     * map exists.
     */
    protected abstract void onActionShowMyLocation(LatLng latLng);

    protected abstract void onMapboxClick(LatLng location);

    protected abstract void onMapScroll();

    protected int getMinZoom() {
        return MIN_MAP_ZOOM;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so that permission events reach onEventMainThread.
        getEventBus().register(this);
        // A restored fragment does not ask for location again on creation.
        if (savedInstanceState == null) {
            requestUserLocation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The MapView exists only between onViewCreated and onDestroyView, so each lifecycle
        // forward checks for null.
        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMapView != null) {
            mMapView.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(this);
        LocationUtils.LocationUpdater.reset();
        super.onDestroy();

        mMapboxMap = null;
        mLastLocation = null;
        mMyLocation = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMapView != null) {
            // The view and its map are nulled after onDestroy, so a late map-ready callback, a late
            // answer that moves the map and later lifecycle forwards skip them.
            mMapView.onDestroy();
            mMapView = null;
            mMapboxMap = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMapView = (MapView) view.findViewById(R.id.mapView);
        // The map stays invisible until it is ready. onBackPressed takes alpha 0 to mean the map
        // was never shown.
        mMapView.setAlpha(ALPHA_END);

        try {
            mMapView.onCreate(savedInstanceState);
        } catch (NullPointerException ignore) {
        }

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull final MapboxMap mapboxMap) {
                // The map may become ready after onDestroyView has dropped the view, and then the
                // setup is skipped.
                if (mMapView == null) {
                    return;
                }
                mMapboxMap = mapboxMap;
                // The zoom is set at once, and the animated move below then supplies the target.
                mMapboxMap.setCameraPosition(new CameraPosition.Builder().zoom(getDefaultZoom()).build());
                mMapboxMap.setMinZoomPreference(getMinZoom());

                synchronized (this) {
                    if (mLastLocation == null) {
                        // With no location yet, a default-constructed LatLng gives the camera and
                        // onActionShowMyLocation a non-null target.
                        mLastLocation = new LatLng();
                    }
                    CameraPosition position = new CameraPosition.Builder()
                            .target(mLastLocation)
                            .zoom(getDefaultZoom())
                            .build();
                    mMapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), CAMERA_ANIMATION_DURATION_MS);
                    mMapView.postInvalidate();
                    mMapboxMap.setOnCameraIdleListener(() -> {
                        // The map reference may already be cleared by view or fragment destruction
                        // when a late idle event fires.
                        if (mMapboxMap != null) {
                            onCameraChangePosition(mMapboxMap.getCameraPosition());
                        }

                    });
                    mMapboxMap.setOnScrollListener(() -> onMapScroll());

                    mMapboxMap.setOnMapClickListener(latLng -> AbstractMapFragment.this.onMapboxClick(latLng));
                    mMapView.animate().setDuration(MAP_FADEIN_DURATION).alpha(MAP_FADEIN_ALPHA);
                    onActionShowMyLocation(mLastLocation);
                    onMapCreated();
                }
            }
        });
    }

    /**
     * Does nothing if the map is not ready or the target is null. It recenters at the default zoom
     * over CAMERA_ANIMATION_DURATION_MS, or at once when useAnimation is false.
     */
    public void showInCenterMap(LatLng inCenterMap, boolean useAnimation) {
        if (mMapboxMap != null && inCenterMap != null) {
            CameraPosition position = new CameraPosition.Builder()
                    .target(inCenterMap)
                    .zoom(getDefaultZoom())
                    .build();
            if (useAnimation) {
                mMapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), CAMERA_ANIMATION_DURATION_MS);
            } else {
                mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            }
            mMapView.invalidate();
        }
    }

    public void showMyLocation(boolean useAnimation) {
        if (mMyLocation != null) {
            LatLng location = new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude());
            showInCenterMap(location, useAnimation);
            tryShowLocation(location);
        } else {
            // Without a device fix it asks the subclass for one and also asks the server for the
            // user's location. The server answer centers the map, or (0,0) on failure, and a fix
            // that arrives later through onLocation recenters again without animation.
            requestUserLocation();
            getSpiceHelper().executeRequest(new UserLocationRequest(), new RequestListener<UserLocation>() {
                @Override
                public void onRequestSuccess(UserLocation userLocation) {
                    showInCenterMap(userLocation.getGeoPoint(), useAnimation);
                    tryShowLocation(userLocation.getGeoPoint());
                }

                @Override
                public void onRequestFailure(SpiceException e) {
                    showInCenterMap(mDefaultLocation, useAnimation);
                    tryShowLocation(mDefaultLocation);
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // A shown map fades from 1 to 0 over 30 ms before the activity's back handling runs, and
        // the press is consumed. Once alpha is 0, this returns false.
        if (mMapView.getAlpha() != ALPHA_END) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mMapView, View.ALPHA, 1f, ALPHA_END)
                    .setDuration(MAP_EXIT_ANIMATION_DURATION_MS);
            animator.addListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    FragmentActivity activity = getLifecycleActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            });
            animator.start();
            return true;
        }
        return false;
    }

    @Override
    public void onLocation(Location pLocation) {
        // The fix is kept even without a view, so the next showMyLocation uses it. With a view,
        // the map recenters at once.
        mMyLocation = pLocation;
        if (getView() != null) {
            showMyLocation(false);
        }
    }

    @Override
    public void onEventMainThread(PermissionEvent.LocationGranted event) {
        // A newly granted permission starts a fresh location request.
        requestUserLocation();
    }

    protected void tryShowLocation(LatLng location) {
        synchronized (this) {
            // A copy of the point is stored, so the map-ready setup can pass it on if the map does
            // not exist yet.
            mLastLocation = new LatLng(location);
            if (mMapboxMap != null) {
                onActionShowMyLocation(mLastLocation);
            }

        }

    }
}
