/*
 * Shows one wish's location on a Mapbox map and passes map gestures and camera moves to an
 * IWishMapPresenter, which is created and bound in onCreate. onCreate reads the arguments from
 * either newInstance factory. Whether a place was given decides change-location mode, and only in
 * that mode may device location fixes move the map. With on-map markers off, onCreateView adds a
 * centred PlaceMapMarkerView overlay that follows the camera. With them on, updateItemOnMap places
 * a Mapbox marker and onMapCreated sets up its info window. Camera, scroll and click callbacks
 * from AbstractMapFragment feed the presenter and the overlay, and onDestroy unhooks both.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.view;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.IMapMarkerListener;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.PlaceMapMarkerView;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.WishMapMarkerAdapter;
import gs.kama.myfriends.app.clean.presentation.wishes.presenter.IWishMapPresenter;
import gs.kama.myfriends.app.clean.presentation.wishes.presenter.WishMapPresenter;
import gs.kama.myfriends.app.ui.fragment.map.AbstractMapFragment;
import gs.kama.myfriends.app.ui.fragment.wishes.WishAddFragment;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.LocationUtils;

/**
 * Shows one wish on the map. With showMapMarker true the place is an on-map marker with an info
 * window; otherwise a fixed PlaceMapMarkerView overlay is drawn at the map's centre and follows the
 * camera.
 */
public class WishViewMapFragment extends AbstractMapFragment implements IWishViewMapView, IMapMarkerListener {

    /**
     * Bundle keys written by both newInstance factories and read back in onCreate; a key renamed
     * on one side only would make onCreate read the default of 0, null or false.
     */
    private static final String WISH_PLACE = "wishPlace";
    private static final String WISH_TYPE_ID = "wishType";
    private static final String SHOW_MAP_MARKER = "mapMarker";
    private static final String VENUE_NAME = "venueName";
    private static final String VENUE_DESCRIPTION = "venueDescription";
    private static final String VENUE_URL = "venueUrl";


    /**
     * Zoom level that getDefaultZoom hands to the base map fragment.
     */
    private static final int WISH_DEFAULT_ZOOM = 12;

    /**
     * Set in onCreate and cleared in onDestroy; every call on it is guarded by a null check, so
     * callbacks that arrive after destroy do nothing.
     */
    private IWishMapPresenter mPresenter;

    private int mWishTypeId;
    /**
     * Null when no place was passed in; updateItemOnMap overwrites it with each new position, but
     * only once the map exists.
     */
    private LatLng mWishPlace;
    private String mVenueName;
    private String mVenueDescription;
    private String mVenueUrl;
    /**
     * Taken from SHOW_MAP_MARKER: true uses a Mapbox marker with an info window, false uses the
     * centred PlaceMapMarkerView overlay.
     */
    private boolean mShowMarkerOnMap;

    /**
     * Kept from onCreateView for the WishMapMarkerAdapter that configurateInfoWindow builds.
     */
    private LayoutInflater mInflater;

    /**
     * Created lazily by createWishItem, and only in marker mode; onActivityCreated resets it to
     * null before showWishPlace runs.
     */
    private Marker mMarkerWish;
    /**
     * True when onCreate got no place; only then does onLocation forward location fixes to the
     * base class.
     */
    private boolean mIsChangeLocationMode;
    /**
     * Non-null only when mShowMarkerOnMap is false.
     */
    private PlaceMapMarkerView mStaticMapMarker;

    /**
     * Creates the fragment without a place, so onCreate reads WISH_PLACE and the venue strings as
     * null and the fragment starts in change-location mode.
     */
    public static WishViewMapFragment newInstance(int wishTypeId, boolean showMapMarker) {
        Bundle arguments = new Bundle();
        arguments.putInt(WISH_TYPE_ID, wishTypeId);
        arguments.putBoolean(SHOW_MAP_MARKER, showMapMarker);
        WishViewMapFragment fragment = new WishViewMapFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Creates the fragment for a known place and venue; a null wishLocation still gives
     * change-location mode, as with the other factory.
     */
    public static WishViewMapFragment newInstance(int wishTypeId,
                                                  LatLng wishLocation,
                                                  String venueName,
                                                  String venueDescription,
                                                  String venueUrl,
                                                  boolean showMapMarker) {
        Bundle arguments = new Bundle();
        arguments.putInt(WISH_TYPE_ID, wishTypeId);
        arguments.putParcelable(WISH_PLACE, wishLocation);
        arguments.putString(VENUE_NAME, venueName);
        arguments.putString(VENUE_DESCRIPTION, venueDescription);
        arguments.putString(VENUE_URL, venueUrl);
        arguments.putBoolean(SHOW_MAP_MARKER, showMapMarker);
        WishViewMapFragment fragment = new WishViewMapFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        // A key that is absent reads back as 0, null or false.
        mWishTypeId = arguments.getInt(WISH_TYPE_ID);
        mWishPlace = arguments.getParcelable(WISH_PLACE);
        mShowMarkerOnMap = arguments.getBoolean(SHOW_MAP_MARKER);
        mVenueName = arguments.getString(VENUE_NAME);
        mVenueDescription = arguments.getString(VENUE_DESCRIPTION);
        mVenueUrl = arguments.getString(VENUE_URL);

        // The presenter gets the same type id and starting place, and bindView lets it call back
        // into this fragment as its view.
        mPresenter = new WishMapPresenter(mWishTypeId, mWishPlace);
        if (mPresenter != null) {
            mPresenter.bindView(this);
        }

        mIsChangeLocationMode = (mWishPlace == null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the base class's root view to be a RelativeLayout, because the overlay
        // below is positioned with RelativeLayout rules.
        RelativeLayout view = (RelativeLayout) super.onCreateView(inflater, container,
                savedInstanceState);
        mInflater = inflater;
        // Overlay mode: the view sits on top of the map, shows the wish type, and reports to this
        // fragment as its IMapMarkerListener.
        if (!mShowMarkerOnMap) {
            mStaticMapMarker = new PlaceMapMarkerView(getContext());
            mStaticMapMarker.showWishType(mWishTypeId);
            mStaticMapMarker.setMapMarkerListener(this);
            // Centred, as it marks the camera target at the map's centre.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.addView(mStaticMapMarker, params);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Drops any marker reference left from an earlier view, so that updateItemOnMap adds a
        // fresh marker to the current map.
        mMarkerWish = null;
        showWishPlace();
    }

    @Override
    public void onDestroy() {
        // Detaching the listener stops the overlay from calling back into a destroyed fragment.
        if (mStaticMapMarker != null) {
            mStaticMapMarker.setMapMarkerListener(null);
        }
        if (mPresenter != null) {
            // The presenter is released before the reference is dropped, so later guarded calls
            // skip it.
            mPresenter.release();
            mPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getDefaultZoom() {
        return WISH_DEFAULT_ZOOM;
    }


    /**
     * Fixes reach the base class only in change-location mode, so a wish place that was passed in
     * is not replaced by the device location.
     */
    @Override
    public void onLocation(Location location) {
        if (mIsChangeLocationMode) {
            super.onLocation(location);
        }
    }

    /**
     * Centres the map on position with the flag true; showWishPlace passes false for the first
     * placement.
     */
    @Override
    public void showScrollTo(LatLng position) {
        showInCenterMap(position, true);
    }

    @Override
    public void onApplyMarkerPlace() {
        // Confirming the overlay's place is left to the presenter; after onDestroy nothing
        // happens.
        if (mPresenter != null) {
            mPresenter.onApplyCurrentPosition();
        }
    }

    @Override
    public void onEditMarker() {
    }

    @Override
    public void onDenyMarkerPlace() {
        // Rejecting the place is also left to the presenter, with the same null guard.
        if (mPresenter != null) {
            mPresenter.onDenyCurrentPosition();
        }
    }

    @Override
    protected void requestUserLocation() {
        // Seeds mMyLocation with the last known point before registering this fragment for
        // updates, so a position may be available before the first new fix.
        mMyLocation = LocationUtils.getLastKnownMyLocationPoint(getLifecycleActivity());
        LocationUtils.LocationUpdater.setup(getLifecycleActivity(), this);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result also goes to a parent WishAddFragment; with any other parent, or none, only
        // the base class handles it.
        if (getParentFragment() != null && getParentFragment() instanceof WishAddFragment) {
            getParentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActionShowMyLocation(LatLng position) {
        // A null position is ignored; otherwise the marker moves (in marker mode) and mWishPlace
        // becomes this position.
        if (position == null) {
            return;
        }

        updateItemOnMap(position);
    }

    @Override
    protected void onMapScroll() {
        // Only the overlay reacts to scrolling; in marker mode this does nothing.
        if (mStaticMapMarker != null) {
            mStaticMapMarker.onMapScroll();
        }
    }

    @Override
    protected void onCameraChangePosition(CameraPosition position) {
        // The camera target goes to both the presenter and the overlay; in overlay mode it is the
        // point under the centred marker view.
        if (mPresenter != null) {
            mPresenter.onCameraChangePosition(position.target);
        }
        if (mStaticMapMarker != null) {
            mStaticMapMarker.onCameraChangePosition(position.target);
        }
    }

    @Override
    protected void onMapCreated() {
        // Runs once the map exists; in overlay mode configurateInfoWindow returns at once.
        configurateInfoWindow();
    }

    @Override
    protected void onMapboxClick(LatLng clickPoint) {
        if (mPresenter != null) {
            mPresenter.onMapClick(clickPoint);
        }
    }

    private boolean isShowMarkerOnMap() {
        return mShowMarkerOnMap;
    }

    private void configurateInfoWindow() {
        // Needs marker mode, a map and the inflater from onCreateView; without them the map keeps
        // its default info windows.
        if (!isShowMarkerOnMap() || mMapboxMap == null || mInflater == null) {
            return;
        }

        try {
            // The adapter receives the type id and the venue texts read from the arguments in
            // onCreate.
            mMapboxMap.setInfoWindowAdapter(new WishMapMarkerAdapter(
                    mInflater,
                    mWishTypeId,
                    mVenueName,
                    mVenueDescription,
                    mVenueUrl)
            );

            // Keeps the marker selected, with its info window open, when the user taps elsewhere
            // on the map.
            mMapboxMap.getUiSettings().setDeselectMarkersOnTap(false);
            mMapboxMap.setAllowConcurrentMultipleOpenInfoWindows(true);

            // Selection and the click listener are set only if the marker already exists when the
            // map is created.
            if (mMarkerWish != null) {
                mMapboxMap.selectMarker(mMarkerWish);
                // Returning true reports every info window click as handled.
                mMapboxMap.setOnInfoWindowClickListener(new MapboxMap.OnInfoWindowClickListener() {
                    @Override
                    public boolean onInfoWindowClick(@NonNull Marker marker) {
                        return true;
                    }
                });
            }
        } catch (NullPointerException error) {
            // A NullPointerException during setup is only logged, and the map carries on without
            // the settings that were not yet applied.
            L.e("Can't set info window adapter to MapBox map");
        }
    }

    private void showWishPlace() {
        // With a place: show it, centre on it with the flag false and put the marker there;
        // without one, fall back to the user's own location.
        if (mWishPlace != null) {
            tryShowLocation(mWishPlace);
            showInCenterMap(mWishPlace, false);
            updateItemOnMap(mWishPlace);
        } else {
            showMyLocation(false);
        }
    }

    private Marker createWishItem(LatLng position) {
        // Returns null when the map is not ready; updateItemOnMap checks the map first, so it
        // never receives that null.
        if (mMapboxMap == null) {
            return null;
        }

        MarkerOptions options = new MarkerOptions();
        options.position(position);
        // The marker icon is the one_pixel drawable resource.
        options.setIcon(IconFactory.getInstance(getContext()).fromResource(R.drawable.one_pixel));

        mMarkerWish = mMapboxMap.addMarker(options);
        return mMarkerWish;
    }

    private void updateItemOnMap(LatLng position) {
        // With no map, nothing changes, not even mWishPlace.
        if (mMapboxMap == null) {
            return;
        }
        // In overlay mode only mWishPlace is recorded, because the overlay follows the camera
        // instead of a marker.
        if (isShowMarkerOnMap()) {
            if (mMarkerWish == null) {
                mMarkerWish = createWishItem(position);
            }
            mMarkerWish.setPosition(position);
            // Asks the map view to redraw so the moved marker shows.
            mMapView.invalidate();
        }

        mWishPlace = position;
    }

}
