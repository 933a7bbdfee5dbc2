/*
 * Turns Retrofit network failures into RoboSpice's NoNetworkException, so callers can tell a
 * missing connection apart from other errors.
 */
package gs.kama.myfriends.app.api.network.robospice;

import android.util.Log;

import com.octo.android.robospice.exception.NoNetworkException;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class DefaultErrorHandler implements ErrorHandler {

    private static final String TAG = DefaultErrorHandler.class.getSimpleName();

    @Override
    public Throwable handleError(RetrofitError cause) {
        Throwable result = cause;
        // HTTP, conversion and unexpected errors are returned unchanged as the original
        // RetrofitError.
        if (cause.getKind() == RetrofitError.Kind.NETWORK) {
            Log.w(TAG, "Cannot connect to " + cause.getUrl());
            result = new NoNetworkException();
        }
        return result;
    }
}
