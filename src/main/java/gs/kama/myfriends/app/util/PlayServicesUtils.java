/*
 * Reports whether Google Play services are usable, returning false for a null context or when the
 * availability check throws instead of answering.
 */
package gs.kama.myfriends.app.util;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public abstract class PlayServicesUtils {

    public static boolean isAvailable(Context context) {
		if (context == null) {
			return false;
		}
        boolean available = false;
        try {
			available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            // ignored
        }
        return available;
    }

}
