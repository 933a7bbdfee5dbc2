package gs.kama.myfriends.app.api.network.robospice.retry;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.retry.RetryPolicy;

import java.io.IOException;

import retrofit.RetrofitError;
import retrofit.converter.ConversionException;

/**
 * Retries a request only while it fails for want of a connection: up to 3 attempts in all, 2.5 s
 * apart. An answer of the server (an error result or status) ends the retries at once.
 */
public class NetworkRetryPolicy implements RetryPolicy {

    private static final int DEFAULT_RETRY_COUNT = 3;
    private static final long DEFAULT_DELAY_BEFORE_RETRY = 2500;

    private int mRetryCount = DEFAULT_RETRY_COUNT;

    @Override
    public int getRetryCount() {
        return mRetryCount;
    }

    @Override
    public long getDelayBeforeRetry() {
        return DEFAULT_DELAY_BEFORE_RETRY;
    }

    @Override
    public void retry(SpiceException e) {
        if (isNetworkFailure(e)) {
            mRetryCount--;
        } else {
            mRetryCount = 0;
        }
    }

    private static boolean isNetworkFailure(Throwable e) {
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof RetrofitError) {
                return ((RetrofitError) cause).getKind() == RetrofitError.Kind.NETWORK;
            }
            // A body that could not be read as the expected type is the server's answer.
            if (cause instanceof ConversionException || cause instanceof JsonProcessingException) {
                return false;
            }
            if (cause instanceof NoNetworkException || cause instanceof IOException) {
                return true;
            }
        }
        return false;
    }
}
