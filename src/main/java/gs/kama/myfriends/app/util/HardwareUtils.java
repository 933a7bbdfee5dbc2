package gs.kama.myfriends.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * HardwareUtils consist of static methods to help determine the hardware state of externally attached hardware.
 *
 */
public final class HardwareUtils {

	/** No instance. */
	private HardwareUtils() {}
	
	/**
	 * Determine whether a camera is present on the device.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkCameraHardware(Context context) {
	    // FEATURE_CAMERA means a camera facing away from the screen, so a device with only a front
	    // camera reports false.
	    return (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA));
	}

	/**
	 * Finds this process's name by matching its pid among running app processes. Returns null when
	 * context or ActivityManager is null or no entry matches.
	 */
	public static String getCurrentProcessName(Context context) {
		if (null == context) return null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (null == am) return null;
		int pid = android.os.Process.myPid();
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : runningApps) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}
}
