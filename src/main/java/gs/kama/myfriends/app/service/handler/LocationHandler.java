/*
 * Reports the device location to the server through UserApiService from the handler's looper
 * thread. Two sources feed it. The first is low-power fused location updates, started when the
 * Google API client connects and throttled to one report per LOCATION_MIN_UPDATE_INTERVAL. The
 * second is a one-shot high-accuracy request that runs LOCATION_REQUEST_INTERVAL after each call
 * to waitAndSend and reschedules itself. Both hand the location to the looper as an
 * ACTION_UPDATE_LOCATION message, and updateLocation sends it, falling back to a location-less
 * call when none is known. The client connects only while location permission is granted.
 */
package gs.kama.myfriends.app.service.handler;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.octo.android.robospice.networkstate.DefaultNetworkStateChecker;
import com.octo.android.robospice.networkstate.NetworkStateChecker;

import gs.kama.myfriends.app.api.network.service.UserApiService;
import gs.kama.myfriends.app.api.network.service.body.LocationBody;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.PermissionUtil;

import java.util.concurrent.TimeUnit;

public class LocationHandler extends ServiceHandler implements
    GoogleApiClient.ConnectionCallbacks,
    LocationListener {

    private static final String TAG = LocationHandler.class.getSimpleName();

    private static final long LOCATION_UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(5);

    private static final long LOCATION_MIN_UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(2);

    private static final long LOCATION_REQUEST_INTERVAL = TimeUnit.MINUTES.toMillis(5);

    private static final long LOCATION_WAIT_TIME = TimeUnit.MINUTES.toMillis(1);

    /**
     * Ten seconds longer than LOCATION_WAIT_TIME, so the fallback fires only after the one-shot
     * request has had its full expiration time.
     */
    private static final long LOCATION_WAIT_TIME_EXPIRED = TimeUnit.SECONDS.toMillis(70);

    private static final int ACTION_REQUEST_LOCATION = 1;
    private static final int ACTION_UPDATE_LOCATION = 2;

    private final NetworkStateChecker mNetworkStateChecker = new DefaultNetworkStateChecker();

    private final Context mContext;

    private final UserApiService mUserService;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Holds the elapsedRealtime of the last accepted continuous report. It starts at 0, so the
     * first report is accepted unless the device booted less than two minutes earlier.
     */
    private long mLastUpdateTime;

    public LocationHandler(Looper looper, Context context, UserApiService userService) {
        super(looper);

        mContext = context;
        mUserService = userService;

        waitAndSend();

        connectGoogleApiClient();
    }

    private void waitAndSend() {
        // When the one-shot listener calls this, it also removes the 70-second fallback Runnable
        // posted on this handler. That stops the listener from running a second time for the same
        // request.
        removeCallbacksAndMessages(null);
        sendEmptyMessageDelayed(ACTION_REQUEST_LOCATION, LOCATION_REQUEST_INTERVAL);
    }

    @Override
    public void destroy() {
        // getGoogleApiClient builds a client if none exists, so disconnect always has a non-null
        // client to act on.
        getGoogleApiClient().disconnect();

        super.destroy();
    }

    public void networkChanged() {
        // A null location still goes through the two-minute throttle. It then falls back to the
        // last known fix when the client is connected.
        onLocationChanged(null);
    }

    public void locationGranted() {
        connectGoogleApiClient();
    }

    private void connectGoogleApiClient() {
        // Without permission nothing connects, and locationGranted must be called once permission
        // arrives.
        if (!PermissionUtil.isLocationGranted(mContext)) {
            return;
        }

        // Skipped while connected or connecting so connect is not called twice. onConnected starts
        // the updates once the connection is up.
        if (!getGoogleApiClient().isConnected() && !getGoogleApiClient().isConnecting()) {
            getGoogleApiClient().connect();
        }
    }

    /**
     * Built lazily with this handler registered as the connection callbacks, so onConnected and
     * onConnectionSuspended are called here.
     */
    private GoogleApiClient getGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        }

        return mGoogleApiClient;
    }

    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(LOCATION_UPDATE_INTERVAL);
        locationRequest.setFastestInterval(LOCATION_MIN_UPDATE_INTERVAL);
        locationRequest.setSmallestDisplacement(500); // 500 meters
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

        // Permission is checked again because it can be revoked after the client has connected.
        if (PermissionUtil.isLocationGranted(mContext)) {
            LocationServices.FusedLocationApi
                .requestLocationUpdates(mGoogleApiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once, and onConnected then restarts the continuous updates.
        connectGoogleApiClient();
    }

    @Override
    protected void onMessage(Message msg) {
        // Any other message code is ignored without logging.
        if (msg.what == ACTION_REQUEST_LOCATION) {
            requestCurrentLocation();
        } else if (msg.what == ACTION_UPDATE_LOCATION) {
            // obj can be null when no fix was available, and updateLocation handles that case.
            Location location = (Location) msg.obj;
            updateLocation(location);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        long now = SystemClock.elapsedRealtime();
        // For example, a fix at 300000 ms following one accepted at 200000 ms is 100000 ms apart,
        // which is under 120000, so it is dropped.
        if (now - mLastUpdateTime < LOCATION_MIN_UPDATE_INTERVAL) {
            //Too frequent update
            return;
        }
        mLastUpdateTime = now;

        if (location == null) {
            GoogleApiClient client = getGoogleApiClient();
            if (client.isConnected()) {
                location = LocationServices.FusedLocationApi.getLastLocation(client);
            }
        }

        //Make separate network request in common thread
        Message message = Message.obtain(this, ACTION_UPDATE_LOCATION, location);
        sendMessage(message);
    }

    private void updateLocation(Location location) {
        if (mContext == null || mUserService == null || mNetworkStateChecker == null) {
            return;
        }

        try {
            if (!mNetworkStateChecker.isNetworkAvailable(mContext)) {
                Log.v(TAG, "Location recognition skipped, no network...");
                return;
            }

            // A null location here comes from a timed-out or unconnected one-shot request, or from
            // having no last known fix.
            if (location == null) {
                mUserService.setLocation();
            } else {
                LocationBody locationBody = new LocationBody(location.getLatitude(), location.getLongitude());
                mUserService.setLocation(locationBody);
            }

            L.i("User location updated.");
        } catch (Exception e) {
            L.e("Cannot update location.", e);
        }
    }

    private void requestCurrentLocation() {
        // Without a connected client, the listener runs at once with null, which reschedules the
        // next request and reports no location.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            Log.w(TAG, "Cannot request location, google api client is not connected.");
            mRequestLocationListener.onLocationChanged(null);
            return;
        }

        LocationRequest locationRequest = new LocationRequest();
        // Asks for at most one fix, and the provider stops trying after LOCATION_WAIT_TIME.
        locationRequest.setNumUpdates(1);
        locationRequest.setExpirationDuration(LOCATION_WAIT_TIME);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        if (PermissionUtil.isLocationGranted(mContext)) {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi
                    .requestLocationUpdates(mGoogleApiClient, locationRequest, mRequestLocationListener);
            }
        }

        //If FusedLocationApi doesn't call onLocationChanged in expected time,
        //unregister from location updates.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRequestLocationListener.onLocationChanged(null);
            }
        }, LOCATION_WAIT_TIME_EXPIRED);
    }

    /**
     * Handles the one-shot result, including null from the timeout or a missing client. It removes
     * itself from updates, schedules the next request and queues the report. Unlike
     * onLocationChanged above, it is not throttled and does not touch mLastUpdateTime.
     */
    private final LocationListener mRequestLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            //Unregister from location updates
            if (getGoogleApiClient().isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,
                    mRequestLocationListener);
            }

            waitAndSend();

            //Make separate network request in common thread
            Message message = Message.obtain(LocationHandler.this, ACTION_UPDATE_LOCATION, location);
            sendMessage(message);
        }
    };
}
