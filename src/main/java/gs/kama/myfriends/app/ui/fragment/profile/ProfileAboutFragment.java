/*
 * Shows the action buttons on a profile's about page (message, gift, follow/unfollow and
 * verification) and runs what they start. When the base class calls profileLoaded, the update
 * methods set each button's visibility and follow look from mProfileWrapper, the row is shown, and
 * a one-time tutorial prompt may be scheduled on the verify or subscribe button. All four buttons
 * share onClick, which passes through mProtectedActionListener and dispatches by view id to
 * statistics, a follow or unfollow request, opening a chat or the verification dialog.
 * mProfileWrapper is the shared state every update reads, and the buttons list is rebuilt by
 * getFabButtons and edited by updateVerifyButton.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import android.animation.LayoutTransition;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.TrackingHelper;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.request.chats.ChatRequest;
import gs.kama.myfriends.app.api.network.request.subscription.FollowRequest;
import gs.kama.myfriends.app.api.network.request.subscription.UnfollowRequest;
import gs.kama.myfriends.app.api.network.service.SubscriptionApiService;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.SnackbarEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.chats.ChatFragment;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class ProfileAboutFragment extends AbstractProfileAboutFragment implements View.OnClickListener, SnackbarEventListener.UserBannedEvent {

    /**
     * Placeholder in the verification start-button text that verify replaces with the price from
     * metadata.
     */
    private static final String PRICE = "{price}";
    private static final int ZERO = 0;
    /**
     * Wait between profileLoaded and the attempt to show the tutorial prompt on its target button.
     */
    private static final long PROFILE_TUTORIAL_DELAY_MS = 500;

    private View mSendMessageButton, mSendGiftButton, mVerifyButton;
    private FloatingActionButton mSubscribeButton;

    private View mProfileButtons;
    /**
     * Top position of the button row used as the baseline for its visibility; zero means no
     * baseline has been recorded yet.
     */
    private int mProfileButtonsY;
    /**
     * Makes only the first layout change of the row compare against a top of zero.
     */
    private boolean mIsFirstLaunch = true;

    /**
     * The tutorial prompt now on screen, or null; onBackPressed and closeTutorial rely on it being
     * cleared when the prompt ends.
     */
    private MaterialTapTargetPrompt mPrompt;

    protected final RunnableProtectedClickListener mProtectedActionListener = new RunnableProtectedClickListener();
    /**
     * Returned as the same instance by getFabButtons, so later edits by updateVerifyButton are
     * seen by whoever holds it.
     */
    List<View> buttons = new ArrayList<>();

    public static ProfileAboutFragment newInstance(String userId) {
        ProfileAboutFragment fragment = new ProfileAboutFragment();
        fragment.setArguments(getBundleUserId(userId));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view records its own baseline, because the listener below treats zero as unset.
        mProfileButtonsY = ZERO;
        mProfileButtons = view.findViewById(R.id.other_profile_btns);
        // Keeps the button row visible only while its top matches the baseline. Trace: first
        // change oldTop 0, top 120 gives baseline 0 and top forced to 0, so it stays visible; next
        // change oldTop 120, top 120 sets the still-zero baseline to 120 and stays visible; a
        // later top of 300 hides it.
        mProfileButtons.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // While the baseline is still zero, each call takes the previous top as the
                // baseline.
                if (mProfileButtonsY == ZERO) {
                    mProfileButtonsY = oldTop;
                }
                if (mIsFirstLaunch) {
                    mIsFirstLaunch = false;
                    top = ZERO;
                }
                mProfileButtons.setVisibility(mProfileButtonsY == top ? View.VISIBLE : View.INVISIBLE);
            }
        });

        mSendGiftButton = view.findViewById(R.id.present_gift_button);
        mSendGiftButton.setOnClickListener(this);

        mSendMessageButton = view.findViewById(R.id.new_message_button);
        mSendMessageButton.setOnClickListener(this);

        mSubscribeButton = view.findViewById(R.id.subscribe_button);
        mSubscribeButton.setOnClickListener(this);

        mVerifyButton = view.findViewById(R.id.verify_button);
        mVerifyButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // The prompt targets a button of this view, so it is dismissed before the view is
        // destroyed.
        closeTutorial();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        if (mPrompt != null) {
            closeTutorial();
            return true;
        }
        return false;
    }

    /**
     * Safe to call repeatedly; it does nothing once the prompt reference is cleared.
     */
    private void closeTutorial() {
        if (mPrompt != null) {
            mPrompt.dismiss();
            mPrompt = null;
        }
    }

    @Override
    protected void profileLoaded(ProfileWrapper profile) {
        // Buttons are set from the loaded profile before the row is shown, and the tutorial is
        // requested last so its guards see the final visibility.
        updateSubscribeButton();
        updateVerifyButton();
        updateGiftButton();
        mProfileButtons.setVisibility(View.VISIBLE);
        requestTutorialShow();
    }

    private void requestTutorialShow() {
        // Shows at most one hint per load: verify first, and subscribe only once the verify pref
        // is set. The target is disabled until showFabButtonHint runs, which re-enables it if it
        // bails out or when the prompt ends.
        if (!PrefUtils.getBooleanValue(getLifecycleActivity(), "pref_tutorial_profile_verify")) {
            mVerifyButton.setEnabled(false);
            mVerifyButton.postDelayed(() -> showFabButtonHint(mVerifyButton, "pref_tutorial_profile_verify", "$tutorial.profile.verify.primary", "$tutorial.profile.verify.secondary"), PROFILE_TUTORIAL_DELAY_MS);
        } else if (!PrefUtils.getBooleanValue(getLifecycleActivity(), "pref_tutorial_profile_subscribe")) {
            mSubscribeButton.setEnabled(false);
            mSubscribeButton.postDelayed(() -> showFabButtonHint(mSubscribeButton, "pref_tutorial_profile_subscribe", "$tutorial.profile.subscribe.primary", "$tutorial.profile.subscribe.secondary"), PROFILE_TUTORIAL_DELAY_MS);
        }
    }

    private void showFabButtonHint(View v, String pref, String primaryText, String secondaryText) {
        // Bails out if the fragment is detached or paused, another prompt is up, the target is
        // GONE (for example a hidden subscribe button) or the profile is being deleted. The button
        // disabled by requestTutorialShow is re-enabled, and the pref stays unset so the hint is
        // tried on a later load.
        if (getLifecycleActivity() == null || mPrompt != null || v == null || v.getVisibility() == View.GONE || !isResumed() || ProfileWrapper.isDeletingOrDeleted(mProfileWrapper)) {
            if (v != null) {
                v.setEnabled(true);
            }
            return;
        }

        // The hint is marked seen before it is shown, so it is not repeated even if the user
        // leaves while it is open.
        PrefUtils.setBooleanValue(getLifecycleActivity(), pref, true);

        mPrompt = new MaterialTapTargetPrompt.Builder(getLifecycleActivity(), R.color.theme_profile_primary)
                .setTarget(v)
                .setBackgroundColour(ContextCompat.getColor(getContext(), R.color.theme_profile_primary))
                .setFocalPadding(R.dimen.tutorial_profile_avatar_text_padding)
                .setTextGravity(Gravity.CENTER_HORIZONTAL)
                .setTextPadding(R.dimen.tutorial_profile_avatar_text_padding)
                .setPrimaryText(getLocalizedText(primaryText))
                .setSecondaryText(getLocalizedText(secondaryText))
                .setPromptStateChangeListener((prompt, state) -> {
                    // prompt states 6 and 4 end the tutorial
                    if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FINISHED) {
                        // Re-enabling the target and clearing mPrompt lets the button work again
                        // and stops onBackPressed from consuming back.
                        v.setEnabled(true);
                        mPrompt = null;
                    }
                })
                .show();
    }

    private void updateSubscribeButton() {
        // Read before any change so the colour and icon below show the state as it stands: the
        // unsubscribe look while following.
        boolean isFollow = isFollow();
        // Moderator profiles get no follow button.
        if (mProfileWrapper != null && mProfileWrapper.getProfile().isModerator()) {
            mSubscribeButton.setVisibility(View.GONE);
        } else {
            mSubscribeButton.setVisibility(View.VISIBLE);
        }
        mSubscribeButton.setBackgroundTintList(ColorStateList.valueOf(isFollow ?
                ContextCompat.getColor(getContext(), R.color.fab_unsubscribe) : ContextCompat.getColor(getContext(), R.color.fab_subscribe)));
        mSubscribeButton.setImageResource(isFollow ? R.drawable.ic_floatingbt_unsubscribe : R.drawable.ic_floatingbt_subscribe);
    }

    private void updateGiftButton() {
        // Moderator profiles get no gift button.
        if (mProfileWrapper != null && mProfileWrapper.getProfile().isModerator()) {
            mSendGiftButton.setVisibility(View.GONE);
        } else {
            mSendGiftButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void verify() {
        // For example a start text containing {price} with a price of 50 becomes the same text
        // with 50 in its place.
        String message = getLocalizedText("$verification.statusAlert.startButton").replace(PRICE, String.valueOf(App.getMetadata().getVerificationPrice()));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getLocalizedText("$action.requestVerification"));
        builder.setMessage(getLocalizedText("$verification.tutorial"));
        // Confirming goes on to checkBalanceForVerification.
        builder.setPositiveButton(getLocalizedText(message), (dialog, which) -> {
            checkBalanceForVerification();
        });
        builder.setNegativeButton(getLocalizedText("$controls.cancel"), null);
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    @Override
    protected String getVerificationStartDialogTitle() {
        return getLocalizedText("$verification.statusAlert.startedTitle");
    }

    @Override
    protected String getVerificationStartDialogMessage() {
        return getLocalizedText("$verification.request");
    }

    @Override
    protected void updateVerifyButton() {
        // When available, the button is added to the shared list once, and only for a loaded
        // non-moderator profile.
        if (isVerificationAvailable()) {
            mVerifyButton.setVisibility(View.VISIBLE);
            if (!buttons.contains(mVerifyButton) && mProfileWrapper != null && !mProfileWrapper.getProfile().isModerator()) {
                buttons.add(mVerifyButton);
            }
        } else {
            ((LinearLayout) mVerifyButton.getParent()).setLayoutTransition(new LayoutTransition());
            mVerifyButton.setVisibility(View.GONE);
            buttons.remove(mVerifyButton);
            ((LinearLayout) mVerifyButton.getParent()).setLayoutTransition(null);
        }
    }

    private boolean isFollow() {
        // False when the profile, its subscription info or the subscribe button is missing.
        return mProfileWrapper != null && mProfileWrapper.getSubscriptionProfileInfo() != null && mSubscribeButton != null &&
                mProfileWrapper.getSubscriptionProfileInfo().isFollow();
    }

    @Override
    public void onClick(final View view) {
        // Every click runs through the protected listener; an id not matched below does nothing.
        mProtectedActionListener.performClick(new Runnable() {
            @Override
            public void run() {
                switch (view.getId()) {
                    case R.id.present_gift_button:
                        // Statistics and analytics are sent before the action starts.
                        sendStatisticGiftButtonUIEvent(mUserId);
                        getAnalyticsEventSender().profileSendGiftClick();
                        presentGiftAction();
                        break;
                    case R.id.subscribe_button:
                        sendStatisticFollowUnfollowButtonUIEvent(mUserId);
                        followUnfollowProfile();
                        break;
                    case R.id.new_message_button:
                        getAnalyticsEventSender().profileComposeMessageClick();
                        sendStatisticComposeMessageButtonUIEvent(mUserId);
                        openStandaloneChatWithUser();
                        break;
                    case R.id.verify_button:
                        verify();
                        break;
                }
            }
        });
    }

    private void followUnfollowProfile() {
        // Runs only if the network check passes and subscription info exists. The current state
        // picks the request: not following sends FollowRequest, following sends UnfollowRequest.
        if (checkNetworkAvailableDialog() && mProfileWrapper != null && mProfileWrapper.getSubscriptionProfileInfo() != null) {
            boolean isFollow = mProfileWrapper.getSubscriptionProfileInfo().isFollow();
            final BaseRequest<Boolean, SubscriptionApiService> request = !isFollow ? new FollowRequest(mProfileWrapper.getId()) : new UnfollowRequest(mProfileWrapper.getId());
            getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
                @Override
                public void onRequestSuccess(Boolean result) {
                    // Whether this was a follow is taken from the request's type rather than from
                    // isFollow.
                    boolean isFollowRequest = request instanceof FollowRequest;
                    getAnalyticsEventSender().profileSubscribed(isFollowRequest);
                    // The extra event with the view source is sent only for a follow and only when
                    // the page fragment is a ProfileFragment.
                    if (isFollowRequest && getPageFragment() instanceof ProfileFragment) {
                        ProfileFragment profileFragment = (ProfileFragment) getPageFragment();
                        getAnalyticsEventSender().profileSubscribed(profileFragment.getProfileViewSource(), mProfileWrapper.getProfile());
                    }

                    String toastMsg;
                    if (isFollowRequest) {
                        TrackingHelper.measureEventFollowFriends();
                        toastMsg = Localization.getString("$profile.user.followed");
                    } else {
                        toastMsg = Localization.getString("$profile.user.unfollowed");
                    }

                    // When result is false, no snackbar is posted and the local follow state is not
                    // flipped. Analytics and the feed notification still run.
                    if (result) {
                        // {name} in the localized message is replaced with the profile's name.
                        toastMsg = toastMsg.replace("{name}", mProfileWrapper.getProfile().getName());
                        getEventBus().post(new SnackbarEvent.FollowUnfollowEvent(toastMsg));

                        // Flips the state captured when the request was sent, then redraws the
                        // follow button and updates the verify button.
                        mProfileWrapper.getSubscriptionProfileInfo().setFollow(!isFollow);
                        updateSubscribeButton();
                        updateVerifyButton();
                    }

                    // The feed is notified whatever result is.
                    DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
                }

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // On failure an error dialog is shown and the follow state and buttons are
                    // left unchanged.
                    DialogUtils.showError(getLifecycleActivity(), spiceException);
                }

            });
        }
    }

    protected void openStandaloneChatWithUser() {
        // Without a loaded profile there is no id to request a chat for, so nothing opens.
        if (mProfileWrapper == null) {
            return;
        }
        final ChatRequest request = new ChatRequest(mProfileWrapper.getId());

        getSpiceHelper().executeRequest(request, new RequestListener<Chat>() {
            @Override
            public void onRequestSuccess(Chat chat) {
                getNavigationManager().addChild(ChatFragment.newInstance(chat, true), false);
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                // If the chat request fails, a chat built from the profile is opened instead, so a
                // chat screen opens either way.
                Chat chat = new Chat(mProfileWrapper.getProfile());
                getNavigationManager().addChild(ChatFragment.newInstance(chat, true), false);
            }
        });
    }

    @Override
    public List<View> getFabButtons() {
        // Rebuilt on every call, message first. Example: a moderator profile gives [message]; a
        // regular profile with verification available gives [message, subscribe, gift, verify].
        buttons.clear();
        buttons.add(mSendMessageButton);

        if (mProfileWrapper != null && !mProfileWrapper.getProfile().isModerator()) {
            buttons.add(mSubscribeButton);
            buttons.add(mSendGiftButton);

            if (isVerificationAvailable()) {
                buttons.add(mVerifyButton);
            }
        }
        return buttons;
    }

    @Override
    public View getSnackbarAnchor() {
        // Snackbars are anchored to the button row.
        return mProfileButtons;
    }

    @Override
    public void onEventMainThread(SnackbarEvent.UserBannedEvent event) {
        // A ban event reloads the profile so the page reflects it.
        performProfileRequest(true);
    }

    private void sendStatisticGiftButtonUIEvent(String userId) {
        // Statistics are skipped for a null id and for the current user's own id.
        if (userId == null) {
            return;
        }
        if (AccountUtils.isCurrentUserId(userId)) {
            return;
        }
        Grafana.sendUIControlStatistic("open_giftshop_anprofile_about", userId, "tap");
    }

    private void sendStatisticFollowUnfollowButtonUIEvent(String userId) {
        if (userId == null) {
            return;
        }
        if (AccountUtils.isCurrentUserId(userId)) {
            return;
        }
        // The event names the action about to happen: a user already followed is logged as an
        // unfollow.
        if (checkNetworkAvailableDialog() && mProfileWrapper != null && mProfileWrapper.getSubscriptionProfileInfo() != null) {
            Grafana.sendUIControlStatistic(mProfileWrapper.getSubscriptionProfileInfo().isFollow() ?
                    "do_unfollow_anprofile_about" : "do_follow_anprofile_about", userId, "tap");
        }
    }

    private void sendStatisticComposeMessageButtonUIEvent(String userId) {
        if (userId == null) {
            return;
        }
        if (AccountUtils.isCurrentUserId(userId)) {
            return;
        }
        Grafana.sendUIControlStatistic("open_dialogue_anprofile_about", userId, "tap");
    }

    @Override
    protected int getCreateViewLayout() {
        return R.layout.fragment_profile_about;
    }
}
