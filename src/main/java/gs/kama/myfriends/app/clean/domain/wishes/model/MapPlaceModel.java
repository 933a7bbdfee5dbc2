/*
 * Holds the shared state of a venue-picking map screen in one lazily created instance:
 * coordinates, search query, venue id, bound city, wish type, result limit, venue lists keyed by
 * an integer id, and the selected venue. The plain getters and setters only store and return
 * values under the instance lock. setVenueList, setSelectedVenue and setCameraPosition also post a
 * task through mMainThread that walks the registered ValueListener or CameraListener set. Callers
 * therefore register listeners with the add methods before those calls if they want to hear about
 * them. Camera positions are never stored, only forwarded.
 */
package gs.kama.myfriends.app.clean.domain.wishes.model;

import com.mapbox.mapboxsdk.geometry.LatLng;

import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.VenueList;
import gs.kama.myfriends.app.clean.domain.executor.MainThread;
import gs.kama.myfriends.app.threading.MainThreadImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MapPlaceModel {
	/**
	 * Created on the first getInstance call; every caller then shares this one object and its
	 * listener sets.
	 */
	private static MapPlaceModel instance = null;

	/**
	 * Defaults to 10 until setPlaceLimit replaces it; nothing here checks the value's range.
	 */
	private int mPlacesLimit = 10;
	private double mLatitude;
	private double mLongitude;
	/**
	 * Venue lists keyed by a caller-chosen id; putting the same id again replaces the earlier
	 * list.
	 */
	private HashMap<Integer, VenueList> mVenueMap = new HashMap<>();
	private String mVenueId;
	private String mQuery;
	private Venue mSelectedVenue;
	private Residence mBoundCity;
	private int mWishType;
	/**
	 * HashSet, so adding the same listener twice keeps one entry and notifies it once per event.
	 */
	private Set<ValueListener> mValueListeners = new HashSet<>();
	private Set<CameraListener> mCameraListeners = new HashSet<>();
	private MainThread mMainThread = MainThreadImpl.getInstance();

	private MapPlaceModel() {
	}

	public interface ValueListener {
		void onSetVenueList(VenueListData venueListData);

		void onVenueSelected(Venue venue);
	}

	public interface CameraListener {
		void onCameraChangePosition(final LatLng position);
	}

	public static MapPlaceModel getInstance() {
		if (instance == null) {
			instance = new MapPlaceModel();
		}
		return instance;
	}

	public synchronized void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	public synchronized double getLatitude() {
		return mLatitude;
	}

	public synchronized void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}

	public synchronized double getLongitude() {
		return mLongitude;
	}

	public synchronized void setWishType(int wishType) {
		mWishType = wishType;
	}

	public synchronized int getWishType() {
		return mWishType;
	}

	public synchronized void setQuery(String query) {
		mQuery = query;
	}

	public synchronized String getQuery() {
		return mQuery;
	}

	public synchronized void setVenueId(String venueId) {
		mVenueId = venueId;
	}

	public synchronized String getVenueId() {
		return mVenueId;
	}

	public synchronized void setBoundCity(Residence residence) {
		mBoundCity = residence;
	}

	public synchronized Residence getBoundCity() {
		return mBoundCity;
	}

	public synchronized void setPlaceLimit(int limit) {
		this.mPlacesLimit = limit;
	}

	public synchronized int getPlacesLimit() {
		return mPlacesLimit;
	}

	/**
	 * Stores the list before posting, so a listener that calls getVenueList(listID) from its
	 * callback finds it; each listener gets its own VenueListData wrapping the same list and
	 * query.
	 */
	public synchronized void setVenueList(final int listID, final VenueList list, final String query) {
		mVenueMap.put(listID, list);
		mMainThread.post(new Runnable() {
			@Override
			public void run() {
				for (ValueListener listener : mValueListeners) {
					listener.onSetVenueList(new VenueListData(listID, list, query));
				}
			}
		});
	}

	public synchronized VenueList getVenueList(int listId) {
		return mVenueMap.get(listId);
	}

	/**
	 * Nothing is stored; the position only reaches the camera listeners that are registered when
	 * the posted task runs.
	 */
	public synchronized void setCameraPosition(final LatLng position) {
		mMainThread.post(new Runnable() {
			@Override
			public void run() {
				for (CameraListener listener : mCameraListeners) {
					listener.onCameraChangePosition(position);
				}
			}
		});
	}

	public synchronized void setSelectedVenue(Venue currentVenue) {
		mSelectedVenue = currentVenue;
		mMainThread.post(new Runnable() {
			@Override
			public void run() {
				for (ValueListener listener : mValueListeners) {
					// Reads the field when the task runs, so if setSelectedVenue is called again
					// before then, listeners see the newer venue.
					listener.onVenueSelected(mSelectedVenue);
				}
			}
		});
	}

	public synchronized Venue getSelectedVenue() {
		return mSelectedVenue;
	}

	/**
	 * The posted tasks iterate this set when they run, so a listener added or removed before that
	 * point is included or skipped.
	 */
	public void addValueListener(ValueListener listener) {
		mValueListeners.add(listener);
	}

	public void removeValueListener(ValueListener listener) {
		mValueListeners.remove(listener);
	}

	public void addCameraListener(CameraListener listener) {
		mCameraListeners.add(listener);
	}

	public void removeCameraListener(CameraListener listener) {
		mCameraListeners.remove(listener);
	}

}
