/*
 * Facebook photo source: signs in through the Facebook login manager with email and user_photos
 * read permissions, then fetches albums and album photos with Graph API requests. initSDK
 * registers a login callback on a callback manager that onActivityResult feeds, so a successful
 * login starts getAlbums, and each outcome is recorded as a permission statistic. Album responses
 * are parsed with the shared Jackson mapper, albums with no photos are dropped, and the host is
 * told that the spinner data is ready. Choosing an album requests its images, shows progress until
 * the response arrives and passes the parsed photos to the grid adapter.
 */
package gs.kama.myfriends.app.ui.photo_choose.sources;

import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fasterxml.jackson.databind.ObjectMapper;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.PermissionRequestContextEvent;
import gs.kama.myfriends.app.api.model.facebook.AlbumsResult;
import gs.kama.myfriends.app.api.model.facebook.PhotosResult;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.model.albums.FacebookAlbum;
import gs.kama.myfriends.app.model.albums.PhotoSourceAlbum;
import gs.kama.myfriends.app.service.handler.StatHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookPhotoFragment extends BasePhotoFragment implements PhotoAdapter.OnPhotoClickListener {

    private static final int ZERO = 0;

    public static FacebookPhotoFragment newInstance() {
        return new FacebookPhotoFragment();
    }

    /**
     * Requested each time the grant button is tapped.
     */
    private final String[] PERMISSIONS = new String[] {"email", "user_photos"};
    private CallbackManager callbackManager;

    @Override
    protected void initSDK() {
        // Created in onCreate, before any login result can arrive, because onActivityResult passes
        // results to it without a null check.
        callbackManager = CallbackManager.Factory.create();
        // Registers on the shared LoginManager instance each time a fragment is created.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A successful login loads albums at once rather than waiting for the next
                // onStart.
                getAlbums();
                sendStat(PermissionRequestContextEvent.PermissionResult.GRANTED);
            }

            @Override
            public void onCancel() {
                sendStat(PermissionRequestContextEvent.PermissionResult.REFUSED);
            }

            @Override
            public void onError(FacebookException e) {
                // Login errors are counted as refusals, the same as a cancel.
                sendStat(PermissionRequestContextEvent.PermissionResult.REFUSED);
            }
        });
    }

    private void sendStat(PermissionRequestContextEvent.PermissionResult result) {
        Grafana.getInstance().addEvent(new PermissionRequestContextEvent(StatHandler.StatContext.IMPORT_FROM_FACEBOOK,
                PermissionRequestContextEvent.PermissionType.FACEBOOK, result));
    }

    @Override
    protected View.OnClickListener getGrantPermissionListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Grafana.sendUIControlStatistic("do_photo_facebook", "tap");
                LoginManager.getInstance().logInWithReadPermissions(FacebookPhotoFragment.this, Arrays.asList(PERMISSIONS));
            }
        };
    }


    @Override
    protected boolean isAccessGranted() {
        // Any current token that has not expired counts as access, whatever permissions it
        // carries.
        return AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
    }

    @Override
    protected void getAlbums() {
        // The base call notifies the listener and shows the grid before the request is sent.
        super.getAlbums();
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/albums?fields=photo_count,picture,name",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // A fresh list replaces the old one on every response, so a missing JSON
                        // body leaves albums empty rather than stale.
                        albums = new ArrayList<>();
                        if(response != null && response.getJSONObject() != null) {
                            final ObjectMapper objectMapper = NetworkService.getObjectMapper();
                            final String objectString = response.getJSONObject().toString();
                            // This default result is kept if parsing throws.
                            AlbumsResult albumsResult = new AlbumsResult();
                            try {
                                albumsResult = objectMapper.readValue(objectString,
                                        AlbumsResult.class);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            List<FacebookAlbum> responseAlbums = albumsResult.getAlbums();
                            // Example: albums with photo counts 5, 0 and 12 leave a list of two,
                            // the first and the third.
                            for (FacebookAlbum album : responseAlbums) {
                                if (album.getPhotoCount() == ZERO) {
                                    continue;
                                }
                                albums.add(album);
                            }
                        }
                        // The listener may already be null if the fragment detached while the
                        // request was in flight.
                        if (listener != null) {
                            listener.onMediaSourceAdapterReady(FacebookPhotoFragment.this);
                        }
                    }
                });
        request.executeAsync();

    }

    @Override
    protected void getAlbumPhotos(PhotoSourceAlbum selectedAlbum) {
        showProgress();
        // Asks only for the images field of each photo in the selected album.
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + selectedAlbum.getId() + "/photos?fields=images",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        PhotosResult photosResult = new PhotosResult();
                        if (response != null && response.getJSONObject() != null) {
                            final ObjectMapper objectMapper = NetworkService.getObjectMapper();
                            final String objectString = response.getJSONObject().toString();
                            try {
                                photosResult = objectMapper.readValue(objectString,
                                        PhotosResult.class);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Progress hides on every completion; a missing body or parse failure
                        // passes the default result's photos to the adapter.
                        hideProgress();
                        photoAdapter.setPhotos(photosResult.getPhotos());
                    }
                });
        request.executeAsync();
    }

    @Override
    public PhotoFrom getSourcePhotoFrom() {
        return PhotoFrom.FACEBOOK;
    }

    @Override
    public void onPhotoClick(int position, long id) {
        // The grid position picks the photo, which is sent to the host tagged as Facebook; the
        // listener must still be attached.
        listener.onPhotoChosen(photoAdapter.getItemByPosition(position), PhotoFrom.FACEBOOK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so that the login callback registered in initSDK fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getEmptyHintHeaderText() {
        return "$import_content_not_authorized_header_facebook";
    }

    @Override
    protected String getEmptyHintText() {
        return "$import_content_not_authorized_text_facebook";
    }


    @Override
    public int getLoggedInIconResId() {
        return R.drawable.ic_import_fb_on;
    }

    @Override
    public int getPosition() {
        // Tab index of this source; the gallery source is 0 and Instagram is 1.
        return 2;
    }

    @Override
    public String getTitle() {
        return "$import_content_service_name_facebook";
    }

}
