package gs.kama.myfriends.app.ui.auth;

import com.octo.android.robospice.persistence.exception.SpiceException;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.clean.presentation.auth.social.view.SocialFragment;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.util.DialogUtils;

/**
 * Base of the sign-in and sign-up screens hosted by {@link AuthActivity}: it shows their messages
 * and errors, hands the signed-in user to the activity and holds the social sign-in buttons.
 */
public abstract class AuthFragment extends BaseFragment implements IAuthView {

    @Override
    public void showMessage(String message) {
        DialogUtils.showMessage(getLifecycleActivity(), message);
    }

    @Override
    public void showError(SpiceException error) {
        DialogUtils.showError(getLifecycleActivity(), error);
    }

    /**
     * Terms are accepted on the profile form, which has their check box; the activity leads there
     * once the login is confirmed.
     */
    @Override
    public void acceptTermsOfService() {
        routeNextPage();
    }

    @Override
    public void saveUser(User user) {
        getAuthActivity().setUser(user);
    }

    @Override
    public void routeNextPage() {
        hideKeyboard();
        getAuthActivity().redirectNextPage();
    }

    @Override
    public GoogleAnalyticsEventSender getAnalyticsEventSender() {
        return super.getAnalyticsEventSender();
    }

    @Override
    public SpiceManagerHelper getSpiceHelper() {
        return super.getSpiceHelper();
    }

    /** Puts the social sign-in buttons into the layout's social_container. */
    protected void applySocialFragment() {
        if (getChildFragmentManager().findFragmentById(R.id.social_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.social_container, SocialFragment.newInstance(true), SocialFragment.TAG)
                    .commitNow();
        }
    }

    protected void setMoreSocialButtonControlId(String controlId) {
        SocialFragment fragment = (SocialFragment) getChildFragmentManager().findFragmentById(R.id.social_container);
        if (fragment != null) {
            fragment.setMoreSocialButtonControlId(controlId);
        }
    }

    private AuthActivity getAuthActivity() {
        return (AuthActivity) getLifecycleActivity();
    }
}
