/*
 * Contract between SignInViewModel and its sign-in screen, on top of IAuthView. It covers filling
 * in a saved login, routing to sign-up or password recovery, and showing or closing the recovery
 * dialog.
 */
package gs.kama.myfriends.app.ui.auth.sign_in;

import androidx.fragment.app.FragmentActivity;

import gs.kama.myfriends.app.ui.auth.IAuthView;
import gs.kama.myfriends.app.ui.dialog.auth.PasswordRecoveryByLoginDialogFragment;

public interface ISignInView extends IAuthView
{

    void setSavedLogin(String login, boolean isEmail);

    void routeSignUp();

    void routePasswordRecovery(String login);

    void showRecoveryPasswordDialog(PasswordRecoveryByLoginDialogFragment dialog);

    void performRecoveryDialogDismiss();

    FragmentActivity provideContextForDialog();

}
