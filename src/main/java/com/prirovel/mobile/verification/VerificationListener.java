package com.prirovel.mobile.verification;

/**
 * Receives the progress of a verification on the main thread. Stage codes are those of
 * VerificationStage.
 */
public interface VerificationListener {
    void onSuccess();

    void onStageSuccess(int stageCode);

    void onStageFailure(int stageCode, VerificationError verificationError);

    void onStageStart(int stageCode);
}
