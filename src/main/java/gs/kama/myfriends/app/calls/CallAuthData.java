/*
 * Holds one user's id, name and auth bytes for a call, next to connection and device values shared
 * by the whole process. Those shared values are read once at class initialization from app
 * resources and SystemInfoUtils. Because those initializers call App.getAppContext(), the class
 * must not load before the app context exists. Each construction logs the full toString output
 * under the "evtatro" tag.
 */
package gs.kama.myfriends.app.calls;

import android.util.Log;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.SystemInfoUtils;

import protos.SystemPlatform;

public class CallAuthData {

    private static final long CALL_KIT_VERSION = 1;

    /**
     * Read from resources once, when the class is loaded, and never refreshed.
     */
    private static final int PORT_ID = App.getAppContext().getResources().getInteger(R.integer.call_host_port);

    private static final String HOSTNAME = App.getAppContext().getResources().getString(R.string.call_host_name);

    private static final SystemPlatform DEVICE_PLATFORM = SystemPlatform.ANDROID;
    private static final String DEVICE_INFO = SystemInfoUtils.getDeviceInfo();
    private static final long DEVICE_ID = SystemInfoUtils.getUniqDeviceId();
    private static final String TAG = "evtatro";


    private String mUserName;
    private long mUserId;
    private byte[] mAuthData;

    /**
     * authData must be non-null: the constructor's logging reads its length through toString.
     */
    public CallAuthData(final long userId,final String userName, final byte[] authData) {
        mUserId = userId;
        mUserName = userName;
        mAuthData = authData;
        Log.d(TAG, "CallAuthData:"+toString());
    }

    public byte[] getAuthData() {
        return mAuthData;
    }

    /**
     * Length of the stored array, which is held by reference as passed in.
     */
    public int getAuthDataLen() {
        return mAuthData.length;
    }

    public static String getHostName() {
        return HOSTNAME;
    }

    public static int getPortId() {
        return PORT_ID;
    }

    public static SystemPlatform getDevicePlatform() {
        return DEVICE_PLATFORM;
    }

    public static String getDeviceInfo() {
        return DEVICE_INFO;
    }

    public static long getDeviceId() {
        return DEVICE_ID;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CallAuthData {");
        // Appending a byte array prints its identity string, not its contents.
        sb.append("\n authData=").append(mAuthData);
        sb.append("\n authDataLen=").append(mAuthData.length);
        sb.append("\n hostName=").append(HOSTNAME);
        sb.append("\n portId=").append(PORT_ID);
        sb.append("\n callKitVersion=").append(CALL_KIT_VERSION);
        sb.append("\n devicePlatform=").append(DEVICE_PLATFORM);
        sb.append("\n deviceInfo=").append(DEVICE_INFO);
        sb.append("\n deviceId=").append(DEVICE_ID);
        sb.append("\n userId=").append(mUserId);
        sb.append("\n userName=").append(mUserName);
        sb.append("\n}");
        return sb.toString();
    }

    public static long getCallKitVersion() {
        return CALL_KIT_VERSION;
    }
}
