/*
 * Runs the final registration step, where the user may add an avatar and a nickname before
 * finishing. Tapping the photo or its button leads through an avatar notice dialog, until a
 * preference marks it seen, and then to PhotoChooseFragment. An accepted avatar result in
 * onActivityResult is stored in mCurrentPhotoUri and on the temporary user held by AuthActivity.
 * The nickname is shown with an "@" prefix and is replaced by NicknameUpdatedEvent from the event
 * bus, which is registered in onViewCreated and unregistered in onDestroyView. The save button
 * reads "done" or "later" depending on whether either value differs from its default, and save
 * passes the profile values to AuthActivity.updateProfile.
 */
package gs.kama.myfriends.app.ui.fragment.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.network.service.body.ProfileBody;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.event.profile.ProfileEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.activity.BaseToolbarActivity;
import gs.kama.myfriends.app.ui.auth.AuthActivity;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;
import gs.kama.myfriends.app.ui.dialog.auth.NicknameBottomSheetDialog;
import gs.kama.myfriends.app.ui.dialog.profile.AvatarNoticeDialogFragment;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.photo_choose.PhotoChooseFragment;
import gs.kama.myfriends.app.ui.photo_choose.analytics_strategy.RegistrationAvatarAnalyticsStrategy;
import gs.kama.myfriends.app.ui.photo_choose.choose_strategy.AvatarPhotoChosenStrategy;
import gs.kama.myfriends.app.ui.view.locale.Button;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.PrefUtils;

import java.util.Locale;

public class UpdateAvatarFragment extends BaseFragment implements ProfileEventListener.NicknameUpdatedEvent {
    public static final String TAG = "UpdateAvatarFragment";
    /**
     * Every displayed nickname starts with this prefix, and getNickname strips it before the value
     * is used.
     */
    private static final String NICKNAME_PREFIX = "@";
    private static final int PREFIX_POSITION = 0;
    private static final String TEXT_EMPTY = "";
    private static final String ARG_PHOTO_PATH = "argPhotoPath";
    private static final String ARG_NICKNAME = "argNickname";

    private TextView mNicknameView;
    private ImageView mPhotoView;
    private Button mSaveButton;
    private ProgressDialog mProgressDialog;
    /**
     * Localized default nickname read in onCreate; while the view shows "@" plus this value, no
     * nickname counts as assigned.
     */
    private String mDefaultNickname;
    /**
     * Null until a photo is picked or restored; a non-null value alone makes the screen
     * finishable.
     */
    private Uri mCurrentPhotoUri;
    private View mNicknameButton;
    /**
     * The photo and its button both open the notice dialog; they differ only in the control id
     * they report.
     */
    private final ProtectedClickListener mPhotoViewClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View view) {
            showAvatarNoticeDialog();
        }


        @Override
        public String getGrafanaControlId() {
            return "open_add_avatar_registration_pic";
        }
    };
    private final ProtectedClickListener mNewPhotoButtonClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View view) {
            showAvatarNoticeDialog();
        }

        @Override
        public String getGrafanaControlId() {
            return "open_add_avatar_registration_btn";
        }
    };
    private final ProtectedClickListener mNicknameButtonClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View view) {
            showNicknameDialog();
        }

        @Override
        public String getGrafanaControlId() {
            return "open_add_nickname";
        }
    };
    private final ProtectedClickListener mSaveButtonClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View view) {
            save();
        }

        @Override
        public String getGrafanaControlId() {
            // Decided from the current state each time it is asked, using the same test as the
            // button label.
            return isCanBeFinished() ? "do_end_registration_done" : "do_end_registration_later";
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!s.toString().startsWith(NICKNAME_PREFIX)) {
                s.insert(PREFIX_POSITION, NICKNAME_PREFIX);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onViewCreated builds the initial nickname text from it.
        mDefaultNickname = Localization.getString("$pageRegister.nickname");
        GoogleAnalyticsEventSender.getInstance().sendScreenView("Add photo Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_avatar, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarVisibility(View.GONE);

        mNicknameView = (TextView) view.findViewById(R.id.nickname);
        // add nickname prefix if there're no savedState
        if (savedInstanceState == null) {
            mNicknameView.setText(NICKNAME_PREFIX + mDefaultNickname);
        } else {
            mNicknameView.setText(savedInstanceState.getCharSequence(ARG_NICKNAME));
        }

        mPhotoView = (ImageView) view.findViewById(R.id.photo);
        mPhotoView.setOnClickListener(mPhotoViewClickListener);
        view.findViewById(R.id.new_photo_button).setOnClickListener(mNewPhotoButtonClickListener);
        mNicknameButton = view.findViewById(R.id.show_nickname_button);
        mNicknameButton.setOnClickListener(mNicknameButtonClickListener);
        mSaveButton = (Button) view.findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(mSaveButtonClickListener);
        // Labels the button from the initial state; a restored photo is applied later, in
        // onActivityCreated, which relabels it.
        updateSaveButton();

        // Registered only once the views are bound, since onEventMainThread writes to
        // mNicknameView and mNicknameButton.
        getEventBus().register(this);
        Grafana.sendScreenStatistic("registration_final");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Shows the restored photo and labels the button for it.
            mCurrentPhotoUri = savedInstanceState.getParcelable(ARG_PHOTO_PATH);
            setPhoto();
        }

        // Built once per fragment instance and made non-cancelable; a later view recreation reuses
        // it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getLifecycleActivity());
            mProgressDialog.setMessage(Localization.getString("$popup.loadingData"));
            mProgressDialog.setCancelable(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are left alone.
        if (!isAvatarResult(requestCode)) {
            return;
        }

        // A cancelled or empty result also clears any photo picked earlier, not only the failed
        // attempt.
        if (resultCode == Activity.RESULT_OK && data != null) {
            getAnalyticsEventSender().avatarFormAviarySuccess();

            mCurrentPhotoUri = data.getData();
            setPhoto();

        } else {
            getAnalyticsEventSender().avatarFormAviaryFail();
            resetFailedAvatar();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null; a restore then gives null, and setPhoto skips loading but still
        // relabels the button.
        outState.putParcelable(ARG_PHOTO_PATH, mCurrentPhotoUri);
        // Skipped when the view has not been bound yet.
        if (mNicknameView != null) {
            outState.putCharSequence(ARG_NICKNAME, mNicknameView.getText());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissProgressDialog();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no event reaches the views as they are released; the
        // toolbar hidden in onViewCreated is shown again afterwards.
        getEventBus().unregister(this);
        super.onDestroyView();
        setToolbarVisibility(View.VISIBLE);
    }

    /**
     * Labels the button "done" once a nickname or photo is set, "later" otherwise.
     */
    private void updateSaveButton() {
        mSaveButton.setText(isCanBeFinished() ? "$controls.done" : "$controls.later");
    }

    /**
     * Either a non-default nickname or a photo is enough.
     */
    private boolean isCanBeFinished() {
        return isNicknameAssigned() || mCurrentPhotoUri != null;
    }

    private boolean isNicknameAssigned() {
        // The nickname is assigned when the text differs from "@" plus the default: with default
        // "name", "@name" is unassigned and "@bob" is assigned. A null view counts as unassigned.
        return mNicknameView != null && !TextUtils.equals(mNicknameView.getText(), NICKNAME_PREFIX + mDefaultNickname);
    }

    private String getNickname() {
        if (isNicknameAssigned()) {
            // Removes the first "@", so "@bob" becomes "bob"; the method returns null when no
            // nickname is assigned.
            return mNicknameView.getText().toString().replaceFirst(NICKNAME_PREFIX, TEXT_EMPTY);
        }

        return null;
    }

    /**
     * Clears the uri both here and on the temporary user, restores the placeholder and relabels
     * the button.
     */
    public void resetFailedAvatar() {
        mCurrentPhotoUri = null;
        getUser().setTempAvatarUri(null);
        mPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.avatar_placeholder));
        updateSaveButton();
    }

    private void setPhoto() {
        // Needs both a uri and a bound view; otherwise only the label is refreshed.
        if (mCurrentPhotoUri != null && mPhotoView != null) {
            getUser().setTempAvatarUri(mCurrentPhotoUri);

            if (getContext() != null) {
                // Disk caching is off, so a new picture at the same uri is reloaded. The corner
                // radius is the width the layout gives the view, known before it is measured too.
                Glide.with(getContext()).load(mCurrentPhotoUri).transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(R.drawable.ic_avatar_large).error(R.drawable.ic_avatar_large)
                                .transforms(new FitCenter(), new RoundedCorners(mPhotoView.getLayoutParams().width))).into(mPhotoView);
            }
        }

        updateSaveButton();
    }

    private void showNicknameDialog() {
        // Passes the current nickname without "@", or null when only the default is shown.
        NicknameBottomSheetDialog.newInstance(getNickname()).show(getChildFragmentManager(), NicknameBottomSheetDialog.TAG);
    }

    private void showPhotoDialog() {
        // Until the notice preference is true, this routes back to the notice dialog instead of
        // opening the chooser.
        if (!PrefUtils.getBooleanValue(getContext(), "pref_avatar_notice_shown")) {
            showAvatarNoticeDialog();
            return;
        }

        PhotoChooseFragment fragment = PhotoChooseFragment.newInstance(new AvatarPhotoChosenStrategy(getLifecycleActivity()),
                new RegistrationAvatarAnalyticsStrategy());

        // Prefers the parent fragment manager and falls back to the child one.
        if (getFragmentManager() != null) {
            fragment.show(getFragmentManager(), PhotoChooseFragment.TAG);
        } else {
            fragment.show(getChildFragmentManager(), PhotoChooseFragment.TAG);
        }
        getAnalyticsEventSender().avatarFormImageSelected();
        Grafana.getInstance().addEvent(new RequestContextEvent(gs.kama.myfriends.app.analytics.grafana.EventType.REGISTRATION_INFORMATION_SET_AVATAR_CLICKED));
    }

    private void showAvatarNoticeDialog() {
        // Once the notice has been seen, this goes straight to the chooser. Otherwise the notice
        // is shown, and on dismiss the chooser is tried again, which re-checks the same
        // preference.
        if (PrefUtils.getBooleanValue(getContext(), "pref_avatar_notice_shown")) {
            showPhotoDialog();
            return;
        }

        AvatarNoticeDialogFragment f = AvatarNoticeDialogFragment.newInstance(getUser().getGender());
        f.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss(BaseDialogFragment fragment) {
                showPhotoDialog();
            }
        });

        f.show(getChildFragmentManager(), AvatarNoticeDialogFragment.TAG);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                // Any exception from dismiss is ignored so onStop always completes.
                mProgressDialog.dismiss();
            } catch (Exception ignored) {
                // Ignore
            }
        }
    }

    protected User getUser() {
        // The host must be AuthActivity; any other host makes this cast fail.
        return ((AuthActivity) getLifecycleActivity()).getTempUser();
    }

    private void save() {
        // Only the nickname goes into the values here, and the profile update is sent even when
        // nothing was assigned.
        ProfileBody.Values values = new ProfileBody.Values();

        if (isNicknameAssigned()) {
            User user = getUser();
            String nick = getNickname();
            values.setNickName(nick);
            user.setNickName(nick);
        }

        ((AuthActivity) getLifecycleActivity()).updateProfile(values);

        // Checked after the update call, with the same rule as the button label, to report done or
        // later.
        if(isCanBeFinished()) {
            getAnalyticsEventSender().avatarFormPublished();
            Grafana.getInstance().addEvent(new RequestContextEvent(gs.kama.myfriends.app.analytics.grafana.EventType.REGISTRATION_INFORMATION_SET_AVATAR_DONE_CLICKED));
        }
        else {
            getAnalyticsEventSender().avatarFormLaterClick();
            Grafana.getInstance().addEvent(new RequestContextEvent(gs.kama.myfriends.app.analytics.grafana.EventType.REGISTRATION_INFORMATION_SET_AVATAR_LATER_CLICKED));
        }
    }

    private void setToolbarVisibility(int visibility) {
        FragmentActivity fragmentActivity = getLifecycleActivity();
        // Acts only when the host is a BaseToolbarActivity with a non-null toolbar.
        if (fragmentActivity instanceof BaseToolbarActivity) {
            Toolbar toolbar = ((BaseToolbarActivity) fragmentActivity).getToolbar();
            if (toolbar != null) {
                toolbar.setVisibility(visibility);
            }
        }
    }

    public void updateValidatorMessage(ErrorField field, String message) {
        // Only nickname errors are shown, and only while both the view and the activity exist.
        if (getView() == null || getLifecycleActivity() == null || field != ErrorField.NICKNAME) {
            return;
        }
        DialogUtils.showMessage(getLifecycleActivity(), message);
    }

    @Override
    public void onEventMainThread(ProfileEvent.NicknameUpdatedEvent event) {
        if (mNicknameView == null) {
            return;
        }
        String nickname = event.getNickname();
        // Empty text resets to the default. A bare name gets the prefix, so "bob" shows "@bob". A
        // value that already has the prefix is shown as is, and the nickname button is hidden.
        if (TextUtils.isEmpty(nickname)) {
            mNicknameView.setText(NICKNAME_PREFIX + mDefaultNickname);
        } else if (!nickname.startsWith(NICKNAME_PREFIX)) {
            mNicknameView.setText(NICKNAME_PREFIX + nickname);
        } else {
            mNicknameView.setText(nickname);
            mNicknameButton.setVisibility(View.GONE);
        }
        updateSaveButton();
    }

    // request codes of the avatar picker results
    private boolean isAvatarResult(int requestCode) {
        return requestCode == 4144 ||
                requestCode == 4128;
    }

    public enum ErrorField {
        NICKNAME;

        @Nullable
        public static ErrorField create(String name) {
            try {
                // Upper-cases with Locale.US and trims, so " nickname " maps to NICKNAME. An
                // unknown name returns null, and so does a null name, whose call throws inside the
                // try.
                return ErrorField.valueOf(name.toUpperCase(Locale.US).trim());
            } catch (Exception e) {
                return null;
            }
        }
    }
}
