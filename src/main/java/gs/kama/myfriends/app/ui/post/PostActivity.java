/*
 * onCreate injects the presenter, binds this view to it and asks for the user's coins, then reads
 * the photo source from the intent and closes at once if it has no URI. loadPhoto sets mPhotoPath,
 * and for shared or saved photos mPhotoUri, according to where the photo came from. publish does
 * nothing until mPhotoPath is set; it then passes the photo, the comment, both switches, the
 * contest from the source info and the album to the presenter. The presenter drives the promote
 * switch, its cost hint and the warning dialogs through the IPostView callbacks.
 */
package gs.kama.myfriends.app.ui.post;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.presentation.post.presenter.IPostPresenter;
import gs.kama.myfriends.app.clean.presentation.post.view.IPostView;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.locale.LocalizationKeys;
import gs.kama.myfriends.app.model.PhotoSource;
import gs.kama.myfriends.app.model.SharePhoto;
import gs.kama.myfriends.app.ui.activity.BaseActivity;
import gs.kama.myfriends.app.ui.photo_choose.sources.PhotoFrom;
import gs.kama.myfriends.app.util.FileUtils;
import gs.kama.myfriends.app.util.SourceInfo;

/**
 * New post: the chosen photo, a comment, "personal" (kept out of the feeds) and paid promotion.
 * Publishing hands the photo to the upload service through the presenter and closes the screen.
 * Photos from social networks are first saved to a local file with SavePhotoLoader.
 */
public class PostActivity extends BaseActivity implements IPostView, LoaderManager.LoaderCallbacks<Uri> {

    /**
     * Intent extra keys written by startActivity and read in onCreate and publish.
     */
    private static final String EXTRA_KEY_SOURCE_INFO = "EXTRA_KEY_SOURCE_INFO";
    private static final String EXTRA_KEY_ALBUM = "EXTRA_KEY_ALBUM";
    private static final String EXTRA_KEY_PHOTO_SOURCE = "EXTRA_KEY_PHOTO_SOURCE";
    private static final String EXTRA_KEY_PHOTO_FROM = "EXTRA_KEY_PHOTO_FROM";

    /**
     * Id of the only loader, the one that saves a downloaded bitmap to a file.
     */
    private static final int LOADER_SAVE_PHOTO = 1;

    /**
     * Filled by DiManager's post component in onCreate and released in onDestroy.
     */
    IPostPresenter mPostPresenter;

    private ImageView mImageView;
    private TextView mCommentView;
    private CompoundButton mPersonalSwitch;
    private CompoundButton mPromoteSwitch;
    private TextView mPromoteHintView;

    private PhotoFrom mPhotoFrom;
    /**
     * Uri and path of the file that will be uploaded; mPhotoUri stays null for gallery and camera
     * photos.
     */
    private Uri mPhotoUri;
    private String mPhotoPath;
    /**
     * Bitmap downloaded for network sources, kept so SavePhotoLoader can write it to a file.
     */
    private Bitmap mBitmap;

    public static void startActivity(Activity activity, SourceInfo sourceInfo, Album album,
                                     PhotoSource photoSource, PhotoFrom photoFrom) {
        Intent intent = new Intent(activity, PostActivity.class);
        intent.putExtra(EXTRA_KEY_SOURCE_INFO, sourceInfo);
        intent.putExtra(EXTRA_KEY_ALBUM, album);
        intent.putExtra(EXTRA_KEY_PHOTO_SOURCE, photoSource);
        intent.putExtra(EXTRA_KEY_PHOTO_FROM, photoFrom);
        activity.startActivity(intent);
    }

    /**
     * A shared photo comes with no source info or album, so publish sends no contest and no album.
     */
    public static void startActivityForShare(Activity activity, Uri uri) {
        startActivity(activity, null, null, new SharePhoto(uri), PhotoFrom.SHARE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        // Injection must come before the listeners below and bindView, all of which use
        // mPostPresenter.
        DiManager.getPostComponent().inject(this);

        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mImageView = findViewById(R.id.image);
        mCommentView = findViewById(R.id.comment);
        mPersonalSwitch = findViewById(R.id.personal_switch);
        mPromoteSwitch = findViewById(R.id.promote_switch);
        mPromoteHintView = findViewById(R.id.promote_hint);
        // Any change of the checked state, whether made by the user or by
        // updatePayPromoteSwitcher, is reported to the presenter.
        mPromoteSwitch.setOnCheckedChangeListener((button, isChecked) -> mPostPresenter.handlePayPrioritySwitch(isChecked));
        TextView publishButton = findViewById(R.id.publish_button);
        publishButton.setText(Localization.getString(LocalizationKeys.PostActivity.POST_FORM_PUBLISH));
        publishButton.setOnClickListener(v -> publish());

        // The view is bound before the coins request, so the presenter can answer through this
        // activity's callbacks.
        mPostPresenter.bindView(this);
        mPostPresenter.userCoinsRequest();

        PhotoSource photoSource = (PhotoSource) getIntent().getSerializableExtra(EXTRA_KEY_PHOTO_SOURCE);
        mPhotoFrom = (PhotoFrom) getIntent().getSerializableExtra(EXTRA_KEY_PHOTO_FROM);
        // Without a URI there is nothing to show or upload; the presenter is already bound at this
        // point and is released in onDestroy.
        if (photoSource == null || photoSource.getUri() == null) {
            finish();
            return;
        }
        loadPhoto(photoSource);
    }

    private void loadPhoto(PhotoSource photoSource) {
        // Gallery, camera and shared photos are local, so their path is known at once. Any other
        // source is downloaded as a bitmap and written to a file first, and publish is ignored
        // until onLoadFinished sets the path.
        switch (mPhotoFrom) {
            case GALLERY:
            case CAMERA:
                // The source's own path is preferred; the URI is resolved to a file path only when
                // that path is empty.
                mPhotoPath = !TextUtils.isEmpty(photoSource.getPath()) ? photoSource.getPath()
                        : FileUtils.getRealPathFromUri(this, photoSource.getUri());
                Glide.with(this).load(photoSource.getUri()).into(mImageView);
                break;
            case SHARE:
                // The shared file is this app's own copy, removed once the upload succeeds.
                mPhotoUri = photoSource.getUri();
                mPhotoPath = FileUtils.getRealPathFromUri(this, mPhotoUri);
                Glide.with(this).load(mPhotoUri).into(mImageView);
                break;
            default:
                Glide.with(this).asBitmap().load(photoSource.getUri()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // mBitmap is set first because onCreateLoader hands it to the new
                        // SavePhotoLoader. restartLoader discards an earlier loader with the same
                        // id, and forceLoad asks the new one to load now.
                        mBitmap = resource;
                        mImageView.setImageBitmap(resource);
                        LoaderManager.getInstance(PostActivity.this).restartLoader(LOADER_SAVE_PHOTO, null, PostActivity.this).forceLoad();
                    }
                });
                break;
        }
    }

    private void publish() {
        // Nothing happens while a downloaded photo is still being saved, or when no path could be
        // resolved.
        if (TextUtils.isEmpty(mPhotoPath)) {
            return;
        }
        SourceInfo sourceInfo = (SourceInfo) getIntent().getSerializableExtra(EXTRA_KEY_SOURCE_INFO);
        // The contest comes only from the source info's CONTEST entry; null source info means no
        // contest.
        Contest contest = sourceInfo != null ? (Contest) sourceInfo.getData(SourceInfo.CONTEST) : null;
        Album album = (Album) getIntent().getSerializableExtra(EXTRA_KEY_ALBUM);
        mPostPresenter.uploadPhoto(mPhotoPath, mPhotoUri, mCommentView.getText().toString(),
                mPersonalSwitch.isChecked(), mPromoteSwitch.isChecked(), contest, album);
        // The screen closes straight after the hand-off, and onDestroy then releases the presenter
        // and the post component.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (mPostPresenter != null) {
            // Releases the presenter before the component that supplied it.
            mPostPresenter.release();
        }
        DiManager.releasePostComponent();
        super.onDestroy();
    }

    @Override
    public void updatePayPromoteSwitcher(boolean isEnable) {
        // A change made here is reported back to the presenter through the listener set in
        // onCreate.
        mPromoteSwitch.setChecked(isEnable);
    }

    @Override
    public void updatePayPromoteHelpText(int promoteCost) {
        // Example: a cost of 50 appends " 50" to the localized hint text.
        mPromoteHintView.setText(Localization.getString(LocalizationKeys.PostActivity.POST_FORM_PAY_PROMOTE_HINT)
                + " " + promoteCost);
    }

    @Override
    public void showNoMoneyWarning() {
        // An informational dialog whose OK button only dismisses it.
        new AlertDialog.Builder(this)
                .setTitle(Localization.getString(LocalizationKeys.PostActivity.NO_MONEY_TITLE))
                .setMessage(Localization.getString(LocalizationKeys.PostActivity.NO_MONEY_MESSAGE))
                .setPositiveButton(Localization.getString(LocalizationKeys.PostActivity.NO_MONEY_POSITIVE), null)
                .show();
    }

    @Override
    public void showPromoPostWindow() {
        new AlertDialog.Builder(this)
                .setTitle(Localization.getString(LocalizationKeys.PostActivity.PROMO_POST_RULES_TITLE))
                .setMessage(Localization.getString(LocalizationKeys.PostActivity.PROMO_POST_RULES_MESSAGE))
                .setPositiveButton(Localization.getString(LocalizationKeys.PostActivity.PROMO_POST_RULES_BUTTON_OK), null)
                .show();
    }

    @NonNull
    @Override
    public Loader<Uri> onCreateLoader(int id, @Nullable Bundle args) {
        // Uses whatever mBitmap holds when the loader is created, which is why loadPhoto sets it
        // before restartLoader.
        return new SavePhotoLoader(this, mBitmap);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Uri> loader, Uri uri) {
        // The saved file becomes the upload source, and the path set here is what lets publish go
        // ahead.
        mPhotoUri = uri;
        mPhotoPath = FileUtils.getRealPathFromUri(this, uri);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Uri> loader) {
    }
}
