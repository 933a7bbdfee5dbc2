/*
 * Shows one profile's avatar with a moderation clock, a verification badge and a gift switcher,
 * and lets the profile's owner open or replace the avatar. A tap on the avatar branches on
 * ownership: the owner gets an action dialog that either opens the current photo or leads, through
 * a notice dialog, to a photo picker; other viewers go straight to the approved avatar in a
 * PhotoDetailsListFragment. A camera or gallery file is uploaded and its returned photo id is then
 * set through UpdateAvatarRequest, while an album photo goes straight through
 * PhotoAsAvatarRequest. Both paths end in reloadProfileUpdatedAvatar, which refetches the profile,
 * posts AvatarUpdatedEvent and redraws. mProfileWrapper is the shared state that event handlers
 * and request callbacks replace and that every redraw reads. Each redraw fades the avatar in after
 * Glide finishes and, when there is no stored avatar, may show a one-time tap-target tutorial.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.adapter.profile.ProfilePageAdapter;
import gs.kama.myfriends.app.api.model.feed.ActionPayload;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.profile.AvatarPhoto;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.action.UploadPhotoRequest;
import gs.kama.myfriends.app.api.network.request.photo.PhotoAsAvatarRequest;
import gs.kama.myfriends.app.api.network.request.photo.UpdateAvatarRequest;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.api.network.service.body.ActionBody;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.photo.PhotoEvent;
import gs.kama.myfriends.app.event.photo.PhotoEventListener;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.event.profile.ProfileEventListener;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;
import gs.kama.myfriends.app.ui.dialog.profile.AvatarActionDialogFragment;
import gs.kama.myfriends.app.ui.dialog.profile.AvatarNoticeDialogFragment;
import gs.kama.myfriends.app.ui.fragment.albums.PhotoDetailsListFragment;
import gs.kama.myfriends.app.ui.photo_choose.PhotoChooseFragment;
import gs.kama.myfriends.app.ui.photo_choose.choose_strategy.AvatarPhotoChosenStrategy;
import gs.kama.myfriends.app.ui.view.image.CircularImageView;
import gs.kama.myfriends.app.ui.view.picasso.GlideImageSwitcher;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.FileUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.Navigation;
import gs.kama.myfriends.app.util.NavigationManager;
import gs.kama.myfriends.app.util.PrefUtils;
import gs.kama.myfriends.app.util.UIUtils;

import java.io.File;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Profile and photo events arrive through the onEventMainThread callbacks of the listener
 * interfaces. The fragment also acts as preview holder and close listener for the photo viewer it
 * opens.
 */
public class ProfileAvatarFragment extends AbstractGiftSwitcherFragment
        implements View.OnClickListener,
        ProfileEventListener.ProfileUpdated,
        ProfileEventListener.AvatarUpdated,
        PhotoEventListener.CameraImagePick,
        PhotoEventListener.PickFileFromGallery,
        PhotoEventListener.SelectPhotoFromAlbum,
        PhotoDetailsListFragment.PhotoPreviewHolder,
        PhotoDetailsListFragment.OnPhotoCloseListener
{
    /**
     * Storage id that means no avatar has been uploaded; when the drawn id equals it, the end of
     * the fade-in checks whether to show the tutorial.
     */
    private static final long STORAGE_ID_UNSET = 0;
    /**
     * ALPHA_IMAGE_VISIBLE is the target of the fade-in run by animateAvatarAppearance.
     */
    private static final float ALPHA_IMAGE_VISIBLE = 1f,
            ALPHA_IMAGE_INVISIBLE = 0f;

    /**
     * NO_RES_ID marks "no drawable" both for the placeholder guard and as the default badge icon;
     * AVATAR_BLUR_RADIUS is applied to avatars drawn as on moderation.
     */
    private static final int
            SECOND = 1,
            POSITION_UNSET = 0,
            FIRST = 0,
            NO_RES_ID = 0,
            AVATAR_BLUR_RADIUS = 10;

    /**
     * The 500 ms value is both the fade-in length and the delay before opening the photo from the
     * action dialog; the 2000 ms value is how long avatar taps stay ignored after that dialog
     * closes.
     */
    private static final long
            AVATAR_DISABLE_ANIMATE_DURATION_MS = 2_000L,
            AVATAR_SHOW_ANIMATE_DURATION_MS = 500L;

    private GlideImageSwitcher mImageSwitcher;
    private CircularImageView mUserAvatarImageView;
    private View mClockImageView;
    /**
     * Replaced by the avatar-updated handler and by the profile reload, and updated in place on
     * profile events, so readers must not cache it.
     */
    private ProfileWrapper mProfileWrapper;
    /**
     * Non-null only while the tutorial prompt is on screen; back press and view destruction
     * dismiss it through closeTutorial.
     */
    private MaterialTapTargetPrompt mPrompt;
    /**
     * Set when the owner chooses to open the avatar and cleared two seconds after the action
     * dialog is dismissed, so taps in that window do nothing.
     */
    private boolean mAvatarActionsDisabled;
    private AppCompatImageView mVerificationBage;

    /**
     * The wrapper is stored under the same key that onCreate reads back.
     */
    public static ProfileAvatarFragment newInstance(ProfileWrapper profile) {
        final Bundle args = new Bundle();
        args.putSerializable("EXTRA_KEY_PROFILE_WRAPPER", profile);
        final ProfileAvatarFragment fragment = new ProfileAvatarFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        mProfileWrapper = (ProfileWrapper) arguments.getSerializable("EXTRA_KEY_PROFILE_WRAPPER");
        // With no wrapper in the arguments, the fragment falls back to the signed-in user's id.
        mUserId = mProfileWrapper != null ? mProfileWrapper.getId() : AccountUtils.getCurrentUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_profile_avatar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageSwitcher = (GlideImageSwitcher) view.findViewById(R.id.gift_imageSwitcher);
        mImageSwitcher.setOnClickListener(this);
        mUserAvatarImageView = (CircularImageView) view.findViewById(R.id.author_avatar);
        mUserAvatarImageView.setOnClickListener(this);
        mClockImageView = view.findViewById(R.id.avatar_moderation);
        mVerificationBage = (AppCompatImageView) view.findViewById(R.id.profile_verification_bage);
        // Runs after the badge view is looked up because updateVerificationBage writes to it
        // directly.
        updateVerificationBage();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Drawing waits for this point because avatarShow returns early while
        // getLifecycleActivity() is null; a pending candidate photo is passed as the on-moderation
        // flag, so the clock shows and the image is blurred.
        avatarShow(mProfileWrapper.getAvatarCandidatePhoto() != null, mProfileWrapper);
        runGiftSwitcher(mImageSwitcher);
    }

    @Override
    public void onDestroyView() {
        // The prompt targets the avatar view, so it is dismissed before that view is torn down.
        closeTutorial();
        super.onDestroyView();
    }

    /**
     * Back is consumed only to close an open tutorial; returning false lets the host handle it as
     * usual.
     */
    @Override
    public boolean onBackPressed() {
        if (mPrompt != null) {
            closeTutorial();
            return true;
        } else {
            return false;
        }
    }

    private void closeTutorial() {
        if (mPrompt != null) {
            mPrompt.dismiss();
            mPrompt = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks proceed only when checkNetworkAvailableDialog returns true.
        if (!checkNetworkAvailableDialog()) {
            return;
        }
        switch (v.getId()) {
            case R.id.gift_imageSwitcher:
                onGiftClick();
                break;
            case R.id.author_avatar:
                onAvatarClick(v);
                break;
            // The badge gets this click listener only when updateVerificationBage makes it
            // visible; the owner sees the self variant of the info message and others see the
            // general one.
            case R.id.profile_verification_bage:
                final ProfileWrapper currentProfile = ProfileWrapper.current();
                final Profile.VerificationStatus verificationStatus = mProfileWrapper.getProfile().getVerificationStatus();
                String message = getLocalizedText(Profile.VerificationStatus.getInfoMessage(verificationStatus));;
                if (currentProfile != null && mProfileWrapper.getId().equals(currentProfile.getId())) {
                    message = getLocalizedText(Profile.VerificationStatus.getInfoMessageSelf(verificationStatus));
                }
                onVerificationBageClick(message);
                break;
        }
    }

    /**
     * Switches the host ProfileFragment, found by its simple class name as tag, to the gifts tab;
     * nothing happens when no gift is available or the host is missing.
     */
    private void onGiftClick() {
        if (!isGiftAvailable()) {
            return;
        }
        final Fragment fragmentByTag = getNavigationManager().getFragmentByTag(ProfileFragment.class.getSimpleName());
        if (fragmentByTag != null && fragmentByTag instanceof ProfileFragment) {
            ((ProfileFragment) fragmentByTag).switchToPage(ProfilePageAdapter.POSITION_TAB_GIFTS);
        }
    }

    private void onAvatarClick(final View view) {
        if (AccountUtils.isCurrentUserId(mUserId)) {
            // Drops taps while a previous dialog choice is still playing out; see
            // mAvatarActionsDisabled.
            if (mAvatarActionsDisabled) {
                return;
            }
            final AvatarActionDialogFragment fragment = AvatarActionDialogFragment.newInstance(mProfileWrapper.getProfile());
            fragment.setOnActionListener(new AvatarActionDialogFragment.AvatarActionDialogListener() {
                @Override
                public void onOpenAvatar() {
                    mAvatarActionsDisabled = true;
                    // The pending candidate is preferred over the approved avatar, so the owner
                    // sees the photo they last set.
                    AvatarPhoto avatarPhoto = null;
                    if (mProfileWrapper.getAvatarCandidatePhoto() != null) {
                        avatarPhoto = mProfileWrapper.getAvatarCandidatePhoto();
                    } else if (mProfileWrapper.getAvatarPhoto() != null){
                        avatarPhoto = mProfileWrapper.getAvatarPhoto();
                    }
                    // The flag set above is still cleared by the dismiss listener, so returning
                    // here does not lock the avatar.
                    if (avatarPhoto == null) {
                        return;
                    }
                    // A fresh AvatarPhoto carrying only author, photo and storage ids is handed to
                    // the viewer.
                    final AvatarPhoto photo = new AvatarPhoto();
                    photo.setAuthorId(mUserId);
                    photo.setId(avatarPhoto.getPhotoId());
                    photo.setStorageId(avatarPhoto.getStorageId());
                    // The viewer opens 500 ms later, posted on the tapped view.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openAvatarPhoto(photo);
                        }
                    }, AVATAR_SHOW_ANIMATE_DURATION_MS);
                }

                @Override
                public void onGalleryAvatar() {
                    showAvatarNoticeDialog();
                }
            });
            fragment.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                @Override
                public void onDismiss(BaseDialogFragment fragment) {
                    // Taps are accepted again 2000 ms after the dialog goes away, whichever action
                    // closed it.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAvatarActionsDisabled = false;
                        }
                    }, AVATAR_DISABLE_ANIMATE_DURATION_MS);
                }
            });
            fragment.show(getChildFragmentManager(), AvatarActionDialogFragment.TAG);
        } else {
            // Other users' profiles open only the approved avatar; without one the tap does
            // nothing.
            openPersonalPhotos();
        }
    }

    /**
     * The title comes from the status and the message from the caller; the OK button has no
     * listener, so it only closes the dialog.
     */
    private void onVerificationBageClick(String message) {
        final Profile.VerificationStatus verificationStatus = mProfileWrapper.getProfile().getVerificationStatus();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getLocalizedText(Profile.VerificationStatus.getInfoTitle(verificationStatus)));
        builder.setMessage(message);
        builder.setPositiveButton(getLocalizedText("$common.buttonOk"), null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    private void showAvatarNoticeDialog() {
        // Once the preference is set, the notice is skipped and the picker opens at once.
        if (PrefUtils.getBooleanValue(getContext(), "pref_avatar_notice_shown")) {
            startAvatarPick();
        } else {
            // MALE is used when no profile is loaded, so the notice always has a gender to work
            // with.
            Gender gender = Gender.MALE;
            if (mProfileWrapper != null && mProfileWrapper.getProfile() != null) {
                gender = mProfileWrapper.getProfile().getGender();
            }
            final AvatarNoticeDialogFragment fragment = AvatarNoticeDialogFragment.newInstance(gender);
            // Any way of dismissing the notice leads on to the picker.
            fragment.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                @Override
                public void onDismiss(BaseDialogFragment fragment) {
                    startAvatarPick();
                }
            });
            fragment.show(getChildFragmentManager(), AvatarNoticeDialogFragment.TAG);
        }
    }

    private void startAvatarPick() {
        // The picker is shown in this fragment's own fragment manager, not the child manager used
        // by the dialogs.
        final PhotoChooseFragment fragment = PhotoChooseFragment.newInstance(new AvatarPhotoChosenStrategy(getLifecycleActivity()));
        fragment.show(getFragmentManager(), PhotoChooseFragment.TAG);
    }

    private void openPersonalPhotos() {
        final AvatarPhoto avatarPhoto = mProfileWrapper.getAvatarPhoto();
        if (avatarPhoto == null) {
            return;
        }
        openAvatarPhoto(avatarPhoto);
    }

    /**
     * Logs the open for other users, picks the stat context by ownership, and passes the avatar
     * view as photo extras and this fragment as preview holder and close listener before adding
     * the viewer as a child.
     */
    private void openAvatarPhoto(AvatarPhoto avatarPhoto) {
        sendStatisticOpenAvatarPhotoUIEvent(mUserId);
        StatHandler.StatContext statContext = AccountUtils.isCurrentUserId(mUserId) ? StatHandler.StatContext.OWN_GALLERY : StatHandler.StatContext.OTHER_PROFILE_GALLERY;
        final PhotoDetailsListFragment fragment = PhotoDetailsListFragment.newInstance(mUserId, avatarPhoto, statContext);
        fragment.setPhotoExtras(mUserAvatarImageView);
        fragment.setPhotoPreviewHolder(this);
        fragment.setOnPhotoCloseListener(this);
        getNavigationManager().addChild(fragment, false);
    }

    @Override
    public void onEventMainThread(ProfileEvent.AvatarUpdatedEvent event) {
        // Only the owner's avatar changes through this event; the profile then comes from
        // ProfileWrapper.current() and the pending candidate decides the moderation state.
        if (!AccountUtils.isCurrentUserId(mProfileWrapper.getId())) {
            return;
        }
        mProfileWrapper = ProfileWrapper.current();
        if (mProfileWrapper == null) {
            return;
        }
        avatarShow(mProfileWrapper.getAvatarCandidatePhoto() != null, mProfileWrapper);
    }

    /**
     * True when there is no page fragment or it is hidden; the pick handlers use it to ignore
     * images while this page is not shown.
     */
    private boolean isHiddenPageFragment() {
        final Fragment pageFragment = getPageFragment();
        return pageFragment == null || pageFragment.isHidden();
    }

    @Override
    public void onEventMainThread(PhotoEvent.CameraImagePickEvent event) {
        if (isHiddenPageFragment()) {
            return;
        }
        final Intent intent = event.getIntent();
        if (intent == null) {
            return;
        }
        // A camera result carries a file URI, so its path can be used directly.
        final String photoPath = intent.getData().getPath();
        uploadPhoto(photoPath);
    }

    @Override
    public void onEventMainThread(PhotoEvent.PickFileFromGalleryEvent event) {
        if (isHiddenPageFragment()) {
            return;
        }
        final Intent intent = event.getIntent();
        if (intent == null) {
            return;
        }
        final Uri uri = intent.getData();
        // Gallery results are content URIs and need FileUtils to find a file path.
        final String photoPath = FileUtils.getRealPathFromUri(getContext(), uri);
        uploadPhoto(photoPath);
    }

    @Override
    public void onEventMainThread(PhotoEvent.SelectPhotoFromAlbumEvent event) {
        // Unlike the pick handlers, album selection is not gated on page visibility.
        performPhotoAsAvatarRequest(event.getPhotoId());
    }

    private void performPhotoAsAvatarRequest(final long photoId) {
        // Ids of zero or below are treated as no photo and send nothing.
        if (photoId <= 0) {
            return;
        }
        final PhotoAsAvatarRequest request = new PhotoAsAvatarRequest(photoId);
        getSpiceHelper().executeRequest(request, mPhotoAsAvatarRequestListener, true);
    }

    private void uploadPhoto(String photoPath) {
        final File file = new File(photoPath);
        // A missing file is logged and the upload is dropped, so no avatar request follows.
        if (!file.exists()) {
            L.e("FileNotFoundException for " + photoPath);
            return;
        }
        final ActionBody.Action action = new ActionBody.Action();
        // The upload is marked as a personal photo before it is sent.
        action.setPersonalPhoto(true);
        final UploadPhotoRequest uploadRequest = new UploadPhotoRequest(file);
        uploadRequest.setAction(action);
        getSpiceHelper().executeRequest(uploadRequest, mUploadPostRequestListener, true);
    }

    /**
     * First step of the upload path: the new photo id is read from the action payload and
     * UpdateAvatarRequest is posted on mHandler; a missing payload ends the chain with a warning.
     */
    private RequestListener<ActionWrapper> mUploadPostRequestListener = new RequestListener<ActionWrapper>() {
        @Override
        public void onRequestSuccess(ActionWrapper actionWrapper) {
            final ActionPayload payload = actionWrapper.get().getPayload();
            if (payload == null) {
                L.w("Cannot find payload, skip update avatar.");
                return;
            }
            final long photoId = payload.getId();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getSpiceHelper().executeRequest(new UpdateAvatarRequest(photoId), mUpdateAvatarRequestListener);
                }
            });
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            showRequestError(spiceException);
        }
    };

     /**
      * Success finishes the upload path with avatarByPost true.
      */
     private RequestListener<Boolean> mUpdateAvatarRequestListener = new RequestListener<Boolean>() {
         @Override
         public void onRequestSuccess(Boolean aBool) {
             reloadProfileUpdatedAvatar(true);
         }

         @Override
         public void onRequestFailure(SpiceException spiceException) {
             showRequestError(spiceException);
         }
     };

    /**
     * Success finishes the album path with avatarByPost false, which is how AvatarUpdatedEvent
     * tells the two paths apart.
     */
    private RequestListener<Boolean> mPhotoAsAvatarRequestListener = new RequestListener<Boolean>() {
        @Override
        public void onRequestSuccess(Boolean aBool) {
            reloadProfileUpdatedAvatar(false);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            showRequestError(spiceException);
        }
    };

    /**
     * Posts the snackbar event first, then refetches the profile with caching turned off on the
     * request.
     */
    private void reloadProfileUpdatedAvatar(final boolean avatarByPost) {
        getEventBus().post(new SnackbarEvent.AvatarSentToModerationEvent("$feed.avatarSet"));
        final ProfileRequest request = new ProfileRequest();
        request.setCacheEnabled(false);
        getSpiceHelper().executeRequest(request, new RequestListener<ProfileWrapper>() {
            @Override
            public void onRequestSuccess(ProfileWrapper profileWrapper) {
                mProfileWrapper = profileWrapper;
                // Other listeners are told the avatar changed, carrying which path set it.
                EventBus.getDefault().post(new ProfileEvent.AvatarUpdatedEvent(avatarByPost));
                // Always drawn as on moderation, since a freshly set avatar has not been approved
                // yet.
                avatarShow(true, mProfileWrapper);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showRequestError(spiceException);
            }
        }, true);
    }

    private void avatarShow(boolean avatarOnModeration, final ProfileWrapper profileWrapper) {
        if (profileWrapper == null) {
            return;
        }
        // Nothing is drawn before the activity is attached and the views exist.
        if (getLifecycleActivity() == null || mUserAvatarImageView == null || mClockImageView == null) {
            return;
        }
        mClockImageView.setVisibility(avatarOnModeration ? View.VISIBLE : View.GONE);
        // Starting at alpha 0 lets animateAvatarAppearance fade the image in after loading.
        mUserAvatarImageView.setAlpha(0f);
        long avatarStorageId = profileWrapper.getProfile().getAvatarStorageId();
        // For the owner, a pending candidate's storage id wins; for example approved id 42 with
        // candidate 77 draws 77.
        if (AccountUtils.isCurrentUserId(profileWrapper.getProfile().getId())) {
            final ProfileWrapper currentProfile = ProfileWrapper.current();
            if (currentProfile != null && currentProfile.getAvatarCandidatePhoto() != null) {
                avatarStorageId = currentProfile.getAvatarCandidatePhoto().getStorageId();
            }
        }
        final int avatarPlaceholder = Profile.getPlaceholderIconProfile(profileWrapper.getProfile().getGender());
        // A failure decoding the placeholder is only logged, so the network load still runs.
        try {
            if (avatarPlaceholder != NO_RES_ID) {
                mUserAvatarImageView.setImageResource(avatarPlaceholder);
            }
        } catch (Exception | OutOfMemoryError e) {
            L.e("Error setting image placeholder", e);
        }
        final long finalAvatarStorageId = avatarStorageId;
        final RequestBuilder<Drawable> drawableRequestBuilder;
        // With no storage id, Glide loads the placeholder resource itself; otherwise the URL is
        // built for the avatar_preview_big pixel size.
        if (avatarStorageId == 0) {
            drawableRequestBuilder = Glide.with(this).load(Integer.valueOf(avatarPlaceholder));
        } else {
            final int requiredSize = getResources().getDimensionPixelSize(R.dimen.avatar_preview_big);
            final Uri uri = MetadataUtils.getImageUrl(requiredSize, avatarStorageId);
            drawableRequestBuilder = Glide.with(this).load(uri);
        }
        // Errors fall back to the placeholder, and both callbacks return false so Glide still puts
        // the result or error image into the view.
        drawableRequestBuilder
                .apply(new RequestOptions().error(avatarPlaceholder))
                .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        animateAvatarAppearance(finalAvatarStorageId);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Blur is applied only after a successful load of an avatar on moderation.
                        if (avatarOnModeration) {
                            mUserAvatarImageView.applyBlur(AVATAR_BLUR_RADIUS);
                        }
                        animateAvatarAppearance(finalAvatarStorageId);
                        return false;
                    }
                })
                .into(mUserAvatarImageView);
    }

    /**
     * Fades to full opacity over 500 ms; only when no avatar is stored does the end action go on
     * to the tutorial check.
     */
    private void animateAvatarAppearance(final long finalAvatarStorageId) {
        mUserAvatarImageView.animate()
                .alpha(ALPHA_IMAGE_VISIBLE)
                .setDuration(AVATAR_SHOW_ANIMATE_DURATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (finalAvatarStorageId == STORAGE_ID_UNSET) {
                            requestTutorialShow();
                        }
                    }
                })
                .start();
    }

    /**
     * The preference makes the tutorial a one-time hint per install.
     */
    private void requestTutorialShow() {
        boolean tutorialShown = PrefUtils.getBooleanValue(getLifecycleActivity(), "pref_tutorial_profile_avatar");
        if (tutorialShown) {
            return;
        }
        showAvatarHint(mUserAvatarImageView);
    }

    private void showAvatarHint(final View imageView) {
        if (getLifecycleActivity() == null) {
            return;
        }
        // The hint shows only once at a time, while resumed, on the About tab, for the owner, for
        // a profile not being deleted, and with the drawer closed.
        if (mPrompt != null || imageView == null || !isResumed() || !isCurrentTab() || !AccountUtils.isCurrentUserId(mUserId)
                || ProfileWrapper.isDeletingOrDeleted(mProfileWrapper) || getNavigationManager().isDrawerShowing()) {
            return;
        }
        // The avatar is disabled while the prompt is up and the shown flag is saved before
        // display, so even an instant dismissal counts as seen.
        imageView.setEnabled(false);
        PrefUtils.setBooleanValue(getLifecycleActivity(), "pref_tutorial_profile_avatar", true);
        mPrompt = new MaterialTapTargetPrompt.Builder(getLifecycleActivity(), R.color.theme_profile_primary)
                .setTarget(imageView)
                .setBackgroundColour(ContextCompat.getColor(getContext(), R.color.theme_profile_primary))
                .setFocalRadius(R.dimen.tutorial_profile_avatar_focal_size)
                .setFocalPadding(R.dimen.tutorial_profile_avatar_text_padding)
                .setTextGravity(Gravity.CENTER_HORIZONTAL)
                .setTextPadding(R.dimen.tutorial_profile_avatar_text_padding)
                .setPrimaryText(getLocalizedText("$tutorial.profile.avatar.primary"))
                .setSecondaryText(getLocalizedText("$tutorial.profile.avatar.secondary"))
                .setPromptStateChangeListener((prompt, state) -> {
                    // Both end states re-enable the avatar and clear mPrompt so back press and
                    // closeTutorial stop treating it as open.
                    if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FINISHED) {
                        imageView.setEnabled(true);
                        mPrompt = null;
                    }
                })
                .show();
    }

    @Override
    public int[] getPreviewPosition(long photoId) {
        if (mProfileWrapper.getAvatarPhoto() == null) {
            return null;
        }
        if (mProfileWrapper.getAvatarPhoto().getPhotoId() != photoId) {
            return null;
        }
        final int[] viewPosition = UIUtils.getViewPosition(mUserAvatarImageView);
        if (viewPosition[0] <= 0 || viewPosition[1] <= 0) {
            return null;
        } else {
            return viewPosition;
        }
    }

    /**
     * When nested in ProfileAboutShortInfoFragment, closing the viewer asks it to fix its toolbar
     * container position.
     */
    @Override
    public void onPhotoClose() {
        final Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ProfileAboutShortInfoFragment) {
            ((ProfileAboutShortInfoFragment)parentFragment).fixToolbarContainerPosition();
        }
    }

    @Override
    public void scrollToAction(long id) {}

    /**
     * Counts only other users' avatar opens; a null id is skipped.
     */
    private void sendStatisticOpenAvatarPhotoUIEvent(final String userId) { // ОТКРЫТЬ-АВА-НАПРОФ
        if (userId == null) {
            return;
        }
        if (AccountUtils.isCurrentUserId(userId)) {
            return; // свое не будем считать пока
        }
        Grafana.sendUIControlStatistic("open_menu_avatar_anprofile", mUserId, "tap");
    }

    /**
     * True only when the ProfileFragment found through the NavigationManager singleton is on its
     * About tab.
     */
    public boolean isCurrentTab() {
        final Navigation navigationManager = NavigationManager.getInstance();
        final Fragment fragmentByTag = navigationManager.getFragmentByTag(ProfileFragment.class.getSimpleName());
        if (fragmentByTag == null) {
            return false;
        }
        if (fragmentByTag instanceof ProfileFragment) {
            return ((ProfileFragment) fragmentByTag).isOnTabAbout();
        }
        return false;
    }

    @Override
    public void onEventMainThread(ProfileEvent.ProfileUpdatedEvent event) {
        // Only events for the shown profile apply; the profile is swapped only for a FullProfile,
        // but the badge is refreshed either way.
        if (mProfileWrapper.getId().equals(event.getProfile().getId())) {
            if (event.getProfile() instanceof FullProfile) {
                mProfileWrapper.setProfile((FullProfile)event.getProfile());
            }
            updateVerificationBage();
        }
    }

    /**
     * The badge shows when shouldShowBadge allows it, with a waiting icon for REQUESTED, a
     * verified icon for VERIFIED and NO_RES_ID for any other status; the click listener is set
     * only while it shows.
     */
    private void updateVerificationBage() {
        boolean shouldShowBage = false;
        if (mProfileWrapper != null && mProfileWrapper.getProfile() != null) {
            final Profile.VerificationStatus verificationStatus = mProfileWrapper.getProfile().getVerificationStatus();
            shouldShowBage = Profile.VerificationStatus.shouldShowBadge(verificationStatus);
            if (shouldShowBage) {
                mVerificationBage.setVisibility(View.VISIBLE);
                int resId = NO_RES_ID;
                if (verificationStatus.equals(Profile.VerificationStatus.REQUESTED)) {
                    resId = R.drawable.ic_user_verify_profile_wait;
                } else if (verificationStatus.equals(Profile.VerificationStatus.VERIFIED)) {
                    resId = R.drawable.ic_user_verify_profile;
                }
                mVerificationBage.setImageResource(resId);
                mVerificationBage.setOnClickListener(this);

            }
        }
        // Covers both a status that needs no badge and a missing profile.
        if (!shouldShowBage) {
            mVerificationBage.setVisibility(View.GONE);
        }
    }
}
