/*
 * Runs a phone-number verification in three numbered stages (customer id, initiate, finalize) on
 * background threads, and reports each stage's start, success or failure to a listener as handler
 * messages. startAsync validates input, records start times and device attributes, and sets
 * running. It then starts a thread that fetches a JSON web token if none was given and either runs
 * attestation, whose callback starts the initiate stage on yet another thread, or runs the
 * initiate stage directly. The initiate stage calls the subclass's callInitiate and then hands
 * over through onInitiateEnd. finalizeThread posts the code and timings to the finalize endpoint
 * and, on success, reports the user as verified and resets state. The shared running flag gates
 * the stage checks and the error-free notifications.
 */
package com.prirovel.mobile.verification;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** An abstract class that implements verification lifecycle and its internal state. */
public abstract class Verification extends ContextBase {
  private static final String TAG = Verification.class.getSimpleName();

  protected static final String MV_SDK_VERSION = "2.1.1";

  // Message codes sent to the listener handler.
  static final int MSG_USER_VERIFIED = 43;
  static final int MSG_STAGE_SUCCEEDED = 44;
  static final int MSG_STAGE_FAILED = 45;
  static final int MSG_STAGE_STARTED = 46;

  protected String sessionId = null;
  /**
   * Either supplied by the caller or fetched in the customer-id stage. resetState clears it only
   * when jwtUrl is set, so a caller-supplied token survives a reset, while a fetched one is
   * fetched again on the next run.
   */
  protected JsonWebToken jsonWebToken = null;
  protected String jwtUrl = null;
  protected String phoneNumber = null;
  protected String customerId = null;
  TelephonyManager telephonyManager;
  /**
   * UTC text in the form yyyy-MM-dd HH:mm:ss.SSS, set by startAsync. resetState sets it to an
   * empty string, not null.
   */
  protected String verificationStartDatetime;
  protected boolean isSafetyNetEnabled = false;
  /**
   * True while a run is in progress. startAsync and the attestation callbacks set it. resetState
   * and the finalize thread clear it.
   */
  protected volatile Boolean running = false;

  protected String safetyNetJws = null;
  /**
   * Set by both attestation callbacks, on success and on error, and zeroed by resetState.
   */
  protected long safetyNetTimeInMs;

  protected DeviceInfo deviceRecord;
  /**
   * 30000 ms, which is 30 seconds. It is passed as the timeout of the finalize request.
   */
  protected long verificationTimeoutMs = 30000L;

  protected VerificationStarter.ParamType initiateResponse;

  /**
   * Both branches store the outcome, the payload on success or null on error, and then start the
   * initiate stage. A failed attestation therefore does not stop the run; it only leaves
   * safetyNetJws null. Each branch sets running to true before calling runInitiateStage, whose
   * first step is ensureActive.
   */
  private SafetyNet.Callback safetyNetCallback = new SafetyNet.Callback() {
    @Override
    public void onSuccess(String payload, long timeElapsed) {
      logger.info(TAG, String.format(Locale.US,
          "safetyNetCallback.onSuccess() - duration: %d", timeElapsed));
      safetyNetJws = payload;
      safetyNetTimeInMs = timeElapsed;
      try {
        (new Thread(new Runnable() {
          @Override
          public void run() {
            running = true;
            runInitiateStage();
          }
        })).start();
      } catch (Exception ex) {
        logger.error(TAG, "", ex);
        notifyStageFailed(STAGE_INITIATE,
            VerificationError.ofType(VerificationError.ErrorType.Unknown));
      }
    }

    @Override
    public void onError(String errorCode, long timeElapsed) {
      logger.error(TAG, String.format(Locale.US,
          "safetyNetCallback.onError() - error: %s, duration: %d", errorCode, timeElapsed));
      safetyNetJws = null;
      safetyNetTimeInMs = timeElapsed;
      try {
        (new Thread(new Runnable() {
          @Override
          public void run() {
            running = true;
            runInitiateStage();
          }
        })).start();
      } catch (Exception ex) {
        logger.error(TAG, "", ex);
        notifyStageFailed(STAGE_INITIATE,
            VerificationError.ofType(VerificationError.ErrorType.Unknown));
      }
    }
  };

  /**
   * setRestEndpoint maps each value to a fixed base URL.
   */
  public enum RestEndpoint {
    Global,
    China
  }

  /**
   * The verification service; the "verification.baseUrl" system property points it elsewhere than
   * this machine.
   */
  protected String baseUrl = System.getProperty("verification.baseUrl", "http://127.0.0.1:18902");
  ApiConfig logger;
  ListenerHandler listenerHandler;
  protected ElapsedTimer signalTimer;
  /**
   * startAsync sets the start time of this timer and of initiateRequestTimer.
   * getFinalizeOptionalParams reports this timer's elapsed milliseconds.
   */
  protected ElapsedTimer verificationTimer;
  protected ElapsedTimer initiateRequestTimer;
  protected ElapsedTimer initiateResponseTimer;
  /**
   * signalWaitTimeMs and initiateResponseTimeMs go into the finalize parameters. All three of
   * these are zeroed by resetState.
   */
  protected long signalWaitTimeMs;
  protected long initiateRequestTimeMs;
  protected long initiateResponseTimeMs;
  /**
   * Sent in the finalize request and cleared by resetState.
   */
  protected String verificationCode;
  protected ErrorLogSubmitTask submitErrorLogsAsyncTask;
  protected SharedPreferencesStore sharedPreferences;

  /**
   * At least one of jwtUrl and jsonWebToken must be non-null. startAsync repeats the check and
   * also rejects an empty jwtUrl when no token is given.
   */
  Verification(VerificationListener listener,
               JsonWebToken jsonWebToken,
               String jwtUrl,
               String phoneNumber) {
    if (jwtUrl == null && jsonWebToken == null) {
      throw new IllegalArgumentException("jwtUrl and jsonWebToken cannot both be null.");
    }

    final SessionInfo sessionInfo = new SessionInfo(sessionId);
    final LogDatabase logDb = LogDatabase.getInstance(getContext());
    this.logger = new VerificationLogger(sessionInfo, new SdkLogger(logDb));
    this.logger.setAttribute("session_id", this.sessionId);
    this.telephonyManager = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);

    // The reporter receives the baseUrl string held at construction, which is the default or the
    // system property. A later setRestEndpoint assigns a new string to the field, and that new
    // string does not reach this reporter.
    final ErrorReporter errorReporter = new ErrorReporter(getContext(), this.logger, this.baseUrl);
    this.submitErrorLogsAsyncTask = new ErrorLogSubmitTask(sessionInfo, logDb, errorReporter);

    this.jsonWebToken = jsonWebToken;
    this.jwtUrl = jwtUrl;
    this.phoneNumber = phoneNumber;
    // Built here and built again in startAsync, because resetState sets it to null.
    this.deviceRecord = new DeviceInfo(getContext(), this.logger);
    this.sharedPreferences = new SharedPreferencesStore(getContext());
    this.listenerHandler = new ListenerHandler(getContext(), this.logger, listener);

    this.signalTimer = new ElapsedTimer();
    this.verificationTimer = new ElapsedTimer();
    this.initiateRequestTimer = new ElapsedTimer();
    this.initiateResponseTimer = new ElapsedTimer();
  }

  public void setDebugLogging(boolean isLoggingEnabled) {
    this.logger.setDebugEnabled(isLoggingEnabled);
  }

  public void setSafetyNetEnabled(boolean isSafetyNetEnabled) {
    this.isSafetyNetEnabled = isSafetyNetEnabled;
  }

  /**
   * The chosen URL is used by getInitiateUrl and getFinalizeUrl unless a stored override is
   * present.
   */
  public void setRestEndpoint(RestEndpoint endpoint) {
    switch (endpoint) {
      case Global:
        this.baseUrl = "https://rest-mobile.service.example";
        break;
      case China:
        this.baseUrl = "https://rest.service-cn.example";
        break;
      default:
        throw new IllegalArgumentException("Unexpected endpoint: " + endpoint.toString());
    }
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  /**
   * Skips one leading plus sign, then all leading zeros, then copies the rest without spaces;
   * other characters such as '-' are kept. For example, "+0044 20 7946" skips the "+" and "00",
   * then drops the spaces, giving "44207946". For null, empty or all-zero input, charAt throws and
   * the input is returned unchanged; for example, "000" fails at index 3 and is returned as "000".
   */
  static String normalizePhoneNumber(String phoneNumber) {
    try {
      int i = 0;
      if (phoneNumber.charAt(0) == '+') {
        i++;
      }
      while (phoneNumber.charAt(i) == '0') {
        i++;
      }
      StringBuilder normalizedNumber = new StringBuilder();
      for (; i < phoneNumber.length(); i++) {
        char c = phoneNumber.charAt(i);
        if (c == ' ') {
          continue;
        }
        normalizedNumber.append(c);
      }
      return normalizedNumber.toString();
    } catch (Exception e) {
      // do nothing.
    }

    return phoneNumber;
  }

  /**
   * A message is sent only while the run is active or when it carries an error, so failures still
   * arrive after running is cleared, while start and success messages are dropped. It also
   * requires the handler to be enabled, which startAsync does. arg2 is always -1.
   */
  final void notifyListener(final int msg, final int arg, final VerificationError error) {
    if (isActive() || error != null) {
      if (listenerHandler != null && listenerHandler.enabled) {
        listenerHandler.obtainMessage(msg, arg, -1, error).sendToTarget();
      }
    }
  }

  private void notifyStageStarted(int stage) {
    this.notifyListener(MSG_STAGE_STARTED, stage, null);
  }

  final void notifyStageSucceeded(int stage) {
    this.notifyListener(MSG_STAGE_SUCCEEDED, stage, null);
  }

  /**
   * error must be non-null, since toString is called on it before the message is sent.
   */
  final void notifyStageFailed(int stage, VerificationError error) {
    final StringBuilder msg = new StringBuilder();
    msg.append("notifyListenerOnStageFailure: ").append(error.toString());
    this.notifyListener(MSG_STAGE_FAILED, stage, error);
  }

  /**
   * These values go out as the listener's stage argument. startAsync uses -1 for failures that
   * happen before any stage begins.
   */
  protected final static int STAGE_CUSTOMER_ID = 0;
  protected final static int STAGE_INITIATE = 1;
  protected final static int STAGE_FINALIZE = 2;

  /**
   * Because the method is synchronized and running is set inside it, a second concurrent call sees
   * the first one's flag and throws. Input errors are thrown to the caller, while
   * unsupported-platform and permission failures are reported through notifyStageFailed with stage
   * -1.
   */
  public synchronized void startAsync() throws IllegalStateException {
    if (isActive()) {
      throw new IllegalStateException(
              "Verification is already running.  Call cancel() to stop the current run");
    }

    if (this.jsonWebToken == null && (this.jwtUrl == null || this.jwtUrl.isEmpty())) {
      throw new IllegalArgumentException("jwtUrl and jsonWebToken are both null or empty.");
    }

    try {
      DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
      formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
      this.verificationStartDatetime = formatter.format(new Date());
      new StringBuilder("Datetime of verification start: ").append(this.verificationStartDatetime);
      // Both timers start from the same moment. verificationTimer covers the whole run.
      this.verificationTimer.startTimeNs = System.nanoTime();
      this.initiateRequestTimer.startTimeNs = System.nanoTime();
      // JELLY_BEAN is API level 16, which matches the minimum in the message.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        String.format(Locale.US, "Android SDK version %d is not supported.  Minimum version is %d.",
                Build.VERSION.SDK_INT, 16);
        this.notifyStageFailed(-1,
                VerificationError.ofType(VerificationError.ErrorType.UnsupportedAndroidVersion));
        return;
      }else if (!this.hasRequiredPermissions()) {
        new StringBuilder("Missing required permissions to perform verification. isActive: ").append(this.isActive());
        this.notifyStageFailed(-1,
                VerificationError.ofType(VerificationError.ErrorType.MissingVerificationRequirements));
        return;
      }

      // The handler is enabled before the worker thread posts anything, because notifyListener
      // drops every message while it is disabled.
      this.listenerHandler.enabled = true;
      this.deviceRecord = new DeviceInfo(getContext(), this.logger);
      Map<String, String> params = this.deviceRecord.getSummaryParams();
      for (Map.Entry<String, String> p : params.entrySet()) {
        this.logger.setAttribute(p.getKey(), p.getValue());
      }

      // running is set before the thread starts, so the thread's first ensureActive passes unless
      // the run is cancelled in between.
      running = true;
      (new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            ensureActive();

            logger.info(TAG, "#RUN_START");
            logger.info(TAG, deviceRecord.getDeviceParams().toString());
            // The token is fetched only when none was supplied. The later ensureActive stops the
            // run before initiate if it was cancelled during the network fetch.
            if (jsonWebToken == null) {
              notifyStageStarted(STAGE_CUSTOMER_ID);
              jsonWebToken = fetchJsonWebToken();
              notifyStageSucceeded(STAGE_CUSTOMER_ID);
              ensureActive();
            }
            customerId = jsonWebToken.customerId;
            logger.setAttribute("jwt", jsonWebToken.toString());
            logger.setAttribute("customer_id", customerId);
            notifyStageStarted(STAGE_INITIATE);

            // On this path the thread ends after starting attestation, which takes a random UUID
            // as its nonce. runInitiateStage then runs from the callback's own thread.
            if (isSafetyNetEnabled) {
              try {
                final SafetyNetAttester sna = new SafetyNetAttester(getContext(), logger, safetyNetCallback);
                sna.attest(UUID.randomUUID().toString());
              } catch (Exception ex) {
                logger.error(TAG, "", ex);
                throw new StageException(VerificationError.ofType(VerificationError.ErrorType.Unknown), STAGE_INITIATE);
              }
            } else {
              runInitiateStage();
            }
          } catch (StageException ex) {
            notifyStageFailed(ex.code, ex.error);
          } catch (Exception ex) {
            logger.error(TAG, "", ex);
            notifyStageFailed(STAGE_INITIATE, VerificationError.ofType(
                    VerificationError.ErrorType.Unknown));
          }
        }
      })).start();
    } catch (Exception ex) {
      this.logger.error(TAG, "Unknown error during startAsync()", ex);
      this.notifyStageFailed(-1, VerificationError.ofType(
              VerificationError.ErrorType.Unknown));
    }
  }

  protected abstract boolean hasRequiredPermissions();

  public boolean isActive() {
    return this.running;
  }

  private void ensureActive() throws InactiveException {
    if (!isActive()) {
      throw new InactiveException();
    }
  }

  /**
   * running is cleared first, so later notifications without an error are dropped.
   * onResetStateVariables lets the subclass clear its own fields after the shared ones.
   */
  final void resetState() {
    this.running = false;

    if (this.jwtUrl != null) {
      this.jsonWebToken = null;
    }

    this.verificationStartDatetime = "";
    this.deviceRecord = null;
    this.initiateResponse = null;
    this.safetyNetJws = null;
    this.safetyNetTimeInMs = 0L;
    this.signalWaitTimeMs = 0L;
    this.initiateRequestTimeMs = 0L;
    this.initiateResponseTimeMs = 0L;
    this.verificationCode = null;

    this.onResetStateVariables();
  }

  protected abstract void onResetStateVariables();

  protected abstract void onInitiateEnd(VerificationStarter.ParamType initiateResponse);

  /**
   * The mapping runs as follows: a null token or a JSON error gives JWTServerBadResponse; a
   * connection failure gives JWTServerConnectionFailed; an HTTP error gives JWTServerBadResponse
   * with its status code; anything else gives Unknown. StageException is rethrown first so the
   * null-token error is not wrapped again as Unknown by the last catch.
   */
  private JsonWebToken fetchJsonWebToken() throws StageException {
    try {
      final TokenFetcher tf = new TokenFetcher(getContext(), this.logger);
      final JsonWebToken token = tf.fetchToken(this.jwtUrl);
      if (token == null) {
        throw new StageException(
            VerificationError.ofTypeWithMessage(
                VerificationError.ErrorType.JWTServerBadResponse,
                "Got bad JSON response from JWT server: " + this.jwtUrl), STAGE_CUSTOMER_ID);
      }
      return token;
    } catch (StageException ex) {
      throw ex;
    } catch (ConnectionException ex) {
      this.logger.info(TAG, "$MSG9 " + this.jwtUrl, ex);
      throw new StageException(
          VerificationError.ofTypeWithMessage(
              VerificationError.ErrorType.JWTServerConnectionFailed,
              "Failed to connect to JWT server: " + this.jwtUrl), STAGE_CUSTOMER_ID);
    } catch (JSONException ex) {
      this.logger.info(TAG, "$MSG10 " + this.jwtUrl, ex);
      throw new StageException(
              VerificationError.ofTypeWithMessage(
                  VerificationError.ErrorType.JWTServerBadResponse,
                  "Got bad JSON response from JWT server: " + this.jwtUrl), STAGE_CUSTOMER_ID);
    } catch (HttpStatusException ex) {
      this.logger.info(TAG, "$MSG10 " + this.jwtUrl, ex);
      throw new StageException(
              VerificationError.ofTypeWithStatus(
                      VerificationError.ErrorType.JWTServerBadResponse,
                      ex.httpStatusCode,
                      "Got bad HTTP response from JWT server: " + this.jwtUrl),
              STAGE_CUSTOMER_ID);
    } catch (Exception ex) {
      this.logger.error(TAG, "", ex);
      throw new StageException(
          VerificationError.ofType(VerificationError.ErrorType.Unknown), STAGE_CUSTOMER_ID);
    }
  }

  /**
   * HTTP errors keep the server's own error code through VerificationError.fromCode, while parse
   * failures keep the JSONException as the cause. Every error is tied to the initiate stage.
   */
  private VerificationStarter.ParamType initiateVerification() throws StageException {
    try {
      return this.callInitiate(this.jsonWebToken, this.phoneNumber, this.sessionId);
    } catch (ConnectionException ex) {
      this.logger.info(TAG, "$MSG16 ", ex);
      throw new StageException(
          VerificationError.ofType(VerificationError.ErrorType.MVServerConnectionFailed),
          STAGE_INITIATE);
    } catch (HttpStatusException ex) {
      this.logger.info(TAG, "$MSG16 ", ex);
      throw new StageException(
          VerificationError.fromCode(ex.errorCode, ex.httpStatusCode), STAGE_INITIATE);
    } catch (JSONException ex) {
      this.logger.info(TAG, "$MSG16 ", ex);
      throw new StageException(
              VerificationError.ofTypeWithMessageAndThrowable(
                      VerificationError.ErrorType.MVServerBadResponse,
                      "Could not parse response from MobileVerification server", ex),
              STAGE_INITIATE);
    } catch (Exception ex) {
      this.logger.error(TAG, "", ex);
      throw new StageException(
          VerificationError.ofType(VerificationError.ErrorType.Unknown), STAGE_INITIATE);
    }
  }

  protected abstract VerificationStarter.ParamType callInitiate(
      JsonWebToken jsonWebToken, String phoneNumber, String sessionId)
      throws ConnectionException, HttpStatusException, JSONException;

  /**
   * The steps run in this order: store the response, tag the logger with its name, report initiate
   * success, report finalize start, then hand over to the subclass. A failure in any step,
   * including a cancelled run, is reported to the listener and does not propagate.
   */
  private void runInitiateStage() {
    try {
      ensureActive();

      this.initiateResponse = initiateVerification();
      this.logger.setAttribute("initiate_id", this.initiateResponse.name);
      this.notifyStageSucceeded(STAGE_INITIATE);
      this.notifyStageStarted(STAGE_FINALIZE);
      this.onInitiateEnd(this.initiateResponse);
    } catch (StageException ex) {
      notifyStageFailed(ex.code, ex.error);
    } catch (Exception ex) {
      this.logger.error(TAG, "", ex);
      notifyStageFailed(STAGE_INITIATE, VerificationError.ofType(
              VerificationError.ErrorType.Unknown));
    }
  }

  public abstract void cancel();

  /**
   * This Thread object is created once per Verification, and a Java Thread can be started only
   * once. It reads jsonWebToken and initiateResponse, so it needs a completed initiate stage; a
   * null there falls to the outer catch as an Unknown finalize failure.
   */
  final Thread finalizeThread = new Thread(new Runnable() {
    @Override
    public void run() {
      try {
        VerificationError error;

        try {
          // The client receives the stored finalize URL or baseUrl, and the request path is
          // appended to the client's baseUrl.
          FinalizeClient fc =
              new FinalizeClient(getContext(), logger, customerId, getFinalizeUrl());
          JSONObject json = fc.sendRequest("POST",
            fc.baseUrl + "/v1/mobile/verification/finalize",
            jsonWebToken.customerId,
            initiateResponse.name,
            verificationCode,
            getFinalizeOptionalParams(),
            verificationTimeoutMs);
          // getBoolean throws a JSONException when "ok" is missing or not a boolean, and that maps
          // to MVServerBadResponse. A reply whose "ok" is false fails the stage.
          error = new FinalizeClient.FinalizeResult(json.getBoolean(("ok"))).ok
              ? null : VerificationError.ofType(VerificationError.ErrorType.Unknown);
        } catch (HttpStatusException ex) {
          logger.info(TAG, "$MSG17 ", ex);
          error = VerificationError.fromCode(ex.errorCode, ex.httpStatusCode);
        } catch (JSONException ex) {
          logger.info(TAG, "$MSG17 ", ex);
          error = VerificationError.ofTypeWithThrowable(
                  VerificationError.ErrorType.MVServerBadResponse, ex);
        } catch (ConnectionException ex) {
          logger.info(TAG, "$MSG17 ", ex);
          error = VerificationError.ofType(
                  VerificationError.ErrorType.MVServerConnectionFailed);
        }

        // The verification may have been cancelled while the request was running.
        ensureActive();

        // Only running is cleared here, so the other run state stays in place after a failed
        // finalize.
        if (error != null) {
          notifyStageFailed(STAGE_FINALIZE, error);
          running = false;
          return;
        }

        notifyStageSucceeded(STAGE_FINALIZE);
        // The verified message is sent while running is still true, because notifyListener drops
        // error-free messages once the run is inactive. resetState then clears running.
        notifyListener(MSG_USER_VERIFIED, 0, null);
        resetState();
        running = false;
      } catch (Exception ex) {
        logger.error(TAG, "", ex);
        notifyStageFailed(STAGE_FINALIZE, VerificationError.ofType(
                VerificationError.ErrorType.Unknown));
      }

      // Submit the currently stored error logs.
      submitErrorLogsAsyncTask.execute();
    }
  });

  /**
   * Starts from the device parameter map and adds three timing values as decimal strings.
   * deviceRecord is null after resetState, so this only works between startAsync and a reset.
   */
  protected HashMap<String, String> getFinalizeOptionalParams() {
    HashMap<String, String> params = this.deviceRecord.getDeviceParams();

    params.put("signal_wait_time_ms", Long.toString(this.signalWaitTimeMs));
    params.put("verification_time_ms", Long.toString(this.verificationTimer.getElapsedMs()));
    params.put("initiate_response_time_ms", Long.toString(this.initiateResponseTimeMs));
    return params;
  }

  private static String firstNonEmpty(String s1, String s2) {
    // A null or empty s1 yields s2. For example, a stored "" falls back to baseUrl.
    return TextUtils.isEmpty(s1) ? s2 : s1;
  }

  protected String getInitiateUrl() {
    // A URL stored in preferences overrides baseUrl and setRestEndpoint.
    String initiateUrl = this.sharedPreferences.preferences.getString("TS_INITIATE_URL", null);
    return firstNonEmpty(initiateUrl, this.baseUrl);
  }

  protected String getFinalizeUrl() {
    String finalizeUrl = this.sharedPreferences.preferences.getString("TS_FINALIZE_URL", null);
    return firstNonEmpty(finalizeUrl, this.baseUrl);
  }


  /**
   * Thrown only by ensureActive. No catch block handles it by name, so the generic Exception
   * handlers report it.
   */
  private final static class InactiveException extends Exception {
    private InactiveException() {}
  }

  /**
   * code is the stage number that notifyStageFailed sends as the listener's stage argument.
   */
  private final static class StageException extends Exception {
    final VerificationError error;
    final int code;

    StageException(VerificationError error, int code) {
      this.error = error;
      this.code = code;
    }
  }
}
