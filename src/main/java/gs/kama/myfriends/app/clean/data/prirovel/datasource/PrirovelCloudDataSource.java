/*
 * Runs three asynchronous verification steps and reports each through a java.util.Observable:
 * fetching a token from the app's REST API, confirming a token with that server, and running a
 * Prirovel voice verification with a token and phone number. Each method creates a fresh
 * MfObservable, starts the work with a callback that later calls setChanged and notifyObservers on
 * it, and returns it at once, so callers must add their observer right after the call. Success
 * delivers the payload (the token string, the server answer, or true), and the failures that do
 * notify deliver null. The only state shared between calls is the REST service built in the
 * constructor.
 */
package gs.kama.myfriends.app.clean.data.prirovel.datasource;

import android.util.Log;

import com.prirovel.mobile.verification.AutoVoiceVerification;
import com.prirovel.mobile.verification.JsonWebToken;
import com.prirovel.mobile.verification.Verification;
import com.prirovel.mobile.verification.VerificationError;
import com.prirovel.mobile.verification.VerificationListener;
import com.prirovel.mobile.verification.VerificationStage;

import gs.kama.myfriends.app.api.model.prirovel.PrirovelServerAnswer;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.AuthApiService;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.Observable;
import java.util.UUID;

import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Requests and confirms Prirovel tokens through the Retrofit REST service and the Prirovel SDK
 */
class PrirovelCloudDataSource implements IPrirovelDataSource {

    private static final String TAG = PrirovelCloudDataSource.class.getSimpleName();

    /**
     * Built once from the default Retrofit adapter and used by both REST requests of this
     * instance.
     */
    private final AuthApiService mRestService;

    public PrirovelCloudDataSource() {
        mRestService = NetworkService.createDefaultRestAdapter().create(AuthApiService.class);
    }

    @Override
    public Observable requestPrirovelJWT() {
        MfObservable observable = new MfObservable();

        mRestService.getPrirovelJWT(new Callback<Result<String>>() {
            @Override
            public void success(final Result<String> result, final Response response) {
                observable.setChanged();
                // result.get() unwraps the token string from the Result wrapper before it reaches
                // observers.
                observable.notifyObservers(result.get());
            }

            @Override
            public void failure(final RetrofitError error) {
                // Any Retrofit failure, network or HTTP, is reported as null and the error detail
                // is dropped.
                observable.setChanged();
                observable.notifyObservers(null);
            }
        });

        return observable;
    }

    @Override
    public Observable requestApproveJWTFromServer(String jwt) {
        MfObservable observable = new MfObservable();

        mRestService.confirmPrirovelJWT(jwt, new Callback<Result<PrirovelServerAnswer>>() {
            @Override
            public void success(Result<PrirovelServerAnswer> prirovelServerAnswerResult, Response response) {
                observable.setChanged();
                observable.notifyObservers(prirovelServerAnswerResult.get());
            }

            @Override
            public void failure(RetrofitError error) {
                observable.setChanged();
                // A failed confirmation looks the same to observers as the token fetch failure: a
                // plain null.
                observable.notifyObservers(null);
            }
        });

        return observable;
    }

    @Override
    public Observable requestApproveJWTFromPrirovel(String jwt, String phoneNumber) {
        MfObservable observable = new MfObservable();

        String sessionId = null;
        try {
            JsonWebToken jsonWebToken = new JsonWebToken(jwt);
            // Takes the parsed token, the listener and the phone number; an exception from parsing
            // the token or building this object is handled by the catch below.
            Verification verification = new AutoVoiceVerification(
                    jsonWebToken,
                    new VerificationListener() {
                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "onSuccess");
                            observable.setChanged();
                            // true marks the whole verification as passed and is the only non-null
                            // value this method delivers.
                            observable.notifyObservers(true);
                        }

                        // Stage start and stage success only log, so observers hear nothing until
                        // final success or a stage failure.
                        public void onStageSuccess(int stageCode) {
                            try {
                                Log.d(TAG, "onStageSuccess stageCode:" + stageCode);
                            } catch (Exception e) {
                                Log.e(TAG, "Unexpected exception during onStageSuccess", e);
                            }
                        }

                        public void onStageFailure(int stageCode, VerificationError verificationError) {
                            try {
                                Log.d(TAG, "onStageFailure() " + VerificationStage.getDescription(stageCode));

                                // Negative codes are clamped to 0 only for the error log line
                                // below; the value is not used after that.
                                if (stageCode < 0) {
                                    stageCode = 0;
                                }

                                try {
                                    Log.e(TAG, "stagecode:" + stageCode + "; error:" + verificationError.toJSON().toString());
                                } catch (JSONException e) {
                                    Log.e(TAG, "", e);
                                }

                                // An invalid-phone-number error returns before notifying, so
                                // observers receive no value at all in that case.
                                if (verificationError.getErrorType() == VerificationError.ErrorType.InvalidPhoneNumber) {
                                    return;
                                }
                            } catch (Exception e) {
                                // If logging or the error lookup throws, the exception is logged
                                // and control falls through to the null notification.
                                Log.e(TAG, "Unexpected exception during onStageFailure", e);
                            }

                            observable.setChanged();
                            observable.notifyObservers(null);
                        }

                        public void onStageStart(int stageCode) {
                            Log.d(TAG, "onStageStart stageCode:" + stageCode);
                        }
                    },
                    phoneNumber
            );

            // Each call gets a new random session id.
            sessionId = UUID.randomUUID().toString();
            verification.setSessionId(sessionId);
            verification.setDebugLogging(true);
            // The outcome reaches observers through the listener above, not through anything this
            // call returns.
            verification.startAsync();

        } catch (Exception e) {
            // Setup errors notify null here. Delivery waits DELAY_100 ms, so an observer attached
            // just after this method returns still gets it.
            Log.d(TAG, "testPrirovel ex:" + e.toString());
            observable.setChanged();
            observable.notifyObservers(MfObservable.DELAY_100, null);
        }

        return observable;
    }

}
