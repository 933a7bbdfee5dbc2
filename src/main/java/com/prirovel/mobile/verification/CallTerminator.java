/*
 * Ends the device's current phone call on request, optionally after a one-second vibration,
 * through the CallEndAction interface. Both public end methods route to one private method that
 * checks for a telephony service, an active call and a cancel flag before invoking the telephony
 * service's endCall by reflection. Every failure is only logged, so callers never see an
 * exception.
 */
package com.prirovel.mobile.verification;

import android.Manifest;
import android.content.Context;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

class CallTerminator implements CallEndAction {
  private static final String TAG = "a";

  private Context context;
  private ApiConfig logger;
  TelephonyManager telephonyManager = null;

  /**
   * Set by cancelEndCall and never reset in this class, so one cancel blocks every later end
   * request on the same instance.
   */
  private boolean endCallCancelled = false;

  CallTerminator(Context context, ApiConfig logger) {
    this.context = context;
    this.logger = logger;
    this.telephonyManager = (TelephonyManager) context.getSystemService(
            Context.TELEPHONY_SERVICE);
  }

  @Override
  public final void endCall() {
    endActiveCall();
  }

  @Override
  public final void vibrateAndEndCall() {
    try {
      Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
      Boolean vibratePermission = PermissionUtil.isPermissionEnabled(context, Manifest.permission.VIBRATE);
      // Vibration is skipped when the service is missing or the permission is off. An exception
      // here is logged and the call is still ended below.
      if (vibrator != null && vibratePermission) {
        // The argument is in milliseconds, so this vibrates for one second.
        vibrator.vibrate(1000);
      }
    } catch (Exception e) {
      logger.error(TAG, "Error while vibrating device.", e);
    }

    endActiveCall();
  }

  @Override
  public final void cancelEndCall() {
    endCallCancelled = true;
  }

  private void endActiveCall() {
    Method method;
    if (telephonyManager == null) {
      return;
    }

    if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
      // nothing to do, there is no active call.
      return;
    }

    if (endCallCancelled) {
      return;
    }

    try {
      // getITelephony is not part of the public TelephonyManager API, so it is looked up by
      // reflection and made accessible. It returns the internal telephony service, whose endCall
      // reports whether the call was ended.
      method = telephonyManager.getClass().getDeclaredMethod("getITelephony");
      method.setAccessible(true);
      Object telephonyService = method.invoke(telephonyManager);
      Method endCallMethod = telephonyService.getClass().getDeclaredMethod("endCall");
      Boolean result = (Boolean) endCallMethod.invoke(telephonyService);
      if (result) {
        logger.info(TAG, "Call successfully terminated.");
      } else {
        logger.error(TAG, "Android was unable to terminate the call.");
      }
    } catch (Exception ex) {
      // This catches a missing method, denied access or a failing invocation.
      logger.error(TAG, "Exception while terminating call", ex);
    }
  }
}
