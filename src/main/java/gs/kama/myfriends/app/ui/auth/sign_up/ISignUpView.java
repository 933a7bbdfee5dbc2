/*
 * Callbacks the sign-up view model uses for sign-in routing, dialog hosting, call permission and
 * finishing registration.
 */
package gs.kama.myfriends.app.ui.auth.sign_up;

import androidx.fragment.app.FragmentActivity;

import gs.kama.myfriends.app.ui.auth.IAuthView;

public interface ISignUpView extends IAuthView {
    void routeSignIn();

    FragmentActivity provideContextForDialog();

    boolean isCallPermissionGranted();

    void requestCallPermission();

    void completeRegistration();
}
