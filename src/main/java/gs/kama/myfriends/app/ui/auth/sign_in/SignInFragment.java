/*
 * Login screen that binds a SignInViewModel to the fragment_sign_in layout and acts as both its
 * view and its tab-switch listener. onCreateView creates the view model with this fragment.
 * onViewCreated then gives it the chooser's current country, localizes the two tab labels and
 * applies the social fragment. onDestroyView detaches the listener and notifies the view model,
 * and a recreated view gets a new view model. Sign-up routes through AuthActivity, and recovery
 * through PasswordRecoveryActivity.
 */
package gs.kama.myfriends.app.ui.auth.sign_in;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.databinding.FragmentSignInBinding;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.auth.AuthActivity;
import gs.kama.myfriends.app.ui.auth.AuthFragment;
import gs.kama.myfriends.app.ui.auth.PasswordRecoveryActivity;
import gs.kama.myfriends.app.ui.dialog.auth.PasswordRecoveryByLoginDialogFragment;
import gs.kama.myfriends.app.util.KeyboardUtils;

@SuppressWarnings("FieldCanBeLocal")
public class SignInFragment extends AuthFragment implements ISignInView, ISignInTabSwitchListener
{
    /**
     * Tab indices as passed to tabLayout.getTabAt and onTabSwitch: phone is 0, email is 1.
     */
    public final static int TAB_PHONE = 0;
    public final static int TAB_EMAIL = 1;

    /**
     * Both fields are set only in onCreateView, so methods that use them need the view to exist.
     */
    private SignInViewModel mViewModel;
    private FragmentSignInBinding mBinding;

    public SignInFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        GoogleAnalyticsEventSender.getInstance().sendScreenView("Login Screen");
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState)
    {
        mBinding = DataBindingUtil
                .inflate(inflater, R.layout.fragment_sign_in, container, false);

        mViewModel = new SignInViewModel(this);
        mViewModel.setTabSwitchListener(this);
        mBinding.setViewModel(mViewModel);
        return mBinding.getRoot();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mBinding.content.loginText.requestFocus();
        // The view model is given the country the chooser shows at start-up.
        mViewModel.onCountrySelected(mBinding.content.loginCountryChooser.getSelected());
        // Labels come from Localization and follow the TAB_PHONE, TAB_EMAIL order.
        mBinding.content.tabLayout.getTabAt(0)
                .setText(Localization.getString("$registrationForm.segmentedControl.phone"));
        mBinding.content.tabLayout.getTabAt(1)
                .setText(Localization.getString("$registrationForm.segmentedControl.email"));
        applySocialFragment();
    }

    @Override public void onDestroyView()
    {
        // The listener is cleared before onViewDestroy, so the view model stops calling back into
        // this fragment.
        mViewModel.setTabSwitchListener(null);
        mViewModel.onViewDestroy();
        super.onDestroyView();
    }

    @Override public void hideKeyboard()
    {
        // Both input fields are passed, so the keyboard is hidden whichever field was in use.
        KeyboardUtils.hide(mBinding.content.loginText);
        KeyboardUtils.hide(mBinding.content.passwordText);
    }

    //=============================================================================================
    // Public methods
    //=============================================================================================

    @Override public void setSavedLogin(String login, boolean isEmail)
    {
        // Selecting tab 1 (TAB_EMAIL) happens before the text is set. With isEmail false the
        // current tab is left as it is. The cursor then moves to the end: a 9-character login
        // gives selection 9. login must be non-null.
        if ( isEmail )
        {
            mBinding.content.tabLayout.getTabAt(1)
                    .select();
        }
        mBinding.content.loginText.setText(login);
        mBinding.content.loginText.setSelection(login.length());
    }

    //=============================================================================================
    // Routing
    //=============================================================================================

    @Override public void routeSignUp()
    {
        // The lifecycle activity must be an AuthActivity, or the cast throws.
        getAnalyticsEventSender().loginFormRegistrationClick();
        ((AuthActivity) getLifecycleActivity()).toRegistration();
    }

    @Override public void routePasswordRecovery(String newValue)
    {
        // The login from the view model is handed to PasswordRecoveryActivity; the third argument
        // is always false here.
        PasswordRecoveryActivity.startActivity(getLifecycleActivity(), newValue, false);
    }

    //=============================================================================================
    // Dialogs
    //=============================================================================================

    @Override public void showRecoveryPasswordDialog(PasswordRecoveryByLoginDialogFragment dialog)
    {
        // The child fragment manager ties the dialog to this fragment rather than to the activity.
        dialog.show(getChildFragmentManager(), PasswordRecoveryByLoginDialogFragment.TAG);
    }

    @Override public void performRecoveryDialogDismiss()
    {
        // Skipped when the fragment has no activity. Otherwise the soft keyboard is kept hidden
        // after the dialog closes.
        if ( getLifecycleActivity() != null )
        {
            getLifecycleActivity().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override public FragmentActivity provideContextForDialog()
    {
        return getLifecycleActivity();
    }

    @Override public void onTabSwitch(int index)
    {
        // Example: index 1 gives "open_other_ways_login_email". Any index other than 0 or 1 leaves
        // controlId null, and the button's current id is kept.
        String controlId = null;
        switch ( index )
        {
            case TAB_PHONE:
                controlId = "open_other_ways_login_phone";
                break;
            case TAB_EMAIL:
                controlId = "open_other_ways_login_email";
                break;
        }

        if ( controlId != null )
        {
            setMoreSocialButtonControlId(controlId);
        }
    }
}
