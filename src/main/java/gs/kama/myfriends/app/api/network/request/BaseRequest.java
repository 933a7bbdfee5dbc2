/*
 * Base of all API requests. It runs the subclass's loadData and recovers from one kind of server
 * error, a "requestForbiddenError" entry. For an expired CSRF token it retries at once. Otherwise
 * it asks the network service to reopen the session and retries, or fails as unauthorized.
 * Subclasses hook into loadNetworkData to add caching, saving or cache eviction around this flow.
 */
package gs.kama.myfriends.app.api.network.request;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import gs.kama.myfriends.app.api.exception.ServiceNoAuthorizedException;
import gs.kama.myfriends.app.api.network.model.Error;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.robospice.retry.NetworkRetryPolicy;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.L;

import java.lang.ref.SoftReference;
import java.util.List;

import retrofit.converter.Converter;

public abstract class BaseRequest<T, R> extends RetrofitSpiceRequest<T, R> {

    private static final int CODE_EXPIRED = 10;
    private boolean mOffline;
    private Converter mConverter;
    /**
     * A soft reference, so the service may be reclaimed, and then getSpiceService returns null.
     */
    private SoftReference<SpiceService> mSpiceService;

    public BaseRequest(Class<T> tClass, Class<R> service) {
        super(tClass, service);

        // Every request starts with NetworkRetryPolicy, which BaseCachedRequest consults to find
        // the last attempt.
        setRetryPolicy(new NetworkRetryPolicy());
    }

    public void setOffline(boolean offline) {
        mOffline = offline;
    }

    public boolean isOffline() {
        return mOffline;
    }

    public Converter getConverter() {
        return mConverter;
    }

    public void setConverter(Converter converter) {
        mConverter = converter;
    }

    protected SpiceService getSpiceService() {
        return mSpiceService == null ? null : mSpiceService.get();
    }

    public void setSpiceService(SpiceService spiceService) {
        mSpiceService = new SoftReference<SpiceService>(spiceService);
    }

    /**
     * Final, so subclasses change behavior only by overriding the package-private loadNetworkData.
     */
    @Override
    final public T loadDataFromNetwork() throws Exception {
        return loadNetworkData();
    }

    T loadNetworkData() throws Exception {
        try {
            return loadData();
        } catch (Exception e) {
            // Each recovery path retries loadData exactly once. An exception from that retry
            // propagates without this handling or logging.
            if (isRequestForbiddenError(e)) {
                if (isCsrfExpiredError(e)) {
                    L.d("CSRF error, retry load data with new CSRF token.");
                    return loadData();
                } else {
                    // If no service is set or it was reclaimed, the original exception is rethrown
                    // below.
                    NetworkService spiceService = (NetworkService) getSpiceService();
                    if (spiceService != null) {
                        if (!spiceService.openSession()) {
                            L.d("Can't open session, throwing ServiceNoAuthorizedException.");
                            throw new ServiceNoAuthorizedException();
                        } else {
                            L.d("Session reopened, retry load data.");
                            return loadData();
                        }
                    }
                }
            }

            // Failures caused by having no network are rethrown without a warning log.
            if (!(e.getCause() instanceof NoNetworkException)) {
                L.w("Unhandled exception", e);
            }
            throw e;
        }
    }

    private boolean isRequestForbiddenError(Throwable e) {
        List<Error> errors = ExceptionFinder.getErrors(e);
        if (errors == null) {
            return false;
        }

        for (Error error: errors) {
            if ("requestForbiddenError".equals(error.getMessage())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches "requestForbiddenError" with code 10 and a "csrf" key in details. The same message
     * with code 11, or without details, goes the session-reopen path.
     */
    private boolean isCsrfExpiredError(Throwable e) {
        List<Error> errors = ExceptionFinder.getErrors(e);
        if (errors == null) {
            return false;
        }

        for (Error error: errors) {
            if ("requestForbiddenError".equals(error.getMessage()) &&
                    error.getCode() == CODE_EXPIRED &&
                    error.getDetails() != null &&
                    error.getDetails().containsKey("csrf")) {
                return true;
            }
        }

        return false;
    }

    public abstract T loadData() throws Exception;


}
