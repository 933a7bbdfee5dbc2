/*
 * Location helpers. They check whether GPS or network location is switched on, offer a dialog that
 * opens the system location settings, and read the most recent cached fix. LocationUpdater asks
 * every enabled provider for a single fresh fix on its own HandlerThread. It holds a partial wake
 * lock and stops after the first fix or after a 20 second timeout. At most one updater runs at a
 * time, tracked in a static field that setup sets and onPostExecute clears.
 */
package gs.kama.myfriends.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;

import java.util.List;

/**
 * LocationUtils - help class for work with device location permissions and providers.
 *
 */
public abstract class LocationUtils {
	
    /**
     * Log tag shared by the static helpers and LocationUpdater.
     */
    private static final String TAG = "LocationUtils";
	
	/** No instance. */
	private LocationUtils() {}
	
	/**
	 * OnLocationListener listener.
	 */
	public static interface OnLocationListener {
		/**
		 * Receive location event.
		 * @param location
		 */
		void onLocation(Location location);
	}
	
	/**
	 * Get Location manager.
	 * 
	 * @param context
	 * 
	 * @return Location manager
	 */
	private static LocationManager getLocationManager(Context context) {
		return (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
	}
	
	/**
	 * Determines if location is enabled in device. 
	 * 
	 * @param context
	 * 
	 * @return True, if location is enabled.
	 */
	public static final boolean isLocationEnabledOnDevice(Context context) {
		LocationManager locationManager = getLocationManager(context);
		// Each provider is queried in its own try block, so an exception from one counts as that
		// provider being off without hiding the other.
		boolean isGpsProviderEnabled = false;
	    try {
	    	isGpsProviderEnabled = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
	    } catch(Exception ex) {
	    	// Ignore
	    }
	    
	    boolean isNetworkProviderEnabled = false;
	    try {
	    	isNetworkProviderEnabled = locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
	    } catch(Exception ex) {
	    	// Ignore
	    }
	    
	    //Do we have Enabled provider
	    return (isGpsProviderEnabled || isNetworkProviderEnabled);
	}

	/**
	 * Show dialog for user and propose to enable location.
	 * 
	 * @param activity
	 */
	public static final void showEnableLocationOnDeviceDialog(final Activity activity) {
		
        // Uses the app dialog theme and localized texts; the activity must still be able to show
        // windows.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.Theme_App_Dialog);
	    
	    alertDialogBuilder.setMessage(Localization.getString("$permission.location.enable_on_device"));
	    alertDialogBuilder.setPositiveButton(Localization.getString("$controls.activate"), 
    		new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	openSettingsScreen(activity);
		        }
	    });

	    // A null listener on the negative button just dismisses the dialog.
	    alertDialogBuilder.setNegativeButton(Localization.getString("$controls.cancel"), null);
	    
	    AlertDialog alert = alertDialogBuilder.create();
	    alert.show();
	}

	/**
	 * Open Location Settings through UI.
	 */
	private static final void openSettingsScreen(Activity activity) {
		try {
			// Throwable is caught because some devices may have no activity for this settings
			// action; a failure is only printed.
			activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
    
    /**
     * Get last known my location.
     * 
     * @param ctx
     * 
     * @return Last known my location.
     */
    public static Location getLastKnownMyLocationPoint(Context ctx) {
    	// Without location permission the LocationManager calls would fail, so null is returned,
    	// the same as having no cached fix.
    	if (!PermissionUtil.isLocationGranted(ctx)) {
        	Log.w(TAG, "Cannot define last known location, because no location permission");
        	return null;
    	}

	    // Cannot get location update immediately,
	    // So, get last known location
        LocationManager locationManager = getLocationManager(ctx);
        
        // Only enabled providers are listed. An empty list gives null.
        List<String> providers = locationManager.getProviders(true);
        
        Location bestLocation = null;
        // Walks the list from its end to its start and returns the first cached fix found. The
        // order is not by accuracy or age, so a stale fix from a later provider wins over a newer
        // one from an earlier provider.
        for (int i = providers.size() - 1; i >= 0; --i) {
        	Location pt = locationManager.getLastKnownLocation(providers.get(i));
        	if (pt != null) {
        		bestLocation = pt;
        		break;
        	}
        }
        
        return bestLocation;
	}
    
    /**
     * LocationThread class. 
     * 
     * <b>NOTE:</b> Avoid to use directly, but through setup method.
     *
     */
    public static class LocationUpdater extends HandlerThread {

    	/**
    	 * The one running updater, or null. It is volatile so isActivated sees changes made under
    	 * the class lock by setup and onPostExecute.
    	 */
    	private static volatile LocationUpdater mActivated;
    	
        /**
         * Milliseconds to wait for a first fix before giving up without calling the listener.
         */
        private static final int DEFAULT_TIMEOUT = 20000; // 20 sec
    	
    	/**
    	 * Both handlers are made while the constructor runs, so they bind to the Looper of the
    	 * thread that calls setup. That thread must have a Looper, such as the main thread, and
    	 * the listener and timeout run on it.
    	 */
    	private final Handler mNotifyHandler = new Handler();
    	private final Handler mTimeoutHandler = new Handler();
    	
        private final OnLocationListener mListener;
        
        private final LocationManager mLocationManager;
        
        @SuppressLint("Wakelock")
		private final PowerManager.WakeLock mLock;
        
		/**
		 * Only onLocationChanged acts; status and provider changes are ignored, and a disabled
		 * provider is left to the timeout.
		 */
		private final LocationListener mLocationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(final Location location) {
			
				// The first fix cancels the timeout so the timeout does not quit the thread a
				// second time.
				mTimeoutHandler.removeCallbacks(mTimeoutAction);
				
				Log.i(TAG, "New location received: " + location);
				// The fix is posted to the setup caller's thread instead of being delivered on
				// this HandlerThread.
				if ((location != null) && (mListener != null)) {
					mNotifyHandler.post(new Runnable() {
						@Override
						public void run() {
							mListener.onLocation(location);
						}
					});
				}
			
	            // Removing updates here makes this a one-shot request; later fixes from other
	            // providers are dropped.
	            mLocationManager.removeUpdates(this);
	            
	            // Quitting the looper ends run(), whose finally block releases the wake lock and
	            // clears mActivated.
	            LocationUpdater.this.quit();
			}
		};
		
		/**
		 * Runs on the setup caller's thread after DEFAULT_TIMEOUT. It unregisters and quits
		 * without telling the listener, so a caller waiting on onLocation gets no call on timeout.
		 */
		private final Runnable mTimeoutAction = new Runnable() {
			
			@Override
			public void run() {
				
				Log.w(TAG, "Cannot determine location, timeout occurred!");
				
				if (mLocationManager != null) {
					mLocationManager.removeUpdates(mLocationListener);
				}
				
				LocationUpdater.this.quit();
			}
		}; 
        
        /**
         * LocationThread constructor.
         */
        private LocationUpdater(Context ctx, OnLocationListener listener) {
        	// The thread name is fixed, so the updater can be spotted in thread dumps.
        	super("LocationUtils-LocationThread");
            mListener = listener;
            mLocationManager = getLocationManager(ctx);
            
            PowerManager pm = (PowerManager)ctx.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            
            // A partial wake lock keeps the CPU running while waiting for a fix with the screen
            // off. Reference counting means every acquire needs a matching release.
            mLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            mLock.setReferenceCounted(true);
        }

        /**
         * Starts a location updater, unless one is already running.
         * 
         * @param ctx
         * @param listener
    	 * @return True, if location updater was started. Otherwise false.
         */
        public static synchronized boolean setup(Context ctx, OnLocationListener listener) {

        	// Without permission no updater is made, and the method returns false, the same result
        	// as when one is already running.
        	if (!PermissionUtil.isLocationGranted(ctx)) {
            	Log.w(TAG, "Cannot setup location listener, because no location permission");
            	return false;
        	}
        	
        	// Returns false when permission is missing or an updater is already active. mActivated
        	// is set before the thread starts.
        	if (null != mActivated) return false;
        	// mActivated is set before start() while the class lock is held, so a second setup
        	// call that arrives before the thread runs still sees the updater and returns false.
        	LocationUpdater updater = new LocationUpdater(ctx, listener);
        	mActivated = updater;
        	updater.start();
        	
        	return true;
        }
        
        /**
         * Reads without the lock; the answer can change right after it returns.
         */
        public static boolean isActivated() {
        	return mActivated != null;
        }

        
        /**
         * Only asks the looper to quit. Removing updates, releasing the wake lock and clearing
         * mActivated happen later in run's finally block on the updater thread.
         */
        public static void reset() {
        	LocationUpdater activated = mActivated;
        	if (activated != null) {
        		activated.quit();
        	}
        }
		
        /**
         * Runs on the new thread once its Looper exists, so location updates requested in
         * onPreExecute are delivered on this thread. On failure it cleans up and quits at once
         * instead of waiting for the timeout.
         */
        @Override
        protected void onLooperPrepared() {
            try {
            	onPreExecute();
            } catch(Exception e) {
                Log.e(TAG, "onLooperPrepared", e);
                onPostExecute();
                quit();
            }
        }
        
        @SuppressLint("Wakelock")
        @Override
		public void run() {
			// The finally block cleans up however the looper stops: a fix, a timeout, reset, or an
			// exception.
			try {
				super.run();
			} finally {
				// Finalize
				onPostExecute();
			}
		}

        /**
         * The wake lock is taken and the timeout armed before providers are asked, so the thread
         * still ends when no provider accepts the request.
         */
        protected void onPreExecute() {
            mLock.acquire();
            mTimeoutHandler.postDelayed(mTimeoutAction, DEFAULT_TIMEOUT);
            
            Log.i(TAG, "Try to update location...");
            
            List<String> providers = mLocationManager.getProviders(true);
            for (String providerName : providers) {
                if (!TextUtils.isEmpty(providerName)){
                	try {
                        // Zero minimum time and distance ask for any fix as soon as possible. A
                        // provider that throws is logged and skipped, and the others are still
                        // tried.
                        mLocationManager.requestLocationUpdates(providerName, 0, 0.0f, mLocationListener);
                        Log.i(TAG, "Request location by: " + providerName);
                	} catch (Exception e) {
                		Log.e(TAG, "Cannot register location updates...", e);
                	}
                }
            }
        }

        /**
         * Undoes everything onPreExecute set up. The wake lock is released only if held, and
         * mActivated is cleared only if it still points to this updater, so a newer updater is not
         * wiped out.
         */
        private void onPostExecute() {
	        mTimeoutHandler.removeCallbacks(mTimeoutAction);
        	try {
	            mLocationManager.removeUpdates(mLocationListener);
        	} catch(Throwable th) {
        		th.printStackTrace();
        	}
        	
            if (mLock.isHeld()) {
            	mLock.release();
            }
        	
            synchronized (LocationUpdater.class) {
            	if (mActivated == this) {
            		mActivated = null;
            	}
            }
        }
    }
    
}
