/*
 * Observer that hides a ChatBaseFragment's verification panel when a true value arrives. It reads
 * the fragment's mPanelVerification field directly.
 */
package gs.kama.myfriends.app.clean.presentation.chat.directchat.view;

import android.view.View;

import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.Observable;

class VerificationPanelSeenObserver extends SingleUpdateObserver<Boolean> {
    final ChatBaseFragment fragment;

    VerificationPanelSeenObserver(ChatBaseFragment chatBaseFragment) {
        this.fragment = chatBaseFragment;
    }

    @Override
    public void mfUpdate(Observable observable, Boolean value) {
        // Only true hides the panel; null and false leave it unchanged, and nothing here shows it
        // again.
        if (value != null && value) {
            this.fragment.mPanelVerification.setVisibility(View.GONE);
        }
    }
}
