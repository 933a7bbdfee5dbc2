/*
 * Fetches wish types from the server through a Retrofit callback and hands the list to the
 * listener when the request ends; saving is refused.
 */
package gs.kama.myfriends.app.clean.data.wishes.selection.repository.datasource;

import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.WishApiService;
import gs.kama.myfriends.app.clean.data.wishes.selection.repository.WishTypesFromSourceLoadingListener;
import gs.kama.myfriends.app.clean.data.wishes.selection.repository.entity.WishTypeNetworkObject;
import gs.kama.myfriends.app.clean.data.wishes.selection.repository.entity.WishTypesList;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class WishTypesCloudDataSource implements IWishTypeDataSource {

    @Override
    public List<WishTypeNetworkObject> loadWishTypes(WishTypesFromSourceLoadingListener listener) {
        // A fresh REST adapter and service proxy are built on every load.
        WishApiService service = NetworkService
                .createDefaultRestAdapter()
                .create(WishApiService.class);

        // The callback form of the Retrofit call runs the request asynchronously, so the result
        // reaches the caller only through the listener.
        service.getWishTypes(new Callback<Result<WishTypesList>>() {
            @Override
            public void success(Result<WishTypesList> wishTypeResponse, Response response) {
                if (listener != null) {
                    listener.onLoadFinished(wishTypeResponse.get());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    // A failed request is passed on as a null list rather than as an exception.
                    listener.onLoadFinished(null);
                }
            }
        });
        // Always null here; the real list arrives later through the listener.
        return null;
    }

    @Override
    public void saveWishTypes(List<WishTypeNetworkObject> wishTypes) {
        // Every call throws, so saves must not be routed to this source.
        throw new UnsupportedOperationException("cannot saveQuest wishes on Server side, UPDATE not supported");
    }
}
