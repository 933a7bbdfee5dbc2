/*
 * Contract for the presenter of the social-login screen. It binds a view, handles network button
 * clicks and permission results, refreshes the button set, and releases social resources on logout
 * or stop.
 */
package gs.kama.myfriends.app.clean.presentation.auth.social.presenter;

import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.clean.presentation.auth.social.view.ISocialView;

public interface ISocialPresenter {
    void init(ISocialView view, SocialNetworkType forceNetworkType, boolean buttonsDisabled);
    void socialNetworkClick(SocialNetworkType type, boolean tagEvent, boolean isBigButton);
    void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void update();
    void moreSocialNetworksClick();
    void logout();
    void stop();
}
