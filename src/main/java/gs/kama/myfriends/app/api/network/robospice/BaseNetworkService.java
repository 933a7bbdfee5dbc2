/*
 * Spice service that keeps one Retrofit proxy for each API interface and gives RoboSpice requests
 * the converter and service they need. An interface can be bound to its own RestAdapter; any other
 * interface is built from the default adapter that createRestAdapterBuilder stores. Proxies are
 * made on first lookup and reused afterwards.
 */
package gs.kama.myfriends.app.api.network.robospice;

import android.util.Log;

import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retrofit.RetrofitJackson2SpiceService;

import gs.kama.myfriends.app.api.network.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit.RestAdapter;

public abstract class BaseNetworkService extends RetrofitJackson2SpiceService {

    protected Map<Class<?>, Object> mRetrofitInterfaceToServiceMap = new HashMap<Class<?>, Object>();
    /**
     * Stays null until the first non-null adapter is registered.
     */
    protected Map<Class<?>, RestAdapter> mRetrofitInterfaceToRestAdapter;
    private RestAdapter mDefaultRestAdapter;

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        RestAdapter.Builder result = createDefaultRestAdapterBuilder();
        // The built default adapter is the fallback used by createRetrofitService, so this must
        // run before an unregistered interface is looked up; the builder itself still goes back to
        // the superclass.
        mDefaultRestAdapter = result.build();
        return result;
    }

    protected void addRetrofitInterface(Class<?> retrofitInterfaceClass, RestAdapter restAdapter) {
        // A null adapter is logged and skipped, which leaves that interface on the default
        // adapter; registering the same interface twice replaces the earlier adapter.
        if (restAdapter == null) {
            Log.w("MyFriends", "Cannot addRetrofitInterface with null rest adapter!");
        } else {
            if (mRetrofitInterfaceToRestAdapter == null) {
                mRetrofitInterfaceToRestAdapter = new HashMap<Class<?>, RestAdapter>();
            }
            mRetrofitInterfaceToRestAdapter.put(retrofitInterfaceClass, restAdapter);
        }
    }

    @Override
    public <T> T getRetrofitService(Class<T> retrofitInterfaceClass) {
        Object service = mRetrofitInterfaceToServiceMap.get(retrofitInterfaceClass);
        // The first lookup creates and stores the proxy; later lookups for the same class return
        // that same instance.
        if (service == null) {
            service = createRetrofitService(retrofitInterfaceClass);
            mRetrofitInterfaceToServiceMap.put(retrofitInterfaceClass, service);
        }
        return (T) service;
    }

    @SuppressWarnings("unchecked")
    protected <T> T createRetrofitService(Class<T> retrofitInterfaceClass) {
        T result;
        if (mRetrofitInterfaceToRestAdapter != null && mRetrofitInterfaceToRestAdapter.containsKey(retrofitInterfaceClass)) {
            RestAdapter restAdapter = mRetrofitInterfaceToRestAdapter.get(retrofitInterfaceClass);
            result = restAdapter.create(retrofitInterfaceClass);
        } else {
            result = mDefaultRestAdapter.create(retrofitInterfaceClass);
        }
        return result;
    }

    @Override
    public void addRequest(final CachedSpiceRequest<?> request, Set<RequestListener<?>> listRequestListener) {
        SpiceRequest<?> innerReq = request.getSpiceRequest();
        // Other request types pass through unchanged. A BaseRequest gets the converter and this
        // service before the superclass queues it.
        if (innerReq instanceof BaseRequest) {
            BaseRequest<?, ?> baseRequest = (BaseRequest) innerReq;
            baseRequest.setConverter(getConverter());
            baseRequest.setSpiceService(BaseNetworkService.this);
        }
        super.addRequest(request, listRequestListener);
    }

    protected abstract RestAdapter.Builder createDefaultRestAdapterBuilder();
}
