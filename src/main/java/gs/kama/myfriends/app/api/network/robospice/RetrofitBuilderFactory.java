/*
 * Builds Retrofit RestAdapter builders with a shared setup: logging off, a new DefaultHttpClient,
 * the given endpoint and converter, and DefaultErrorHandler. The app's own API gets
 * MyFriendsApiRequestInterceptor, while third-party endpoints get either an interceptor chosen by
 * the caller or the base one, which adds only the common headers. The builders are returned
 * unbuilt, so callers can change settings before build().
 */
package gs.kama.myfriends.app.api.network.robospice;

import gs.kama.myfriends.app.api.network.http.DefaultHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.Converter;

public class RetrofitBuilderFactory {

    private static RestAdapter.Builder createBaseRestAdapter() {
        RestAdapter.Builder result = new RestAdapter.Builder();
        result.setLogLevel(RestAdapter.LogLevel.NONE);
        return result;
    }

    public static RestAdapter.Builder createDefaultRestAdapter(String serverUrl, Converter converter) {
        RestAdapter.Builder result = createBaseRestAdapter();
        result.setClient(new DefaultHttpClient());
        result.setEndpoint(serverUrl);
        result.setConverter(converter);
        // Each builder gets its own new client and interceptor objects.
        result.setRequestInterceptor(new MyFriendsApiRequestInterceptor());
        result.setErrorHandler(new DefaultErrorHandler());
        return result;
    }

    public static RestAdapter.Builder createThirdPartyRestAdapter(String serverUrl, Converter converter) {
        return createThirdPartyRestAdapter(serverUrl, converter, new BaseApiRequestInterceptor());
    }

    public static RestAdapter.Builder createThirdPartyRestAdapter(String serverUrl, Converter converter, RequestInterceptor interceptor) {
        RestAdapter.Builder result = createBaseRestAdapter();
        result.setClient(new DefaultHttpClient());
        result.setEndpoint(serverUrl);
        result.setConverter(converter);
        result.setRequestInterceptor(interceptor);
        result.setErrorHandler(new DefaultErrorHandler());
        return result;
    }
}
