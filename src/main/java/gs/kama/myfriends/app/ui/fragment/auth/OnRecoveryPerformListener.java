/*
 * Callbacks that receive a login for recovery and report a dismissed DialogFragment.
 */
package gs.kama.myfriends.app.ui.fragment.auth;

import androidx.fragment.app.DialogFragment;

public interface OnRecoveryPerformListener {
    void onRecoveryPerform(String login);
    void onDismiss(DialogFragment fragment);
}
