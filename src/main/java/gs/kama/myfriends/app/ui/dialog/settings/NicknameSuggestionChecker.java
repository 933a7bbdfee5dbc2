/*
 * Debounces nickname availability checks and passes only the reply for the latest nickname to one
 * listener. setNickname records the newest text and restarts a one-second timer on a Handler. When
 * the timer fires, a request is sent carrying a listener that remembers which nickname it asked
 * about. isValidRequest lets a reply through only while a request is pending and its nickname
 * still matches the current one. cancel clears that state, so any reply that arrives later is
 * dropped. An analytics event marks the first check per instance, and one more is sent for each
 * reply delivered.
 */
package gs.kama.myfriends.app.ui.dialog.settings;

import android.os.Handler;
import android.text.TextUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.api.model.NicknameStatus;
import gs.kama.myfriends.app.api.network.request.user.UserNicknameCheckRequest;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.util.L;

import java.util.concurrent.TimeUnit;

public class NicknameSuggestionChecker {

    /**
     * 1000 ms of quiet after the last edit before a request is sent.
     */
    private static final long REQUEST_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(1);

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the delayed check
     * runs on that same thread.
     */
    private final Handler mHandler = new Handler();
    private final SpiceManagerHelper mSpiceManagerHelper;
    private final RequestListener<NicknameStatus> mRequestListener;
    private String mNickname;
    /**
     * True from the moment a request is sent until a matching reply is accepted or cancel is
     * called.
     */
    private boolean mPending;
    /**
     * Ensures the "nickname entered" analytics event is sent at most once per checker instance.
     */
    private boolean mGrafanaEventSent;

    public NicknameSuggestionChecker(SpiceManagerHelper spiceManagerHelper, RequestListener<NicknameStatus> requestListener) {
        mSpiceManagerHelper = spiceManagerHelper;
        mRequestListener = requestListener;
    }

    public void setNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            L.d("Nickname cannot be empty.");
            return;
        }
        mNickname = nickname;

        // Removing then re-posting restarts the delay. Typing "a", "ab" and "abc" less than a
        // second apart sends a single request for "abc", one second after the last key.
        mHandler.removeCallbacks(mCheckNicknameRunnable);
        mHandler.postDelayed(mCheckNicknameRunnable, REQUEST_DELAY_MILLIS);
    }

    public void cancel() {
        mHandler.removeCallbacks(mCheckNicknameRunnable);
        mNickname = null;
        mPending = false;
    }

    private final Runnable mCheckNicknameRunnable = new Runnable() {

        @Override
        public void run() {
            checkNickname();
        }
    };

    private void checkNickname() {
        mPending = true;
        if (!mGrafanaEventSent) {
            mGrafanaEventSent = true;
            Grafana.getInstance().addEvent(new RequestContextEvent(EventType.REGISTRATION_INFORMATION_NICKNAME_ENTERED));
        }
        // The listener captures the nickname at send time so its reply can later be compared with
        // the current mNickname.
        mSpiceManagerHelper.executeRequest(new UserNicknameCheckRequest(mNickname), new NicknameRequestListener(mNickname));
    }

    private void onNicknameStatusReceived(String nickname, NicknameStatus data) {
        if (!isValidRequest(nickname)) {
            return;
        }
        // Stamps the requested nickname onto the status, which the dialog then stores as its
        // approved value.
        data.setNickname(nickname);
        mRequestListener.onRequestSuccess(data);
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.REGISTRATION_INFORMATION_NICKNAME_VALIDATION_SUCCEED));
    }

    private void onNicknameStatusFailed(String nickname, SpiceException error) {
        if (!isValidRequest(nickname)) {
            return;
        }
        mRequestListener.onRequestFailure(error);
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.REGISTRATION_INFORMATION_NICKNAME_VALIDATION_FAILED));
    }

    private boolean isValidRequest(String nickname) {
        // Cancel nulls mNickname, so replies after a cancel stop here.
        if (TextUtils.isEmpty(mNickname)) {
            L.d("No pending nickname found.");
            return false;
        }
        if (!mPending) {
            L.d("No pending nickname was requested.");
            return false;
        }
        // A reply for an older text is ignored. Example: the "ab" reply arrives after the user
        // typed "abc", so mNickname is "abc" and "ab" is rejected.
        if (!mNickname.equals(nickname)) {
            L.d("Ignore update nickname status, current nickname is deprecated: " + nickname);
            return false;
        }
        // Clearing pending means only the first matching reply for a request is delivered.
        mPending = false;
        return true;
    }

    private class NicknameRequestListener implements RequestListener<NicknameStatus> {
        /**
         * Snapshot of the nickname this request was sent for; it is separate from the outer field
         * of the same name.
         */
        private final String mNickname;

        private NicknameRequestListener(String nickname) {
            mNickname = nickname;
        }

        @Override
        public void onRequestSuccess(NicknameStatus data) {
            onNicknameStatusReceived(mNickname, data);
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            onNicknameStatusFailed(mNickname, error);
        }
    }

}
