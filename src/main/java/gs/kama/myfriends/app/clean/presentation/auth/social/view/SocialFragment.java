/*
 * Shows the social-network login buttons and forwards every click to an injected ISocialPresenter,
 * which calls back through the ISocialView methods to show buttons, progress, errors and
 * navigation. onCreate injects the presenter and reads the arguments. onViewCreated binds the
 * layout and builds the bottom-sheet dialog, and only then inits the presenter, so the views exist
 * before the presenter gets this view. Clicks from the button list, the big login button, the
 * "other" button and the bottom sheet all end in onSocialNetworkClick or moreSocialNetworksClick.
 * onDestroy stops and drops the presenter and releases its injection component, and every later
 * presenter call checks for null first.
 */
package gs.kama.myfriends.app.clean.presentation.auth.social.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.presentation.auth.social.presenter.ISocialPresenter;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.activity.settings.AccountRecoveryActivity;
import gs.kama.myfriends.app.ui.auth.AuthActivity;
import gs.kama.myfriends.app.ui.auth.router.AuthRouteUtils;
import gs.kama.myfriends.app.ui.dialog.SocialLoginBottomSheetDialog;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;
import gs.kama.myfriends.app.ui.view.SocialButtonsList;
import gs.kama.myfriends.app.ui.view.locale.Button;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.PermissionUtil;
import gs.kama.myfriends.app.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class SocialFragment extends BaseFragment implements SocialLoginBottomSheetDialog.OnSocialNetworkItemClick, ISocialView {
    public static final String TAG = "SocialFragment";

    /**
     * Filled by the injection component in onCreate, and set back to null in onDestroy.
     */
    @Inject
    ISocialPresenter mSocialPresenter;

    private static final int REQUEST_CODE_ACCOUNT_RECOVERY = 1000;
    /**
     * Holds the ordinal of the forced network, or -1 when none was given.
     */
    private static final String ARG_FORCE_ENABLE_SOCIAL = "ARG_FORCE_ENABLE_SOCIAL";
    private static final String ARG_BUTTONS_DISABLED = "ARG_BUTTONS_DISABLED";
    private static final String ARG_ONE_BUTTON = "ARG_ONE_BUTTON";
    private static final String SERVICE_NAME_JSON_NODE = "{serviceName}";
    /**
     * Passed to RunnableProtectedClickListener as its delay, 3 * 1000 = 3000.
     */
    private static final int PROTECT_CLICK_DELAY = 3 * 1000;

    private SocialButtonsList mSocialButtons;
    private Button mSocialLoginButton;
    private DialogFragment mProgressDialog;
    private SocialLoginBottomSheetDialog mSocialLoginBottomMenu;
    /**
     * Read by the "other" button's listener on each click, so a value set after the view is built
     * still takes effect; it is empty until the setter is called.
     */
    private String mMoreSocialButtonControlId = "";

    private boolean mButtonsDisabled;
    private boolean mOneButton;

    private RunnableProtectedClickListener mProtectedClickListener;

    /**
     * With no arguments, onCreate leaves both flags false and initPresenter passes a null forced
     * network.
     */
    public static SocialFragment newInstance() {
        return new SocialFragment();
    }

    public static SocialFragment newInstance(boolean oneButton) {
        SocialFragment fragment = new SocialFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ONE_BUTTON, oneButton);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null network is stored as -1, which initPresenter turns back into null.
     */
    public static SocialFragment newInstance(SocialNetworkType socialNetworkType, boolean socialDisabled) {
        SocialFragment fragment = new SocialFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FORCE_ENABLE_SOCIAL, socialNetworkType != null ? socialNetworkType.ordinal() : -1);
        args.putBoolean(ARG_BUTTONS_DISABLED, socialDisabled);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the arguments are read, so mSocialPresenter is set before any view
        // callback can use it.
        DiManager.getSocialFragmentComponent().inject(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mButtonsDisabled = arguments.getBoolean(ARG_BUTTONS_DISABLED, false);
            mOneButton = arguments.getBoolean(ARG_ONE_BUTTON, false);
        }

        mProtectedClickListener = new RunnableProtectedClickListener(PROTECT_CLICK_DELAY);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With buttons disabled no layout is inflated, and onViewCreated returns at once without
        // touching any view field.
        if (mButtonsDisabled) {
            return null;
        } else {
            return inflater.inflate(R.layout.fragment_social, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mButtonsDisabled) {
            return;
        }
        mSocialButtons = (SocialButtonsList) view.findViewById(R.id.social_button_list);
        mSocialLoginButton = (Button) view.findViewById(R.id.social_login_button);
        Button otherButton = (Button) view.findViewById(R.id.button_other);

        otherButton.setOnClickListener(new ProtectedClickListener() {
            @Override
            public void onClickPerformed(View v) {
                moreSocialNetworksClick();
            }

            @Override
            public String getGrafanaControlId() {
                return mMoreSocialButtonControlId;
            }
        });

        if (mOneButton) {
            // One-button mode hides the row of network buttons and shows only the "other" button,
            // which opens the bottom sheet.
            view.findViewById(R.id.layout_social_buttons).setVisibility(View.GONE);
            otherButton.setVisibility(View.VISIBLE);
        }

        mSocialLoginBottomMenu = SocialLoginBottomSheetDialog.getInstance();
        mSocialLoginBottomMenu.setListener(this);

        initPresenter();
    }

    private void initPresenter() {
        Bundle arguments = getArguments();
        SocialNetworkType forcedNetworkType = null;
        if (arguments != null) {
            int ordinal = arguments.getInt(ARG_FORCE_ENABLE_SOCIAL, -1);
            // Maps the stored ordinal back to the enum; for example a stored 2 gives
            // SocialNetworkType.values()[2], and -1 gives null.
            forcedNetworkType = ordinal != -1 ? SocialNetworkType.values()[ordinal] : null;
        }
        if (mSocialPresenter != null) {
            mSocialPresenter.init(this, forcedNetworkType, mButtonsDisabled);
        }
    }

    @Override
    public void onDestroy() {
        if (mSocialPresenter != null) {
            mSocialPresenter.stop();
        }
        // The progress dialog is dismissed here, so a dialog still open when the fragment dies
        // does not outlive it.
        hideProgress();
        // After this, the null checks make late clicks, permission results and update calls do
        // nothing.
        mSocialPresenter = null;
        DiManager.releaseSocialComponent();
        super.onDestroy();
    }

    /**
     * Built with the fragment, so it is ready before showSocialButtons attaches it to the button
     * list.
     */
    private final SocialButtonsList.OnButtonClickListener mSocialClickListener = new SocialButtonsList.OnButtonClickListener() {
        @Override
        public void onButtonCreated(List<SocialNetworkType> networkTypeList) {
            // Skipped once the fragment is detached from its activity.
            if (getLifecycleActivity() == null) {
                return;
            }
            mSocialLoginBottomMenu.setSocialNetworks(networkTypeList);
        }

        @Override
        public void onButtonClick(final SocialNetworkType socialNetworkType, final boolean bigButton) {
            // Runs the click through the protected listener built in onCreate with the 3000 delay;
            // a null network type stands for the "more" entry and opens the bottom sheet.
            mProtectedClickListener.performClick(new Runnable() {
                @Override
                public void run() {
                    if (socialNetworkType != null) {
                        onSocialNetworkClick(socialNetworkType, true, bigButton);
                    } else {
                        moreSocialNetworksClick();
                    }
                }
            });
        }
    };

    @Override
    public void onSocialNetworkItemClick(SocialNetworkType socialNetworkType, boolean bigButton) {
        // Clicks in the bottom sheet count as user clicks but do not go through the protected
        // click listener.
        onSocialNetworkClick(socialNetworkType, true, bigButton);
    }

    @Override
    public void showSocialButtons(Set<SocialNetworkType> networkTypeList) {
        // Convert types to list and put the most relevant on first place
        List<SocialNetworkType> networkList = new ArrayList<>();
        // The last network the user chose moves to the front. For example, if the set gives [A, B,
        // C] and the saved last network is C, the list becomes [C, A, B], and C fills the big
        // login button.
        networkList.addAll(networkTypeList);

        SocialNetworkType lastSocialNetworkType = getLastSocialNetworkType(getContext());
        if (lastSocialNetworkType != null && networkList.contains(lastSocialNetworkType)) {
            networkList.remove(lastSocialNetworkType);
            networkList.add(0, lastSocialNetworkType);
        }

        mSocialButtons.setButtonsList(getLifecycleActivity(), networkList);
        mSocialButtons.setOnButtonClickListener(mSocialClickListener);

        // An empty set hides the big login button; otherwise the button shows the first network of
        // the reordered list.
        SocialNetworkType firstSocialNetworkType = networkList.isEmpty() ? null : networkList.get(0);
        if (firstSocialNetworkType == null) {
            mSocialLoginButton.setVisibility(View.GONE);
        } else {
            String networkNameStringName = Localization.getString(firstSocialNetworkType.getNetworkName());
            // When the network name has no localized text, a generic sign-in label is used;
            // otherwise "{serviceName}" in the "enter with" template is replaced by that name.
            String loginButtonText = TextUtils.isEmpty(networkNameStringName) ?
                    Localization.getString("$loginForm.signInLink") :
                    Localization.getString("$layoutAuth.buttonEnterWith").replace(SERVICE_NAME_JSON_NODE, networkNameStringName);

            mSocialLoginButton.setText(loginButtonText);
            mSocialLoginButton.setOnClickListener(new SocialClickListener(firstSocialNetworkType));
            mSocialLoginButton.setBackgroundResource(firstSocialNetworkType.getBackgroundResId());
            mSocialLoginButton.setVisibility(View.VISIBLE);
        }

        // The bottom sheet gets the set as passed in, not the reordered list.
        mSocialLoginBottomMenu.setSocialNetworks(networkTypeList);
    }

    @Override
    public void showException(Throwable error) {
        DialogUtils.showError(getLifecycleActivity(), error);
    }

    @Override
    public void showProgress() {
        mProgressDialog = DialogUtils.showProgress(getLifecycleActivity());
    }

    @Override
    public void hideProgress() {
        if (mProgressDialog != null) {
            // Dismisses while allowing state loss, so this also works when called from onDestroy
            // after the state is saved; clearing the field makes a second call do nothing.
            mProgressDialog.dismissAllowingStateLoss();
            mProgressDialog = null;
        }
    }

    @Override
    public void showMessage(String message) {
        DialogUtils.showMessage(getLifecycleActivity(), message);
    }

    @Override
    public void showRequestPermissions(String permission) {
        // Only GET_ACCOUNTS leads to a request, and other permissions are ignored; a null
        // permission throws here.
        if (permission.equals(android.Manifest.permission.GET_ACCOUNTS)) {
            PermissionUtil.requestAccounts(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (mSocialPresenter != null) {
            // The presenter gets the raw result, so it must match its own request codes against
            // it.
            mSocialPresenter.requestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void showRequestAccountRecovery() {
        Intent intent = new Intent(getLifecycleActivity(), AccountRecoveryActivity.class);
        // The activity starts the recovery screen, so the result goes to the activity with code
        // 1000, not to this fragment.
        getLifecycleActivity().startActivityForResult(intent, REQUEST_CODE_ACCOUNT_RECOVERY);
    }

    @Override
    public void showWelocmeMessage(String password) {
        PrefUtils.setWelcomeMessage(App.getAppContext());
    }

    @Override
    public void showEmptyProfile(User registration) {
        // Inside AuthActivity the user is handed over and the profile-update step opens; in any
        // other activity the account is only saved, and a detached fragment does nothing.
        if (getLifecycleActivity() instanceof AuthActivity) {
            AuthActivity activity = (AuthActivity) getLifecycleActivity();
            activity.setUser(registration);
            activity.toUpdateProfile();
        } else if (getLifecycleActivity() != null) {
            AccountUtils.addOrUpdateAccount(getLifecycleActivity(), registration);
        }
    }

    @Override
    public void showSaveRegistartion(User registration) {
        // A null registration is ignored; otherwise the account is saved before the app moves to
        // the main screen as a new user.
        if (registration == null) {
            return;
        }

        AccountUtils.addOrUpdateSocialAccount(getLifecycleActivity(), registration);
        AuthRouteUtils.toMainActivityAsNewUser(getLifecycleActivity());
    }

    @Override
    public boolean isViewAdded() {
        // Lets the presenter check whether the fragment is still attached before it calls back
        // into the view.
        return isAdded();
    }

    public void requestProfileInfo(SocialNetworkType vk) {
        // Passes userClick false, so the presenter can tell this request apart from one the user
        // tapped.
        onSocialNetworkClick(vk, false, false);
    }

    public void setMoreSocialButtonControlId(String moreSocialButtonControlId) {
        mMoreSocialButtonControlId = moreSocialButtonControlId;
    }

    public void update() {
        if (mSocialPresenter != null) {
            mSocialPresenter.update();
        }
    }

    /**
     * Sends the big login button's click through mSocialClickListener with bigButton true, so it
     * gets the same protection against repeated clicks as the list buttons.
     */
    private class SocialClickListener implements View.OnClickListener {
        private final SocialNetworkType mSocialNetworkType;

        public SocialClickListener(SocialNetworkType socialNetworkType) {
            mSocialNetworkType = socialNetworkType;
        }

        @Override
        public void onClick(View v) {
            if (mSocialNetworkType == null) {
                return;
            }

            mSocialClickListener.onButtonClick(mSocialNetworkType, true);
        }
    }


    private void onSocialNetworkClick(SocialNetworkType socialNetworkType, boolean userClick, boolean bigButton) {
        if (mSocialPresenter != null) {
            mSocialPresenter.socialNetworkClick(socialNetworkType, userClick, bigButton);
        }
    }

    private void moreSocialNetworksClick() {
        // The sheet opens before the presenter hears of the click.
        showBottomSheet();
        if (mSocialPresenter != null) {
            mSocialPresenter.moreSocialNetworksClick();
        }
    }

    private void showBottomSheet() {
        // A detached fragment has no manager here, so nothing opens.
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {
            Fragment prev = fragmentManager.findFragmentByTag(SocialLoginBottomSheetDialog.TAG);
            if (prev != null) {
                // A sheet already under the tag is removed and the same dialog is added again in
                // one transaction, so there is never more than one sheet with this tag.
                fragmentManager.
                        beginTransaction().
                        remove(prev).
                        add(mSocialLoginBottomMenu, SocialLoginBottomSheetDialog.TAG).
                        commit();
            } else {
                mSocialLoginBottomMenu.show(getFragmentManager(), SocialLoginBottomSheetDialog.TAG);
            }
        }
    }

    private SocialNetworkType getLastSocialNetworkType(Context context) {
        // No saved value gives null, so showSocialButtons keeps the set's order.
        String lastSocialNetwork = PrefUtils.getLastSocialNetwork(context);
        if (lastSocialNetwork == null) {
            return null;
        }
        return SocialNetworkType.create(lastSocialNetwork);
    }
}
