package com.prirovel.mobile.verification;

/**
 * The stages a verification reports to its listener.
 */
public final class VerificationStage {
    /** A failure before any stage began. */
    public static final int NONE = -1;
    /** Getting the token that identifies the customer. */
    public static final int CUSTOMER_ID = 0;
    /** Asking the service to start the verification. */
    public static final int INITIATE = 1;
    /** Reporting the code back to the service. */
    public static final int FINALIZE = 2;

    private VerificationStage() {
    }

    public static String getDescription(int stageCode) {
        switch (stageCode) {
            case NONE: return "Before start";
            case CUSTOMER_ID: return "Customer id";
            case INITIATE: return "Initiate";
            case FINALIZE: return "Finalize";
            default: return "Unknown stage " + stageCode;
        }
    }
}
