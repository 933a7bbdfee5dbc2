/*
 * Runs the account-recovery screen. On view creation it loads the profile without cache; if the
 * account is DELETED or DELETING it shows a description with the deletion dates and a recover
 * button, and for another state it moves on at once. Recover sends a recovery request, then polls
 * the profile once a second while it is RECOVERING; five seconds after the request succeeds,
 * polling stops and a check-status button takes over. An ACTIVE state ends the screen, either by
 * handing the auth flow its next page or by finishing the host activity with RESULT_OK. A small
 * LOADING, CONTENT and ERROR state machine switches the three main views.
 */
package gs.kama.myfriends.app.ui.fragment.settings;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.api.network.request.profile.RecoverProfileRequest;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.activity.BaseToolbarActivity;
import gs.kama.myfriends.app.ui.auth.AuthActivity;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.L;

import org.joda.time.DateTime;

public class AccountRecoverFragment extends BaseFragment implements RequestListener<Profile>, View.OnClickListener {

    /**
     * Delay between automatic profile polls while recovery is in progress.
     */
    private static final int PROFILE_STATUS_TIMEOUT = 1000;
    /**
     * Time after a successful recovery request before automatic polling gives way to the
     * check-status button.
     */
    private static final int RECOVERING_ACCOUNT_TIMEOUT = 5000;
    /**
     * Runs the one-shot switch to check-status mode; it is kept apart from the polling handler so
     * each can be cleared on its own.
     */
    protected final Handler mHandlerCheckStatusMode = new Handler();
    protected final Handler mHandlerProfileStatus = new Handler();
    /**
     * Check-status button handler; it sends the same polling request as the runnable below.
     */
    private final ProtectedClickListener mProtectedClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View view) {
            performSelfProfileRequest();
        }
    };
    private final Runnable mProfileStatusRunnable = new Runnable() {
        @Override
        public void run() {
            performSelfProfileRequest();
        }
    };
    private View mContentView;
    private View mErrorView;
    private View mRecoverPanelView;
    private View mRecoveringProgressView;
    private View mLoadingView;
    private TextView mErrorTextView;
    private TextView mDescriptionTextView;
    private TextView mDateTextView;
    private View mCheckStatusButton;

    /**
     * Set when the switch runnable fires; it stops further automatic polls and enables
     * updateUIRequestCheckStatus.
     */
    private boolean isCheckStatusMode;

    public static AccountRecoverFragment newInstance() {
        return new AccountRecoverFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_recover, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Casts the host to BaseToolbarActivity, so this fragment needs such a host; a null
        // toolbar is skipped.
        Toolbar toolbar = ((BaseToolbarActivity) getLifecycleActivity()).getToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle(Localization.getString("$popupAccountRecover.header"));
        }
        mContentView = view.findViewById(R.id.content);
        mLoadingView = view.findViewById(R.id.loading);
        mErrorView = view.findViewById(R.id.error);
        mErrorTextView = (TextView) view.findViewById(R.id.errorTextView);
        mRecoverPanelView = view.findViewById(R.id.recover_panel);
        mRecoveringProgressView = view.findViewById(R.id.recovering_progress);
        mCheckStatusButton = view.findViewById(R.id.check_status_button);

        mCheckStatusButton.setOnClickListener(mProtectedClickListener);

        mDescriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
        mDateTextView = (TextView) view.findViewById(R.id.dateTextView);

        View retryButton = view.findViewById(R.id.retry_button);
        View recoverButton = view.findViewById(R.id.recover_button);

        retryButton.setOnClickListener(this);
        recoverButton.setOnClickListener(this);

        updateColorStatusBar(R.color.theme_recovery_account_primary_dark);

        // The first load uses the init listener, which chooses between showing recovery content
        // and leaving the screen.
        performSelfProfileRequest(mSelProfileInitListener);
    }

    @Override
    public void onDestroyView() {
        // Cancels pending polls and the mode switch so neither touches views that are gone.
        mHandlerProfileStatus.removeCallbacksAndMessages(null);
        mHandlerCheckStatusMode.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retry_button:
                // Retry repeats the initial load after an error.
                performSelfProfileRequest(mSelProfileInitListener);
                break;
            case R.id.recover_button:
                performAccountRecovery();
                break;
            default:
                L.w("Unhandled onClick event for view: " + getResources().getResourceName(view.getId()));
                break;
        }
    }

    /**
     * Swaps the recover panel for the recovering-progress view; this sets mLoadingView directly,
     * outside setVisibilityState.
     */
    private void updateUIRecoveringProgress(boolean progress) {
        mRecoverPanelView.setVisibility(progress ? View.GONE : View.VISIBLE);
        mRecoveringProgressView.setVisibility(progress ? View.VISIBLE : View.GONE);
        mLoadingView.setVisibility(progress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestSuccess(Profile profile) {
        showCheckStatusButton();
        performSelfProfileRequest();
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Restores the recover panel before the error view is shown.
        updateUIRecoveringProgress(false);

        String errorMsg = ExceptionFinder.getLocalizedMessage(spiceException);
        mErrorTextView.setText(errorMsg);
        setVisibilityState(VisibilityState.ERROR);
    }

    /**
     * Posted once per successful recovery request; when it fires, pending polls are cancelled and
     * the check-status button appears.
     */
    private void showCheckStatusButton() {
        mHandlerCheckStatusMode.postDelayed(new Runnable() {
            @Override
            public void run() {
                isCheckStatusMode = true;
                mHandlerProfileStatus.removeCallbacksAndMessages(null);
                updateUIRequestCheckStatus(false);
            }
        }, RECOVERING_ACCOUNT_TIMEOUT);
    }

    protected void updateColorStatusBar(int colorId) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getLifecycleActivity().getWindow().setStatusBarColor(getColorById(colorId));
        }
    }

    /**
     * Shows the loader and fetches the profile with caching off, handing the result to the given
     * listener.
     */
    private void performSelfProfileRequest(final RequestListener<ProfileWrapper> profileRequestListener) {
        setVisibilityState(VisibilityState.LOADING);
        final ProfileRequest profileRequest = new ProfileRequest();
        profileRequest.setCacheEnabled(false);
        getSpiceHelper().executeRequest(profileRequest, profileRequestListener);
    }

    /**
     * The result comes back to this fragment's onRequestSuccess or onRequestFailure.
     */
    private void performAccountRecovery() {
        updateUIRecoveringProgress(true);
        setVisibilityState(VisibilityState.LOADING);
        RecoverProfileRequest recoverProfileRequest = new RecoverProfileRequest();
        getSpiceHelper().executeRequest(recoverProfileRequest, this);
    }

    /**
     * Handles the first profile load and each retry.
     */
    private final RequestListener<ProfileWrapper> mSelProfileInitListener = new RequestListener<ProfileWrapper>() {
        @Override
        public void onRequestSuccess(ProfileWrapper profileWrapper) {
            // A null wrapper is treated as an error.
            if (profileWrapper == null) {
                setVisibilityState(VisibilityState.ERROR);
                return;
            }
            FullProfile profile = profileWrapper.getProfile();

            // A null profile returns here and leaves the LOADING state showing.
            if (profile == null) {
                return;
            }

            // Only an account that is deleted or being deleted gets recovery content; any other
            // state is passed straight on.
            if (profile.getUserState() == Profile.UserState.DELETED || profile.getUserState() == Profile.UserState.DELETING) {
                String description = Localization.getString("$popupAccountRecover.text");
                String dateKillText = Localization.getString("$popupAccountRecover.date");

                // Each date is parsed as ISO text and printed as day.month.four-digit-year; an
                // empty or null value leaves its placeholder in the text.
                String dateDelete = profile.getDeletedAt();
                L.i("deletedAt: " + dateDelete);
                if (!TextUtils.isEmpty(dateDelete)) {
                    DateTime dateTime = DateTime.parse(dateDelete);
                    description = description.replace("{dateDelete}", dateTime.toString("dd.MM.yyyy"));
                }

                String dateKill = profile.getWillCompletelyDeletedAt();
                L.i("willCompletelyDeletedAt: " + dateKill);
                if (!TextUtils.isEmpty(dateKill)) {
                    DateTime dateTime = DateTime.parse(dateKill);
                    description = description.replace("{dateKill}", dateTime.toString("dd.MM.yyyy"));
                    // The kill date fills two strings: the {dateKill} slot of the description and
                    // the {date} slot of the date line.
                    dateKillText = dateKillText.replace("{date}", dateTime.toString("dd.MM.yyyy"));
                }

                mDescriptionTextView.setText(Html.fromHtml(description));
                mDateTextView.setText(Html.fromHtml(dateKillText));

                setVisibilityState(VisibilityState.CONTENT);

            } else {
                // Not deleted, so there is nothing to recover and the screen moves on at once.
                updateRouteToNextPage();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            String errorMsg = ExceptionFinder.getLocalizedMessage(spiceException);
            mErrorTextView.setText(errorMsg);
            setVisibilityState(VisibilityState.ERROR);
        }
    };

    /**
     * Clears both handlers first. Inside AuthActivity it marks the temporary user RECOVERED before
     * redirecting; any other host is finished with RESULT_OK.
     */
    private void updateRouteToNextPage() {
        mHandlerProfileStatus.removeCallbacksAndMessages(null);
        mHandlerCheckStatusMode.removeCallbacksAndMessages(null);
        if (getLifecycleActivity() instanceof AuthActivity) {
            AuthActivity activity = ((AuthActivity) getLifecycleActivity());
            activity.getTempUser().setUserState(Profile.UserState.RECOVERED);
            activity.redirectNextPage();
        } else {
            getLifecycleActivity().setResult(Activity.RESULT_OK);
            getLifecycleActivity().finish();
        }
    }

    private enum VisibilityState {
        LOADING, CONTENT, ERROR
    }

    /**
     * Starts null, so the first setVisibilityState call always applies.
     */
    private VisibilityState mVisibilityState;

    /**
     * Does nothing when the state is unchanged; the comparison is against the last state set here,
     * not against the views, which the other update methods also change.
     */
    private void setVisibilityState(VisibilityState state) {
        if (mVisibilityState == state) {
            return;
        }

        mVisibilityState = state;

        switch (mVisibilityState) {
            case LOADING:
                mContentView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
                break;
            case ERROR:
                mContentView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                break;
            case CONTENT:
            // Any value other than LOADING or ERROR falls through to the content layout.
            default:
                mContentView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only in check-status mode: it hides the button and shows the loader during a request, and
     * the reverse afterwards.
     */
    private void updateUIRequestCheckStatus(boolean progress) {
        if (!isCheckStatusMode) {
            return;
        }
        mCheckStatusButton.setVisibility(progress ? View.GONE : View.VISIBLE);
        mLoadingView.setVisibility(progress ? View.VISIBLE : View.GONE);
    }

    /**
     * Schedules the next poll unless check-status mode has begun.
     */
    private void startHandlerProfileStatus() {
        if (isCheckStatusMode) {
            return;
        }
        mHandlerProfileStatus.postDelayed(mProfileStatusRunnable, PROFILE_STATUS_TIMEOUT);
    }

    /**
     * Polling check after the recovery request: RECOVERING polls again, ACTIVE ends the screen,
     * and any other state or a null profile does nothing further.
     */
    private void performSelfProfileRequest() {
        final RequestListener<ProfileWrapper> requestListener = new RequestListener<ProfileWrapper>() {
            @Override
            public void onRequestSuccess(final ProfileWrapper profileWrapper) {

                updateUIRequestCheckStatus(false);

                if (profileWrapper != null && profileWrapper.getProfile() != null &&
                        profileWrapper.getProfile().getUserState() == Profile.UserState.RECOVERING) {
                    startHandlerProfileStatus();
                } else if(profileWrapper != null && profileWrapper.getProfile() != null &&
                        profileWrapper.getProfile().getUserState() == Profile.UserState.ACTIVE) {
                    // Records the restore in analytics before leaving the screen.
                    getAnalyticsEventSender().restoredProfile();
                    updateRouteToNextPage();
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A failed check is retried on the same schedule and its error is shown.
                startHandlerProfileStatus();
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        };

        updateUIRequestCheckStatus(true);
        final ProfileRequest profileRequest = new ProfileRequest();
        profileRequest.setCacheEnabled(false);
        getSpiceHelper().executeRequest(profileRequest, requestListener);
    }
}
