/*
 * Lets fragments hand the host an intent to launch after a permission result, and reach the
 * hosting FragmentActivity.
 */
package gs.kama.myfriends.app.ui.activity;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public interface CameraPermissionActivity {
    void setCameraPendingIntent(Intent pendingIntent);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    FragmentActivity getActivity();
}
