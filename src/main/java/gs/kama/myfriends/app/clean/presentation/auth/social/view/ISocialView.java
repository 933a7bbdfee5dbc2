/*
 * The contract a presenter uses to drive the social-login screen: it lists the networks to offer,
 * shows progress, errors, messages and permission or recovery prompts, and hands over the user
 * once registration or login ends.
 */
package gs.kama.myfriends.app.clean.presentation.auth.social.view;

import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;

import java.util.Set;

public interface ISocialView {

    void showSocialButtons(Set<SocialNetworkType> networkTypeList);

    void showException(Throwable error);

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void showRequestPermissions(String permission);

    void showRequestAccountRecovery();

    void showWelocmeMessage(String message);

    void showEmptyProfile(User user);

    boolean isViewAdded();

    void showSaveRegistartion(User registration);
}
