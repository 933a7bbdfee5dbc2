/*
 * Fetches the signed-in user's Instagram photos off the main thread through a Retrofit service
 * built on the Instagram v1 API base URL, using the token saved in the helper library's shared
 * preferences.
 */
package gs.kama.myfriends.app.ui.photo_choose.sources;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.steelkiwi.instagramhelper.utils.SharedPrefUtils;

import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.InstagramApiService;
import gs.kama.myfriends.app.model.PhotoSource;

import java.util.List;

import retrofit.RestAdapter;

class InstagramPhotosLoader extends AsyncTaskLoader<List<PhotoSource>> {

    /**
     * Sent with the request as the number of photos to fetch.
     */
    private static final int PHOTOS_TO_DOWNLOAD = 1000;

    public InstagramPhotosLoader(Context context) {
        super(context);
    }

    @Override
    public List<PhotoSource> loadInBackground() {
        final RestAdapter restAdapter = NetworkService.createThirdPartyRestAdapter("https://api.instagram.com/v1");
        // Any failure, including network and parsing errors, is printed and turned into a null
        // result, which the fragment handles by leaving its grid unchanged.
        try {
            return restAdapter.create(InstagramApiService.class)
                    .getInstagramPhotos(SharedPrefUtils.getToken(getContext()), PHOTOS_TO_DOWNLOAD).getPhotos();
        } catch (Throwable ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
}
