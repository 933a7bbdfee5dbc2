/*
 * Requests the microphone or camera permission and reports the result to a listener.
 * checkOrRequestPermission answers at once when the permission is held; otherwise it sends a
 * request whose code is REQUEST_BASE plus the type. onRequestPermissionsResult, forwarded by the
 * activity, turns that code back into the type. A denial is reported as restricted when the system
 * no longer wants a rationale shown.
 */
package solnovio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Asks for the microphone (type 0) or the camera (type 1) and reports the outcome: accepted, or
 * denied, with allRestricted set when the user asked not to be asked again.
 */
class RuntimePermissionHandler {
    interface PermissionListener {
        void onUserAcceptAction(int restriction, boolean allDeined);

        void onUserDeniedAction(int restriction, boolean allRestricted);
    }

    private static final int REQUEST_BASE = 1030;

    private final Activity activity;
    private final PermissionListener listener;

    RuntimePermissionHandler(Activity activity, PermissionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private static String permissionFor(int type) {
        // Any type other than 0 maps to the camera.
        return type == 0 ? Manifest.permission.RECORD_AUDIO : Manifest.permission.CAMERA;
    }

    boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    void checkOrRequestPermission(int type) {
        String permission = permissionFor(type);
        if (hasPermission(activity, permission)) {
            listener.onUserAcceptAction(type, false);
        } else {
            activity.requestPermissions(new String[]{permission}, REQUEST_BASE + type);
        }
    }

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Example: code 1031 gives type 1, the camera; codes from other requests fall outside 0
        // and 1 and are ignored.
        int type = requestCode - REQUEST_BASE;
        if (type != 0 && type != 1) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onUserAcceptAction(type, false);
        } else {
            // The listener hears restricted as true when the system would show no rationale for
            // this permission.
            boolean restricted = !activity.shouldShowRequestPermissionRationale(permissionFor(type));
            listener.onUserDeniedAction(type, restricted);
        }
    }
}
