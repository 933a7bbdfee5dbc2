package com.prirovel.mobile.verification;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Permission checks of the SDK.
 */
final class PermissionUtil {
    private PermissionUtil() {
    }

    static Boolean isPermissionEnabled(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reading the device's identifiers and numbers needs READ_PHONE_STATE.
     */
    static boolean hasPhonePermission(Context context) {
        return isPermissionEnabled(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * The encrypted debug log is written to shared storage.
     */
    static boolean hasDebugLoggingPermissions(Context context) {
        return isPermissionEnabled(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
