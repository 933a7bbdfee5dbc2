/*
 * Each step is a fragment swapped into the content frame by show, and public methods such as
 * setUser, redirectNextPage and updateProfile move the flow forward. mUser is the state the steps
 * share; it is saved and restored across re-creation, while the fragment manager restores the
 * current step. Saving the profile chains up to three requests through listeners: the profile
 * update, an optional avatar upload, then setting the uploaded photo as the avatar. Each chain
 * ends in notifyRegistrationComplete. Requests go through a SpiceManagerHelper that is started in
 * onStart and stopped in onStop.
 */
package gs.kama.myfriends.app.ui.auth;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.model.feed.ActionPayload;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.action.UploadPhotoRequest;
import gs.kama.myfriends.app.api.network.request.photo.UpdateAvatarRequest;
import gs.kama.myfriends.app.api.network.request.profile.ProfilesRequest;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.api.network.service.body.ActionBody;
import gs.kama.myfriends.app.api.network.service.body.ProfileBody;
import gs.kama.myfriends.app.ui.activity.CameraPermissionActivity;
import gs.kama.myfriends.app.ui.auth.authenticator.UserAuthenticator;
import gs.kama.myfriends.app.ui.auth.sign_in.SignInFragment;
import gs.kama.myfriends.app.ui.auth.sign_up.SignUpFragment;
import gs.kama.myfriends.app.ui.fragment.auth.EmailConfirmationFormFragment;
import gs.kama.myfriends.app.ui.fragment.auth.PhoneConfirmationFormFragment;
import gs.kama.myfriends.app.ui.fragment.auth.UpdateAvatarFragment;
import gs.kama.myfriends.app.ui.fragment.auth.UpdateProfileFragment;
import gs.kama.myfriends.app.ui.fragment.settings.AccountRecoverFragment;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.PermissionUtil;

import java.io.File;

/**
 * The account authenticator's screen: sign-in or registration (as the authenticator's options
 * say), then the steps the signed-in user still needs - account recovery, confirmation of the
 * login, profile and avatar - and at last the system account and the main screen.
 */
public class AuthActivity extends BaseAuthActivity implements CameraPermissionActivity {

    /**
     * Bundle key under which mUser is kept across re-creation.
     */
    private static final String KEY_USER = "KEY_USER";
    /**
     * Extra that carries the authenticator's options; only the registration flag and the recovery
     * link are read from it.
     */
    private static final String OPTIONS = "com.blandware.android.atleap.auth.OPTIONS";

    /**
     * redirectNextPage, notifyRegistrationComplete and uploadUserAvatarFile use this field without
     * a null check, so setUser must run before them.
     */
    private User mUser;
    /**
     * Camera intent held until a permission result shows storage access; it is launched once and
     * then cleared.
     */
    private Intent mCameraPendingIntent;
    private SpiceManagerHelper mSpiceManagerHelper;

    private final RequestListener<Boolean> mUpdateProfileListener = new RequestListener<Boolean>() {
        @Override
        public void onRequestSuccess(Boolean result) {
            // If an avatar upload starts, its listeners finish the flow; otherwise registration
            // goes on right away.
            if (!uploadUserAvatarFile()) {
                notifyRegistrationComplete();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed profile save only shows the error and stays on the current step, unlike the
            // avatar listeners, which still continue.
            DialogUtils.showError(AuthActivity.this, spiceException);
        }
    };

    /** The uploaded avatar file becomes the avatar; registration then completes. */
    private final RequestListener<ActionWrapper> mAvatarUploadListener = new RequestListener<ActionWrapper>() {
        @Override
        public void onRequestSuccess(ActionWrapper actionWrapper) {
            ActionPayload payload = actionWrapper.get().getPayload();
            // A response without a payload skips setting the avatar but still goes on to
            // completion.
            if (payload == null) {
                notifyRegistrationComplete();
                return;
            }
            // The uploaded photo's id becomes the avatar in a second request.
            getSpiceHelper().executeRequest(new UpdateAvatarRequest(payload.getId()), mAvatarSetListener, true);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            DialogUtils.showError(AuthActivity.this, spiceException);
            // Avatar failures are reported but do not stop registration.
            notifyRegistrationComplete();
        }
    };

    /**
     * Last link of the avatar chain: both success and failure continue to
     * notifyRegistrationComplete.
     */
    private final RequestListener<Boolean> mAvatarSetListener = new RequestListener<Boolean>() {
        @Override
        public void onRequestSuccess(Boolean result) {
            notifyRegistrationComplete();
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            DialogUtils.showError(AuthActivity.this, spiceException);
            notifyRegistrationComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the early return on restore, so onStart always finds a helper.
        mSpiceManagerHelper = new SpiceManagerHelper(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_auth);
        // After re-creation the fragment manager brings back the step that was shown, so only
        // mUser is read back and no step is added again.
        if (savedInstanceState != null) {
            mUser = savedInstanceState.getParcelable(KEY_USER);
            return;
        }
        Bundle options = getIntent().getBundleExtra(OPTIONS);
        // Missing options mean sign-in.
        boolean isRegistration = options != null && options.getBoolean(UserAuthenticator.IS_REGISTRATION);
        if (isRegistration) {
            toRegistration();
        } else {
            toAuthorization();
        }
        // A recovery link opens password recovery on top of the first step. The login and code
        // come from its query parameters, so "?login=x&code=y" gives x and y, and a missing
        // parameter gives null.
        String recoveryUri = options != null ? options.getString(UserAuthenticator.PASSWORD_RECOVERY_URI) : null;
        if (recoveryUri != null) {
            Uri uri = Uri.parse(recoveryUri);
            PasswordRecoveryActivity.startActivity(this, uri.getQueryParameter("login"),
                    uri.getQueryParameter("code"), false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The helper runs for as long as the activity is started, from onStart to onStop.
        mSpiceManagerHelper.start();
    }

    @Override
    public void onStop() {
        mSpiceManagerHelper.stop();
        super.onStop();
    }

    public SpiceManagerHelper getSpiceHelper() {
        return mSpiceManagerHelper;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key.
        outState.putParcelable(KEY_USER, mUser);
    }

    public void setUser(User user) {
        mUser = user;
    }

    /**
     * The user signed in or registering here. (Context.getUser() of the SDK the app is built
     * against takes the name getUser.)
     */
    public User getTempUser() {
        return mUser;
    }

    public void toAuthorization() {
        show(new SignInFragment());
    }

    public void toRegistration() {
        show(new SignUpFragment());
    }

    public void toUpdateProfile() {
        show(new UpdateProfileFragment());
    }

    /** Next step for the signed-in user. */
    public void redirectNextPage() {
        // The order matters: a deleted or deleting account goes to recovery before any other
        // check, and an unconfirmed login comes before the profile. For example, a validated user
        // who has accepted the terms and has a non-empty profile goes straight to
        // completeRegistration.
        Profile.UserState state = mUser.getUserState();
        if (state == Profile.UserState.DELETED || state == Profile.UserState.DELETING) {
            show(AccountRecoverFragment.newInstance());
        } else if (!mUser.isValidated()) {
            // Phone users confirm by phone; every other type confirms by email.
            show(mUser.getType() == User.Type.PHONE
                    ? PhoneConfirmationFormFragment.newInstance()
                    : EmailConfirmationFormFragment.newInstance());
        } else if (!mUser.isTermsAccepted() || isProfileEmpty()) {
            toUpdateProfile();
        } else {
            completeRegistration();
        }
    }

    public boolean isProfileEmpty() {
        return AccountUtils.isProfileEmpty(mUser);
    }

    /** Stores the user as the system account and opens the main screen. */
    public void completeRegistration() {
        finishAuth(mUser);
    }

    /**
     * The profile (and its avatar, if one was picked) is saved: a user without an avatar is offered
     * the avatar step, then registration completes.
     */
    public void notifyRegistrationComplete() {
        // The avatar step is offered only while the profile step is on screen, so finishing from
        // UpdateAvatarFragment completes registration instead of offering the avatar step again.
        if (mUser.getTempAvatarUri() == null
                && getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof UpdateProfileFragment) {
            show(new UpdateAvatarFragment());
        } else {
            completeRegistration();
        }
    }

    /**
     * Uploads the avatar picked for the registering user as a personal photo and makes it the
     * avatar, then calls notifyRegistrationComplete; false when no avatar was picked.
     */
    public boolean uploadUserAvatarFile() {
        Uri avatar = mUser.getTempAvatarUri();
        // A picked file that no longer exists counts as no avatar, and mUpdateProfileListener then
        // goes on without an upload.
        if (avatar == null || avatar.getPath() == null || !new File(avatar.getPath()).exists()) {
            return false;
        }
        ActionBody.Action action = new ActionBody.Action();
        action.setPersonalPhoto(true);
        UploadPhotoRequest request = new UploadPhotoRequest(new File(avatar.getPath()));
        request.setAction(action);
        getSpiceHelper().executeRequest(request, mAvatarUploadListener, true);
        return true;
    }

    public void updateProfile(ProfileBody.Values values) {
        // The result goes to mUpdateProfileListener, which may start the avatar chain.
        getSpiceHelper().executeRequest(new ProfilesRequest(false, values), mUpdateProfileListener, true);
    }

    private void show(Fragment fragment) {
        // commitAllowingStateLoss lets a step change that arrives from a request callback after
        // onSaveInstanceState still go through, though that change may then be lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentFrame, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void setCameraPendingIntent(Intent pendingIntent) {
        mCameraPendingIntent = pendingIntent;
    }

    /** Results of screens started from here (the avatar's cut screen) go on to the fragments. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment the manager holds receives the result, whichever one started the request.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission result re-checks storage access. The pending intent carries its own
        // request code in EXTRA_REQUEST_CODE, which falls back to 0 if it is absent.
        if (mCameraPendingIntent != null && PermissionUtil.isStoragePermissionGranted(this)) {
            startActivityForResult(mCameraPendingIntent, mCameraPendingIntent.getIntExtra("EXTRA_REQUEST_CODE", 0));
            // Cleared so that a later permission result does not launch it again.
            mCameraPendingIntent = null;
        }
    }

    @Override
    public FragmentActivity getActivity() {
        // Lets this activity serve where CameraPermissionActivity asks for a FragmentActivity.
        return this;
    }
}
