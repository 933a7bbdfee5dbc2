/*
 * Describes a verification failure as a numeric code, its ErrorType, an optional HTTP status, a
 * message and a cause. Failures detected on the device use codes from zero upward through the
 * ofType factories. Failures reported by the server use negative codes through fromCode, which
 * keeps the raw code even when no type matches it. toJSON and toString serialize the fields for
 * logging and for the listener.
 */
package com.prirovel.mobile.verification;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationError {
  public enum ErrorType {
    Unknown(0),

    JWTServerConnectionFailed(1), // failed to reach the JWT server.
    MVServerConnectionFailed(2), // failed to reach the MobileVerification server.
    MVServerBadResponse(4),
    JWTServerBadResponse(5),
    MissingVerificationRequirements(6),
    UnsupportedAndroidVersion(7),
    SMSRetrieverNotSupported(8),

    // Verification errors reported by the MobileVerification server.
    MissingRequiredParameter(-1),
    InvalidRequiredParameter(-2),
    JWTInvalidSignature(-3),
    JWTInvalidTimeRange(-4),
    JWTInvalidISS(-5),
    StageTimeout(-7),
    VerificationMethodNotSupported(-8),
    RateLimitExceeded(-9),
    PhoneNumberBlockedByPrirovel(-10),
    PhoneNumberBlockedByCustomer(-11),
    AuthenticationFailed(-12),
    InvalidPhoneNumber(-13),
    InvalidVerificationCode(-14),
    IPNotAllowed(-20),
    MonthlyHardCapExceeded(-21),
    DisabledForThisCountry(-22),
    MissingRequiredClaimInJWT(-23),
    UnverifiedPhoneNumber(-24),
    InsufficientFunds(-25),
    InvalidAppHash(-26);

    /**
     * Looks up the code in codeToType. Codes not listed, such as -6 or -15 to -19, map to Unknown.
     */
    static ErrorType fromCode(int code) {
      ErrorType errorType = codeToType.get(code);
      if (errorType != null) {
        return errorType;
      } else {
        return ErrorType.Unknown;
      }
    }

    final int code;

    ErrorType(int code) {
      this.code = code;
    }

    /**
     * Enum constants are created before other static fields, so values() is complete when the
     * static block below fills this map. The map itself is created first because its initializer
     * comes before that block. All codes are distinct, so no entry overwrites another.
     */
    private final static HashMap<Integer, ErrorType> codeToType = new HashMap<>();

    static {
      for (ErrorType e : ErrorType.values()) {
        codeToType.put(e.code, e);
      }
    }
  }

  /**
   * Means that no HTTP status applies.
   */
  public final static int HTTP_CODE_NONE = 0;

  /**
   * The raw code is kept even when the type is Unknown. For example, fromCode(-6, 400) gives
   * errorCode -6, type Unknown, whose own code is 0, and status 400, so getErrorCode and
   * getErrorType().code can differ.
   */
  static VerificationError fromCode(int errorCode, int httpStatusCode) {
    return new VerificationError(errorCode, httpStatusCode);
  }

  static VerificationError ofType(ErrorType errorType) {
    return new VerificationError(errorType, HTTP_CODE_NONE, null, null);
  }

  static VerificationError ofTypeWithMessage(ErrorType errorType, String errorMessage) {
    return new VerificationError(errorType, HTTP_CODE_NONE, errorMessage, null);
  }

  static VerificationError ofTypeWithStatus(
          ErrorType errorType, int httpStatusCode, String errorMessage) {
    return new VerificationError(errorType, httpStatusCode, errorMessage, null);
  }

  static VerificationError ofTypeWithMessageAndThrowable(
      ErrorType errorType, String errorMessage, Throwable throwable) {
    return new VerificationError(errorType, HTTP_CODE_NONE, errorMessage, throwable);
  }

  static VerificationError ofTypeWithThrowable(ErrorType errorType,
                                               Throwable throwable) {
    return new VerificationError(errorType, HTTP_CODE_NONE, null, throwable);
  }

  public int getErrorCode() {
    return errorCode;
  }

  public ErrorType getErrorType() {
    return errorType;
  }

  public int getHttpStatusCode() {
    return httpStatusCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public Throwable getThrowable() {
    return throwable;
  }

  private int errorCode;
  private ErrorType errorType;
  private int httpStatusCode;
  private String errorMessage;
  private Throwable throwable;

  private VerificationError(int errorCode, int httpStatusCode) {
    this.errorCode = errorCode;
    this.errorType = ErrorType.fromCode(errorCode);
    this.httpStatusCode = httpStatusCode;
    this.errorMessage = null;
    this.throwable = null;
  }

  private VerificationError(ErrorType errorType,
                            int httpStatusCode,
                            String errorMessage,
                            Throwable throwable) {
    // Here the code always comes from the type, so the two agree.
    this.errorCode = errorType.code;
    this.errorType = errorType;
    this.httpStatusCode = httpStatusCode;
    this.errorMessage = errorMessage;
    this.throwable = throwable;
  }

  /**
   * In org.json, putting a null value removes the key, so errorMessage and throwable are absent
   * from the output when they are null. The cause is stored only as its toString text.
   */
  public JSONObject toJSON() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("errorCode", errorCode);
    json.put("errorType", errorType);
    json.put("httpStatusCode", httpStatusCode);
    json.put("errorMessage", errorMessage);
    if (throwable != null) {
      json.put("throwable", throwable.toString());
    } else {
      json.put("throwable", null);
    }
    return json;
  }

  @Override
  public String toString() {
    try {
      final JSONObject json = this.toJSON();
      return json.toString();
    } catch (JSONException ex) {
      // A serialization failure yields an empty string, so toString never throws.
      return "";
    }
  }
}
