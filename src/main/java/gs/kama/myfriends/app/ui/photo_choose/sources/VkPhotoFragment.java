/*
 * Lets the user pick a photo from their VKontakte albums through the VK Android SDK. Tapping the
 * grant button starts VK authorization, and the result comes back through onActivityResult, which
 * loads the album list and records whether permission was granted. getAlbums fills the inherited
 * albums field and tells the listener the source is ready; getAlbumPhotos fills the shared
 * photoAdapter with one album's photos. Both replies are unwrapped from their "response" object
 * and mapped with Jackson. A tap in the grid hands the item at that position to the listener as a
 * VKONTAKTE choice.
 */
package gs.kama.myfriends.app.ui.photo_choose.sources;

import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKServiceActivity;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.PermissionRequestContextEvent;
import gs.kama.myfriends.app.api.model.vk.AlbumsResult;
import gs.kama.myfriends.app.api.model.vk.PhotosResult;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.model.albums.PhotoSourceAlbum;
import gs.kama.myfriends.app.model.albums.VkAlbum;
import gs.kama.myfriends.app.service.handler.StatHandler;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VkPhotoFragment extends BasePhotoFragment implements PhotoAdapter.OnPhotoClickListener {

    public static VkPhotoFragment newInstance() {
        return new VkPhotoFragment();
    }

    @Override
    protected void initSDK() {
        // The app id and API version come from resources; isCustomInitialize is read later when
        // the authorization intent is built.
        VKSdk.customInitialize(getLifecycleActivity(), getResources().getInteger(R.integer.vk_app_id), getResources().getString(R.string.vk_api_version));
    }

    @Override
    protected View.OnClickListener getGrantPermissionListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Grafana.sendUIControlStatistic("do_photo_vk", "tap");

                // Starts the SDK's service activity with the request type, the email and photos
                // scopes and the custom-init flag under the keys shown. The Authorization outer
                // code is the request code, so the result can be matched in onActivityResult.
                final Intent intent = new Intent(getLifecycleActivity(), VKServiceActivity.class);
                intent.putExtra("arg1", "Authorization");
                ArrayList<String> scopes = new ArrayList<String>();
                scopes.add("email");
                scopes.add("photos");
                intent.putStringArrayListExtra("arg2", scopes);
                intent.putExtra("arg4", VKSdk.isCustomInitialize());
                startActivityForResult(intent, VKServiceActivity.VKServiceType.Authorization.getOuterCode());

            }
        };
    }

    @Override
    protected boolean isAccessGranted() {
        return VKSdk.isLoggedIn();
    }

    @Override
    protected void getAlbums() {
        super.getAlbums();
        VKParameters parameters = new VKParameters();
        parameters.put("need_covers", 1);
        parameters.put("need_system", 1);
        VKRequest request = new VKRequest("photos.getAlbums", parameters);
        request.executeWithListener(new VKRequest.VKRequestListener() {

            @Override
            public void onComplete(VKResponse response) {
                ObjectMapper mapper = NetworkService.getObjectMapper();
                JSONObject jsonRes = response.json;
                String json = null;
                try {
                    // If "response" is missing, the exception is only printed and jsonRes stays
                    // the whole reply, which the mapper then reads.
                    jsonRes = jsonRes.getJSONObject("response");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                json = jsonRes.toString();

                AlbumsResult result = new AlbumsResult();
                try {
                    // If mapping fails, result stays the freshly constructed AlbumsResult.
                    result = mapper.readValue(json, AlbumsResult.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // albums is replaced rather than appended on each reply, and albums with size 0
                // are dropped, so an album reported with size 0 never reaches the picker.
                albums = new ArrayList<>();
                for (VkAlbum album : result.getAlbums()) {
                    if (album.size != 0) {
                        albums.add(album);
                    }
                }
                // The ready callback is skipped when no listener is set.
                if (listener != null) {
                    listener.onMediaSourceAdapterReady(VkPhotoFragment.this);
                }
            }
        });
    }

    @Override
    protected void getAlbumPhotos(PhotoSourceAlbum album) {
        VKParameters parameters = new VKParameters();
        parameters.put("album_id", album.getId());
        // Progress shown here is hidden in both onComplete and onError, so every finished request
        // clears it.
        showProgress();
        VKRequest request = new VKRequest("photos.get", parameters);
        request.executeWithListener(new VKRequest.VKRequestListener() {

            @Override
            public void onComplete(VKResponse response) {

                ObjectMapper mapper = NetworkService.getObjectMapper();
                JSONObject jsonRes = response.json;
                String json = null;
                try {
                    jsonRes = jsonRes.getJSONObject("response");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                json = jsonRes.toString();

                PhotosResult result = new PhotosResult();

                try {
                    result = mapper.readValue(json, PhotosResult.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                hideProgress();
                // Replaces whatever the adapter showed before with this album's photos.
                photoAdapter.setPhotos(result.getPhotos());
            }

            @Override
            public void onError(VKError error) {
                hideProgress();
            }
        });
    }

    @Override
    public PhotoFrom getSourcePhotoFrom() {
        return PhotoFrom.VKONTAKTE;
    }

    @Override
    public void onPhotoClick(int position, long id) {
        // Only position is used: the item is looked up again in photoAdapter, and the id argument
        // is ignored.
        listener.onPhotoChosen(photoAdapter.getItemByPosition(position), PhotoFrom.VKONTAKTE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When VKSdk.onActivityResult claims the result, the callback either loads albums and
        // records GRANTED on success, or records REFUSED on error.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                getAlbums();
                sendStat(PermissionRequestContextEvent.PermissionResult.GRANTED);
            }

            @Override
            public void onError(VKError error) {
                sendStat(PermissionRequestContextEvent.PermissionResult.REFUSED);
            }
        })) {
            // A result VKSdk does not claim goes to the base class and is still recorded as
            // REFUSED.
            super.onActivityResult(requestCode, resultCode, data);
            sendStat(PermissionRequestContextEvent.PermissionResult.REFUSED);
        }
    }

    private void sendStat(PermissionRequestContextEvent.PermissionResult result){
        // Every permission event here carries the VKontakte import context and permission type;
        // only the result varies.
        Grafana.getInstance().addEvent(new PermissionRequestContextEvent(StatHandler.StatContext.IMPORT_FROM_VKONTAKTE,
                PermissionRequestContextEvent.PermissionType.VKONTAKTE, result));
    }

    @Override
    protected String getEmptyHintHeaderText() {
        // The "$"-prefixed key is returned as is; nothing in this class looks it up.
        return "$import_content_not_authorized_header_vkontakte";
    }

    @Override
    protected String getEmptyHintText() {
        return "$import_content_not_authorized_text_vkontakte";
    }

    @Override
    public int getLoggedInIconResId() {
        return R.drawable.ic_import_vk_on;
    }

    @Override
    public int getPosition() {
        return 3;
    }

    @Override
    public String getTitle() {
        return "$import_content_service_name_vkontakte";
    }
}
