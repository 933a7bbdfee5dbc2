/*
 * Checks, requests and interprets Android runtime permissions using the groups and codes in
 * `Permission`. `verifySelfPermission` underlies every check and treats devices below Lollipop as
 * granted. Request helpers drop already-granted permissions before asking. The result helpers read
 * the parallel permission and grant arrays from a permission callback. Call permission also
 * depends on a cached one-time SIM probe. `showRationaleDialogIfNeeded` either opens a dialog
 * leading to app settings or records a refusal, sending analytics events for each outcome.
 */
package gs.kama.myfriends.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.PermissionRationaleRequestContextEvent;
import gs.kama.myfriends.app.analytics.grafana.events.PermissionRequestContextEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.service.handler.StatHandler;

import java.util.LinkedList;
import java.util.List;

public final class PermissionUtil {


    /**
     * Cached SIM probe result for `isCallPermissionGranted`. It starts `UNKNOWN` and is set once
     * to `OK` or `ERROR` for the life of the process.
     */
    private static int SIM_STATE = 0;
    private static final int SIM_STATE_UNKNOWN = 0;
    private static final int SIM_STATE_OK = 1;
    private static final int SIM_STATE_ERROR = 2;

    /**
     * A null context or empty name counts as not granted. Below Lollipop the check is skipped and
     * true is returned.
     */
    private static boolean verifySelfPermission(@Nullable Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Every permission must be granted. A null or empty array returns false, not true.
     */
    public static boolean verifySelfPermissions(@Nullable Context context, String[] permissions) {
        if (context == null || permissions == null || permissions.length == 0) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (final String permission : permissions) {
                if (!verifySelfPermission(context, permission)) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Finds `checkPermission` in the request's permissions and returns the grant at the same
     * index. Example: permissions {A, B} with grants {GRANTED, DENIED} gives false for B. A
     * permission absent from the request counts as not granted.
     */
    public static boolean isPermissionGranted(String checkPermission, String[] permissions, int[] grantResults) {
        if (TextUtils.isEmpty(checkPermission)) {
            return false;
        }
        if (permissions == null || permissions.length == 0
                || grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int i = 0; i < permissions.length; ++i) {
            final String permission = permissions[i];
            if (checkPermission.equals(permission)) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    public static boolean isAnyPermissionGranted(
            String[] checkPermissions, String[] permissions, int[] grantResults) {
        if (checkPermissions == null || checkPermissions.length == 0
                || permissions == null || permissions.length == 0
                || grantResults == null || grantResults.length == 0) {
            return false;
        }
        // Counts granted entries whose name is in `checkPermissions`, and one match is enough.
        // Example: check {A, B}, permissions {B, C}, grants {GRANTED, GRANTED} gives count 1, so
        // true.
        int checkCount = 0;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                for (String checkPermission : checkPermissions) {
                    if (checkPermission.equals(permissions[i])) {
                        checkCount++;
                        break;
                    }
                }
            }
        }
        return checkCount > 0;
    }

    /**
     * Unlike the fragment variant, this one calls `ActivityCompat.requestPermissions` even when
     * the filtered list is empty.
     */
    private static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }
        final List<String> requestPermissions = new LinkedList<>();
        for (String permission : permissions) {
            if (!verifySelfPermission(activity, permission)) {
                requestPermissions.add(permission);
            }
        }
        ActivityCompat.requestPermissions(activity, requestPermissions.toArray(new String[requestPermissions.size()]), requestCode);
    }

    public static void requestLocation(Fragment fragment) {
        requestPermissions(fragment, Permission.LOCATION, Permission.REQUEST_CODE_LOCATION);
    }

    public static void requestStorage(Activity activity) {
        requestPermissions(activity, Permission.STORAGE, Permission.REQUEST_CODE_STORAGE);
    }

    public static void requestCalls(Fragment fragment) {
        requestPermissions(fragment, Permission.CALLS, Permission.REQUEST_CODE_CALLS);
    }
    public static void requestStorage(Fragment fragment) {
        requestPermissions(fragment, Permission.STORAGE, Permission.REQUEST_CODE_STORAGE);
    }

    public static void requestAccounts(Fragment fragment) {
        requestPermissions(fragment, Permission.ACCOUNT, Permission.REQUEST_CODE_ACCOUNTS);
    }
    public static void requestMicrophone(Fragment fragment) {
        requestPermissions(fragment, Permission.MICROPHONE, Permission.REQUEST_CODE_MICROPHONE);
    }

    /**
     * Sends the permission without first checking whether it is already granted.
     */
    private static void requestPermissions(Fragment fragment, String permission, int requestCode) {
        fragment.requestPermissions(new String[] {permission}, requestCode);
    }

    /**
     * Filters against the host activity and makes no request when nothing remains, so no result
     * callback arrives in that case.
     */
    private static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        if (fragment == null || permissions == null || permissions.length == 0) {
            return;
        }
        final List<String> requestPermissions = new LinkedList<>();
        for (String permission : permissions) {
            if (!verifySelfPermission(fragment.getActivity(), permission)) {
                requestPermissions.add(permission);
            }
        }
        if (!requestPermissions.isEmpty()) {
            fragment.requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]), requestCode);
        }
    }

    /**
     * True only if every permission in the group should show a rationale; an empty array yields
     * true.
     */
    private static boolean shouldShowPermissionRationale(Activity activity, String[] permissions) {
        if (activity == null) {
            return false;
        }
        boolean showRationale = true;
        for (String permission : permissions) {
            showRationale = showRationale && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        return showRationale;
    }

    public static boolean isLocationGranted(Context context) {
        return verifySelfPermissions(context, Permission.LOCATION);
    }

    public static boolean isAccountGranted(Context context) {
        return verifySelfPermission(context, Permission.ACCOUNT);
    }

    public static boolean isStoragePermissionGranted(Context context) {
        return verifySelfPermissions(context, Permission.STORAGE);
    }


    public static boolean isMicrophonePermissionGranted(Context context) {
        return verifySelfPermissions(context, Permission.MICROPHONE);
    }

    /**
     * The telephony probe runs once per process: only a GSM phone with a SIM present counts as
     * `OK`.
     */
    public static boolean isCallPermissionGranted(Context context) {
        if(SIM_STATE == SIM_STATE_UNKNOWN) {
            final TelephonyManager manager = (TelephonyManager) App.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM && manager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                SIM_STATE = SIM_STATE_OK;
            } else {
                SIM_STATE = SIM_STATE_ERROR;
            }
        }
        // Without a usable SIM this is false even when the call permissions are granted.
        return SIM_STATE == SIM_STATE_OK && verifySelfPermissions(context, Permission.CALLS);
    }

    /**
     * When any permission in the group reports no rationale, a dialog offering the app settings
     * screen is shown and `NEED_TO_SHOW_RATIONALE` is tracked. Otherwise nothing is shown and
     * `REFUSED` is tracked.
     */
    public static void showRationaleDialogIfNeeded(final Activity activity, final String[] permissions, String message, final StatHandler.StatContext uiContext) {
        PermissionRequestContextEvent.PermissionResult trackPermissionResult = null;
        if (!shouldShowPermissionRationale(activity, permissions)) {
            trackPermissionResult = PermissionRequestContextEvent.PermissionResult.NEED_TO_SHOW_RATIONALE;
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // `message` is a localization key, not display text.
            builder.setMessage(Localization.getString(message));
            builder.setNegativeButton(Localization.getString("$permission.rationale.button.close"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            trackPermissionRationaleResult(uiContext, permissions, PermissionRationaleRequestContextEvent.RationaleResult.DISSMISSED);
                        }
                    });
            // Cancelling the dialog is tracked the same as pressing close.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    trackPermissionRationaleResult(uiContext, permissions, PermissionRationaleRequestContextEvent.RationaleResult.DISSMISSED);
                }
            });
            builder.setPositiveButton(Localization.getString("$permission.rationale.button.settings"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            trackPermissionRationaleResult(uiContext, permissions, PermissionRationaleRequestContextEvent.RationaleResult.SETTINGS);
                            final Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The settings screen is opened for a fixed package name written into
                            // the URI.
                            final Uri uri = Uri.fromParts("package", "com.myfriends.myfriendsandroid", null);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        }
                    });
            builder.create().show();
        } else {
            trackPermissionResult = PermissionRequestContextEvent.PermissionResult.REFUSED;
        }
        // Sent once per call, before the user answers; the dialog buttons send a separate
        // rationale event later.
        Grafana.getInstance().addEvent(new PermissionRequestContextEvent(uiContext, permissions, trackPermissionResult));
    }

    private static void trackPermissionRationaleResult(StatHandler.StatContext context, String[] permissions, PermissionRationaleRequestContextEvent.RationaleResult result) {
        Grafana.getInstance().addEvent(new PermissionRationaleRequestContextEvent(context, permissions, result));
    }

    /**
     * Returns false on every call.
     */
    public static boolean isCanHandleIncomingCall() {
        return false;
    }
}
