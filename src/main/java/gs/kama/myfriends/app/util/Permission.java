/*
 * Groups the runtime permissions the app requests into named constants, each paired with a
 * distinct request code for matching results.
 */
package gs.kama.myfriends.app.util;

import android.Manifest;

public interface Permission {

    String[] LOCATION = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    String[] STORAGE = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * A single string rather than an array, so it uses the single-permission request path.
     */
    String ACCOUNT = Manifest.permission.GET_ACCOUNTS;

    String[] CALLS = new String[] {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE
    };

    String[] MICROPHONE = new String[] {
            Manifest.permission.RECORD_AUDIO
    };

    int REQUEST_CODE_LOCATION = 111;
    int REQUEST_CODE_STORAGE = 112;
    int REQUEST_CODE_ACCOUNTS = 113;
    int REQUEST_CODE_MICROPHONE = 114;
    int REQUEST_CODE_CALLS = 115;

}
