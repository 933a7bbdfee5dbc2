/*
 * Hosts the sign-up form: it inflates the data-bound layout, creates a SignUpViewModel tied to
 * itself and answers that model's ISignUpView callbacks. Typing in the login or password field
 * toggles the register button. The rules text is built from localized HTML whose tags can open the
 * terms or privacy dialogs. The call-permission result comes back here and either resumes
 * registration through the view model or shows a rationale. At the end it hides the keyboard and
 * sends the AuthActivity host either to profile completion or to the final registration step.
 */
package gs.kama.myfriends.app.ui.auth.sign_up;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.databinding.FragmentSignUpBinding;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.auth.AuthActivity;
import gs.kama.myfriends.app.ui.auth.AuthFragment;
import gs.kama.myfriends.app.ui.dialog.auth.TosWebDialogFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.tosclickspan.TosTagHandler;
import gs.kama.myfriends.app.util.FileLinks;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.Permission;
import gs.kama.myfriends.app.util.PermissionUtil;

public class SignUpFragment extends AuthFragment implements ISignUpView {
    private FragmentSignUpBinding mBinding;
    private SignUpViewModel mViewModel;
    /**
     * Logs the click, then opens the terms-of-use page in a dialog; it is handed to TosTagHandler
     * together with the privacy listener.
     */
    private ProtectedClickListener mTosClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View v) {
            GoogleAnalyticsEventSender.getInstance().termsPopupTosLinkClick();
            // The child fragment manager ties the dialog to this fragment; the privacy dialog
            // below is shown under the same tag.
            TosWebDialogFragment.newInstance(FileLinks.getFileUrl(FileLinks.WebFile.TERMS_OF_USE))
                    .show(getChildFragmentManager(), TosWebDialogFragment.TAG);
        }

        @Override
        public String getGrafanaControlId() {
            return "open_terms_of_use";
        }
    };
    /**
     * Same as the terms listener but for the privacy policy page, with its own analytics event and
     * control id.
     */
    private ProtectedClickListener mPrivacyClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View v) {
            GoogleAnalyticsEventSender.getInstance().termsPopupPrivacyLinkClick();
            TosWebDialogFragment.newInstance(FileLinks.getFileUrl(FileLinks.WebFile.PRIVACY_POLICY))
                    .show(getChildFragmentManager(), TosWebDialogFragment.TAG);
        }

        @Override
        public String getGrafanaControlId() {
            return "open_privacy_policy";
        }
    };

    /**
     * One watcher instance serves both the login and password fields, so it checks both view model
     * values rather than the Editable it receives.
     */
    private TextWatcher mLoginPasswordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is disabled only when both fields are empty: login "a" with an empty
            // password already enables it.
            if (TextUtils.isEmpty(mViewModel.getLogin().get()) && TextUtils.isEmpty(mViewModel.getPassword().get()))
                mBinding.content.buttonRegister.setEnabled(false);
            else mBinding.content.buttonRegister.setEnabled(true);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalyticsEventSender.getInstance().sendScreenView("Register Screen");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_sign_up, container, false);
        // A new view model is made for each created view, so its attempt counter and validator
        // choice start fresh whenever the view is rebuilt. It must exist before the watchers are
        // attached, because they read its fields.
        mViewModel = new SignUpViewModel(this);
        mBinding.setViewModel(mViewModel);
        mBinding.content.loginText.addTextChangedListener(mLoginPasswordTextWatcher);
        mBinding.content.password.addTextChangedListener(mLoginPasswordTextWatcher);

        // LinkMovementMethod is what routes taps to clickable spans; without it the text would
        // ignore them.
        mBinding.tosText.setMovementMethod(LinkMovementMethod.getInstance());
        // The localized rules string is parsed as HTML, and the tag handler is given both
        // listeners for the tags Html does not handle itself.
        Spanned result = Html.fromHtml(Localization.getString("$registrationForm.confirmTheRules"), null,
                new TosTagHandler(mTosClickListener, mPrivacyClickListener));
        mBinding.tosText.setText(result);
        // A transparent highlight keeps a tapped link from showing a coloured background.
        mBinding.tosText.setHighlightColor(Color.TRANSPARENT);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.content.loginText.requestFocus();
        // Hands the country chooser's current selection to the view model as if the user had
        // picked it.
        mViewModel.onCountrySelected(mBinding.content.loginCountryChooser.getSelected());
        applySocialFragment();
        setMoreSocialButtonControlId("open_other_ways_registration");
        Grafana.sendScreenStatistic("registration");
    }

    @Override
    public void onDestroyView() {
        // The reference is cleared before super, so later async callbacks, such as the metadata
        // listener, find no view and stop.
        mViewModel.onViewDestroy();
        super.onDestroyView();
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtils.hide(mBinding.content.loginText);
        KeyboardUtils.hide(mBinding.content.password);
        KeyboardUtils.hide(mBinding.content.passwordConfirm);
    }

    /**
     * Assumes the host activity is an AuthActivity; any other host would fail the cast.
     */
    @Override
    public void routeSignIn() {
        ((AuthActivity) getLifecycleActivity()).toAuthorization();
    }

    /**
     * Serves as the host the view model uses for its metadata progress dialog.
     */
    @Override
    public FragmentActivity provideContextForDialog() {
        return getLifecycleActivity();
    }

    /**
     * Only the calls request code is handled. A grant resumes the paused registration through
     * doRegistrationFlow. A denial only shows a rationale, and the next tap registers anyway,
     * because the view model asks for permission only on its first phone attempt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Permission.REQUEST_CODE_CALLS) {
            if (PermissionUtil.isCallPermissionGranted(getContext())) {
                mViewModel.doRegistrationFlow();
            } else {
                PermissionUtil.showRationaleDialogIfNeeded(getLifecycleActivity(), Permission.CALLS,
                        "$permission.rationale.calls.register", StatHandler.StatContext.UPDATE_PROFILE);
            }
        }
    }

    @Override
    public boolean isCallPermissionGranted() {
        return PermissionUtil.isCallPermissionGranted(getContext());
    }

    /**
     * The outcome is handled in onRequestPermissionsResult, which acts only on
     * Permission.REQUEST_CODE_CALLS.
     */
    @Override
    public void requestCallPermission() {
        PermissionUtil.requestCalls(this);
    }

    /**
     * Hides the keyboard first, then sends users with an empty profile to profile editing and
     * everyone else to the activity's final registration step.
     */
    @Override
    public void completeRegistration() {
        AuthActivity activity = (AuthActivity) getLifecycleActivity();
        hideKeyboard();

        if (activity.isProfileEmpty()) {
            activity.toUpdateProfile();
        } else {
            activity.completeRegistration();
        }
    }
}
