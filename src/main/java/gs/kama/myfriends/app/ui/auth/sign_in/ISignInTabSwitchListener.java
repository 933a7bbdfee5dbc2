/*
 * Callback that reports the index of the sign-in tab that was selected.
 */
package gs.kama.myfriends.app.ui.auth.sign_in;

public interface ISignInTabSwitchListener
{
    void onTabSwitch(int position);
}
