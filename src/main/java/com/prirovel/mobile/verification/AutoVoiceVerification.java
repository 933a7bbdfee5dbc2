/*
 * Runs a verification in which the service places a call whose caller number carries the code.
 * callInitiate sends the device parameters, attestation data and timings to the initiate endpoint.
 * onInitiateEnd reads the caller prefix and code length from the answer, registers a call-state
 * listener on the main thread and arms the timeout. A ringing call that matches the prefix yields
 * the code, ends the call and starts finalizeThread. If the timeout fires first, the timeout is
 * reported and the finalize stage fails.
 */
package com.prirovel.mobile.verification;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verification by an automatic voice call: after initiate, the service calls the phone number
 * from a number made of a known prefix followed by the code. The incoming call's number gives the
 * code, the call is ended, and the code is reported to finalize. Without such a call within the
 * timeout the run fails with StageTimeout.
 */
public class AutoVoiceVerification extends Verification {
  private static final String TAG = "AutoVoiceVerification";

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private PhoneStateListener phoneStateListener;
  private CallEndAction callEndAction;
  /**
   * callerPrefix holds digits only and codeLength is the number of code digits; while the prefix
   * is null, as after a reset, every call is ignored.
   */
  private String callerPrefix;
  private int codeLength;

  /**
   * Unregisters the listener first so a late call can no longer finalize, then sends the timeout
   * report on a new thread so the main looper does not wait on it.
   */
  private final Runnable timeout = new Runnable() {
    @Override
    public void run() {
      stopListening();
      new Thread(new Runnable() {
        @Override
        public void run() {
          finishWithTimeout();
        }
      }).start();
    }
  };

  public AutoVoiceVerification(JsonWebToken jsonWebToken, VerificationListener listener, String phoneNumber) {
    super(listener, jsonWebToken, null, phoneNumber);
  }

  /**
   * The incoming call's state and number need READ_PHONE_STATE and READ_CALL_LOG.
   */
  @Override
  protected boolean hasRequiredPermissions() {
    return PermissionUtil.isPermissionEnabled(getContext(), Manifest.permission.READ_PHONE_STATE)
        && PermissionUtil.isPermissionEnabled(getContext(), Manifest.permission.READ_CALL_LOG);
  }

  @Override
  protected VerificationStarter.ParamType callInitiate(JsonWebToken jsonWebToken, String phoneNumber, String sessionId)
      throws ConnectionException, HttpStatusException, JSONException {
    VerificationStarter starter = new VerificationStarter(getContext(), logger, jsonWebToken.customerId, getInitiateUrl());
    // A copy, so the keys added below leave the map from deviceRecord unchanged.
    HashMap<String, String> params = new HashMap<>(deviceRecord.getDeviceParams());
    if (sessionId != null) {
      params.put("session_id", sessionId);
    }
    if (safetyNetJws != null) {
      params.put("snet_jws", safetyNetJws);
    }
    params.put("snet_time_ms", Long.toString(safetyNetTimeInMs));
    params.put("verification_start_datetime_utc", verificationStartDatetime);
    // initiateRequestTimeMs covers the time before the request; initiateResponseTimer then times
    // the request alone, e.g. 850 when read 850 ms after being started.
    initiateRequestTimeMs = initiateRequestTimer.getElapsedMs();
    params.put("initiate_request_time_ms", Long.toString(initiateRequestTimeMs));

    initiateResponseTimer.startTimeNs = System.nanoTime();
    JSONObject json = starter.startVerification("POST", starter.baseUrl + "/v1/mobile/verification/initiate",
        jsonWebToken, phoneNumber, params);
    initiateResponseTimeMs = initiateResponseTimer.getElapsedMs();
    return VerificationStarter.parseInitiateResponse(json);
  }

  /**
   * Keeps only the digits: "+1 (555) 010" gives "1555010", and null gives an empty string.
   */
  private static String digitsOf(String number) {
    StringBuilder sb = new StringBuilder();
    if (number != null) {
      for (char c : number.toCharArray()) {
        if (Character.isDigit(c)) {
          sb.append(c);
        }
      }
    }
    return sb.toString();
  }

  @Override
  protected void onInitiateEnd(VerificationStarter.ParamType initiateResponse) {
    // The answer must be a SingleParam: the digits of its value become the prefix, and its id
    // becomes the code length.
    VerificationStarter.SingleParam param = (VerificationStarter.SingleParam) initiateResponse;
    callerPrefix = digitsOf(param.value);
    codeLength = param.id;
    callEndAction = new CallTerminator(getContext(), logger);
    // Started here, so signalWaitTimeMs is the wait from the initiate answer to the matching call.
    signalTimer.startTimeNs = System.nanoTime();
    // A PhoneStateListener needs a looper, so it is made on the main thread.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        phoneStateListener = new PhoneStateListener() {
          @Override
          public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
              onIncomingCall(incomingNumber);
            }
          }
        };
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        mainHandler.postDelayed(timeout, verificationTimeoutMs);
      }
    });
  }

  /**
   * A call from another number than the service's is left alone.
   */
  private void onIncomingCall(String incomingNumber) {
    String digits = digitsOf(incomingNumber);
    String prefix = callerPrefix;
    // A call matches when its digits start with the prefix and have at least codeLength more
    // digits; with prefix "4420" and length 4, "442012345" passes and "44201" does not.
    if (!isActive() || prefix == null || !digits.startsWith(prefix) || digits.length() < prefix.length() + codeLength) {
      logger.info(TAG, "Call from another number: " + incomingNumber);
      return;
    }
    // The code is the codeLength digits right after the prefix: "442012345" gives "1234", and the
    // trailing 5 is dropped.
    verificationCode = digits.substring(prefix.length(), prefix.length() + codeLength);
    signalWaitTimeMs = signalTimer.getElapsedMs();
    // Unregistering and removing the timeout before finalizing keeps a second ringing call or the
    // timeout from finishing the run again.
    stopListening();
    mainHandler.removeCallbacks(timeout);
    callEndAction.vibrateAndEndCall();
    finalizeThread.start();
  }

  private void finishWithTimeout() {
    // A failed timeout report is only logged; the stage still fails with StageTimeout and the
    // state is reset.
    try {
      FinalizeClient client = new FinalizeClient(getContext(), logger, customerId, getFinalizeUrl());
      client.finalizeTimeout(jsonWebToken.customerId, initiateResponse.name, getFinalizeOptionalParams(), verificationTimeoutMs);
    } catch (Exception ex) {
      logger.info(TAG, "Timeout report failed", ex);
    }
    notifyStageFailed(STAGE_FINALIZE, VerificationError.ofType(VerificationError.ErrorType.StageTimeout));
    resetState();
  }

  private void stopListening() {
    final PhoneStateListener listener = phoneStateListener;
    phoneStateListener = null;
    if (listener != null) {
      telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
    }
  }

  @Override
  public void cancel() {
    mainHandler.removeCallbacks(timeout);
    // The timeout is removed at once, while unregistering is posted to the main looper where the
    // listener was registered; disabling listenerHandler stops messages that are already queued.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        stopListening();
      }
    });
    if (callEndAction != null) {
      callEndAction.cancelEndCall();
    }
    listenerHandler.enabled = false;
    resetState();
  }

  @Override
  protected void onResetStateVariables() {
    callerPrefix = null;
    codeLength = 0;
  }
}
