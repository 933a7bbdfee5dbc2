/*
 * Instagram photo source with no albums: sign-in goes through an Instagram helper library, and a
 * single loader fetches the user's photos straight into the grid. Access means a non-empty token
 * in the helper's shared preferences. onActivityResult treats request code 7373 with an OK result
 * as a successful login, loads photos and records the permission outcome. getAlbums and
 * getSpinnerItems both start the photo load, spinner selection does nothing, and albums stays null
 * because nothing here assigns it.
 */
package gs.kama.myfriends.app.ui.photo_choose.sources;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.steelkiwi.instagramhelper.InstagramHelper;
import com.steelkiwi.instagramhelper.utils.SharedPrefUtils;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.PermissionRequestContextEvent;
import gs.kama.myfriends.app.model.PhotoSource;
import gs.kama.myfriends.app.model.albums.PhotoSourceAlbum;
import gs.kama.myfriends.app.service.handler.StatHandler;

import java.util.ArrayList;
import java.util.List;

public class InstagramPhotoFragment extends BasePhotoFragment implements PhotoAdapter.OnPhotoClickListener, LoaderManager.LoaderCallbacks<Object> {

    public static InstagramPhotoFragment newInstance() {
        return new InstagramPhotoFragment();
    }

    private InstagramHelper instagramHelper;

    @Override
    protected void initSDK() {
        // Client id and redirect URL come from string resources; the scope joins six permission
        // names with plus signs.
        instagramHelper = new InstagramHelper.Builder()
                .withClientId(getResources().getString(R.string.ig_client_id))
                .withRedirectUrl(getResources().getString(R.string.ig_redirect_url))
                .withScope(new StringBuilder()
                        .append("basic")
                        .append("+").append("public_content")
                        .append("+").append("follower_list")
                        .append("+").append("comments")
                        .append("+").append("relationships")
                        .append("+").append("likes")
                        .toString())
                .build();
    }

    @Override
    protected View.OnClickListener getGrantPermissionListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Grafana.sendUIControlStatistic("do_photo_instagram", "tap");
                instagramHelper.loginFromFragment(InstagramPhotoFragment.this);
            }
        };
    }

    @Override
    protected boolean isAccessGranted() {
        // Before the fragment is attached there is no activity, so the token is treated as null
        // and access reads as not granted.
        return !TextUtils.isEmpty(getLifecycleActivity() != null ?
                SharedPrefUtils.getToken(getLifecycleActivity()) : null);
    }

    @Override
    protected void getAlbums() {
        super.getAlbums();
        // This source has no albums, so loading albums means loading the photo list directly.
        getAlbumPhotos(null);
    }

    @Override
    protected void getAlbumPhotos(PhotoSourceAlbum album) {
        showProgress();
        // Always uses loader id 1; forceLoad makes an existing loader fetch again instead of
        // returning its cached result.
        getLoaderManager().initLoader(1, null, this).forceLoad();
    }

    @Override
    public PhotoFrom getSourcePhotoFrom() {
        return PhotoFrom.INSTAGRAM;
    }

    @Override
    public void onPhotoClick(int position, long id) {
        listener.onPhotoChosen(photoAdapter.getItemByPosition(position), PhotoFrom.INSTAGRAM);
    }

    /**
     * Replaces the base handler with an empty one, so spinner selections never start a load here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public ArrayList<PhotoSourceAlbum> getSpinnerItems() {
        // Reading the spinner items also refreshes the photos when signed in; the list returned is
        // the base albums, which stays null here.
        if (isAccessGranted()) {
            getAlbumPhotos(null);
        }
        return super.getSpinnerItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result is recorded as refused, including results unrelated to
        // login.
        if (requestCode == 7373 && resultCode == Activity.RESULT_OK) {
            getAlbums();
            sendStat(PermissionRequestContextEvent.PermissionResult.GRANTED);
        } else {
            sendStat(PermissionRequestContextEvent.PermissionResult.REFUSED);
        }
    }

    private void sendStat(PermissionRequestContextEvent.PermissionResult result) {
        Grafana.getInstance().addEvent(new PermissionRequestContextEvent(StatHandler.StatContext.IMPORT_FROM_INSTAGRAM,
                PermissionRequestContextEvent.PermissionType.INSTAGRAM, result));
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Ignores id and args because this fragment starts only one loader.
        return new InstagramPhotosLoader(getContext());
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        hideProgress();
        // Null data comes from a failed load; progress still hides and the grid keeps its previous
        // photos.
        if (data != null) {
            photoAdapter.setPhotos((List<PhotoSource>)data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    @Override
    protected String getEmptyHintHeaderText() {
        return "$import_content_not_authorized_header_instagram";
    }

    @Override
    protected String getEmptyHintText() {
        return "$import_content_not_authorized_text_instagram";
    }

    @Override
    public int getLoggedInIconResId() {
        return R.drawable.ic_import_instagram_on;
    }

    @Override
    public int getPosition() {
        return 1;
    }

    @Override
    public String getTitle() {
        return "$import_content_service_name_instagram";
    }

}
