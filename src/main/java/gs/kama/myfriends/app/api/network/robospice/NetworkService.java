/*
 * RoboSpice network service for the app's own API. On creation it makes a Session and binds twenty
 * API interfaces to separate adapters, while the base class's default adapter uses this service's
 * converter. All of them point at the configured API URL and share the builder setup from
 * RetrofitBuilderFactory. JSON goes through Jackson mappers that ignore unknown fields and handle
 * Joda-Time types, and cached results are stored through an ORMLite-backed persister.
 */
package gs.kama.myfriends.app.api.network.robospice;

import android.app.Application;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;

import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.api.network.request.Session;
import gs.kama.myfriends.app.api.network.robospice.persister.OrmliteObjectPersisterFactory;
import gs.kama.myfriends.app.api.network.service.ActionApiService;
import gs.kama.myfriends.app.api.network.service.AuthApiService;
import gs.kama.myfriends.app.api.network.service.BonusApiService;
import gs.kama.myfriends.app.api.network.service.CommonApiService;
import gs.kama.myfriends.app.api.network.service.ComplaintApiService;
import gs.kama.myfriends.app.api.network.service.CounterApiService;
import gs.kama.myfriends.app.api.network.service.GiftApiService;
import gs.kama.myfriends.app.api.network.service.GiphyApiService;
import gs.kama.myfriends.app.api.network.service.GuestApiService;
import gs.kama.myfriends.app.api.network.service.LikeApiService;
import gs.kama.myfriends.app.api.network.service.LocationApiService;
import gs.kama.myfriends.app.api.network.service.NotificationApiService;
import gs.kama.myfriends.app.api.network.service.PhotoApiService;
import gs.kama.myfriends.app.api.network.service.ProfileApiService;
import gs.kama.myfriends.app.api.network.service.QuestApiService;
import gs.kama.myfriends.app.api.network.service.SearchApiService;
import gs.kama.myfriends.app.api.network.service.SubscriptionApiService;
import gs.kama.myfriends.app.api.network.service.TagsApiService;
import gs.kama.myfriends.app.api.network.service.UserApiService;
import gs.kama.myfriends.app.api.network.service.WishApiService;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.L;

import java.util.concurrent.ExecutorService;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.Converter;
import retrofit.converter.JacksonConverter;

public class NetworkService extends BaseNetworkService {

    /**
     * Shared mapper behind getObjectMapper; it is created on first use and kept for the process,
     * and the converter from createConverter wraps it.
     */
    private static ObjectMapper objectMapper;
    /**
     * Null until onCreate runs, which openSession checks for.
     */
    private Session mSession;
    private ExecutorService mExecutorService;

    @Override
    public void onCreate() {
        super.onCreate();
        mSession = new Session(this);

        // Each call builds a new adapter with its own converter and a fresh mapper, so these
        // interfaces do not use the service's converter; an interface not listed here falls back
        // to the base class's default adapter.
        addRetrofitInterface(ActionApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(AuthApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(CommonApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(ComplaintApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(LikeApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(LocationApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(PhotoApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(ProfileApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(SearchApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(TagsApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(UserApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(WishApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(SubscriptionApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(NotificationApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(GuestApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(CounterApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(GiftApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(GiphyApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(BonusApiService.class, createDefaultRestAdapter());
        addRetrofitInterface(QuestApiService.class, createDefaultRestAdapter());
    }

    public boolean openSession() {
        // Returns false before onCreate has made the session, and otherwise whatever Session.open
        // reports.
        return mSession != null && mSession.open();
    }


    @Override
    public ExecutorService getExecutorService() {
        // Keeps the first executor the superclass returns, so every later call gives back the same
        // one.
        if (mExecutorService == null) {
            mExecutorService = super.getExecutorService();
        }
        return mExecutorService;
    }


    @Override
    protected String getServerUrl() {
        // The service's default adapter and the static factories both resolve to the configured
        // API URL.
        return getDefaultServerUrl();
    }


    private static String getDefaultServerUrl() {
        return Config.Api.API_URL;
    }


    public static RestAdapter createDefaultRestAdapter() {
        // Builds its converter from a new mapper rather than the shared one.
        return createDefaultRestAdapter(createDefaultConverter());
    }


    public static RestAdapter createDefaultRestAdapter(Converter converter) {
        return RetrofitBuilderFactory.createDefaultRestAdapter(getDefaultServerUrl(), converter).build();
    }


    /**
     * Third-party adapters get only the base headers, not the app-specific ones from
     * MyFriendsApiRequestInterceptor.
     */
    public static RestAdapter createThirdPartyRestAdapter(String serverUrl) {
        return RetrofitBuilderFactory.createThirdPartyRestAdapter(serverUrl, createDefaultConverter()).build();
    }


    /**
     * Uses the converter and interceptor passed in as they are.
     */
    public static RestAdapter createThirdPartyRestAdapter(String serverUrl, Converter converter, RequestInterceptor interceptor) {
        return RetrofitBuilderFactory.createThirdPartyRestAdapter(serverUrl, converter, interceptor).build();
    }


    @Override
    protected RestAdapter.Builder createDefaultRestAdapterBuilder() {
        // Unlike the static factory, this uses the service's converter, which wraps the shared
        // mapper from getObjectMapper.
        return RetrofitBuilderFactory.createDefaultRestAdapter(getServerUrl(), getConverter());
    }


    @Override
    protected Converter createConverter() {
        return new JacksonConverter(getObjectMapper());
    }


    public static ObjectMapper getObjectMapper() {
        // The mapper is built once on first call, and later calls return the same instance.
        if (objectMapper == null) {
            objectMapper = createDefaultObjectMapper();
        }
        return objectMapper;
    }


    public static ObjectMapper createDefaultObjectMapper() {
        ObjectMapper result = new ObjectMapper();
        // JSON fields with no matching property are skipped instead of failing the whole parse,
        // and JodaModule lets Joda-Time values be read and written.
        result.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        result.registerModule(new JodaModule());
        return result;
    }


    public static Converter createDefaultConverter() {
        // Each call gets a new mapper, so changes made to the shared mapper do not reach these
        // converters.
        return new JacksonConverter(createDefaultObjectMapper());
    }


    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        // The cache has one persister factory, backed by the app's ORMLite database helper and
        // given its map from class to notification URI.
        CacheManager result = new CacheManager();
        DefaultDatabaseHelper dbHelper = DefaultDatabaseHelper.getInstance(application);
        result.addPersister(new OrmliteObjectPersisterFactory(application, dbHelper, dbHelper.getUriMatcher().getClassToNotificationUriMap()));
        return result;
    }


    @Override
    public void onDestroy() {
        L.d("NetworkService destroyed");
        super.onDestroy();
    }


    @Override
    public int getMaximumThreadCount() {
        // Fixed thread settings that do not depend on the device: six here and three in
        // getThreadCount.
        return 6;
    }


    @Override
    public int getThreadCount() {
        return 3;
    }
}
