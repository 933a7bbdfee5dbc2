/*
 * Runs the account-deletion screen: the user picks a reason and may add a comment, and the toolbar
 * delete action sends a delete request with them. After a successful request the screen polls the
 * user's profile once a second while its state is DELETING. Five seconds after that success,
 * automatic polling stops and a check-status button takes over, where a tap sends another profile
 * request. A DELETED state opens the recovery activity, and its result either goes to the main
 * activity or logs out. The two Handlers carry the delayed work and are cleared on the way to
 * recovery and in onDestroy.
 */
package gs.kama.myfriends.app.ui.fragment.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.AbstractReasonsAdapter;
import gs.kama.myfriends.app.adapter.AccountDeleteReasonsAdapter;
import gs.kama.myfriends.app.adapter.IReasonName;
import gs.kama.myfriends.app.api.model.profile.DeleteProfile;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.profile.DeleteProfileRequest;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.activity.settings.AccountRecoveryActivity;
import gs.kama.myfriends.app.ui.auth.router.AuthRouteUtils;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.L;

public class AccountDeleteFragment extends AbstractReasonsFragment implements RequestListener<Profile> {

    /**
     * Delay between automatic profile polls while the account is still being deleted.
     */
    private static final int PROFILE_STATUS_TIMEOUT = 1000;
    /**
     * Time after a successful delete request before automatic polling gives way to the manual
     * check-status button.
     */
    private static final int DELETING_ACCOUNT_TIMEOUT = 5000;
    /**
     * Cap passed to the comment field, whose text becomes the request's reason text.
     */
    private static final int MAX_CHARACTERS_COMMENT = 255;
    private static final int REQUEST_CODE_ACCOUNT_RECOVERY = 1000;
    /**
     * Fixed id so onCreateOptionsMenu can remove an earlier copy of the delete item before adding
     * it again.
     */
    private static final int MENU_ITEM_ID_DELETE = 100;
    /**
     * Runs the one-shot switch into check-status mode; it is kept apart from the polling handler
     * so each can be cleared on its own.
     */
    protected final Handler mHandlerCheckStatusMode = new Handler();
    protected final Handler mHandlerProfileStatus = new Handler();
    /**
     * Used by the check-status button; both this and the runnable below send the same uncached
     * profile request.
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
    /**
     * Set once the switch runnable fires; from then on no automatic polls are scheduled, and the
     * button and loader toggling in updateUIRequestCheckStatus takes effect.
     */
    private boolean isCheckStatusMode;
    private MenuItem mDeleteMenuItem;
    private View mDeleteParamsView;
    private View mDeletingProgressView;
    private View mLoaderView;
    private View mCheckStatusButton;
    private AccountDeleteReasonsAdapter mReasonsAdapter;
    /**
     * True from the moment a delete request is sent until that request fails; read by
     * onBackPressed.
     */
    private boolean wasRunDeleteProfile;
    /**
     * Request body built up as the form changes: the reason is set on selection, the comment text
     * only when the request is sent. It starts with both null, so validation fails until a reason
     * is chosen.
     */
    private DeleteProfile mDeleteProfile;

    public static AccountDeleteFragment newInstance() {
        return new AccountDeleteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mDeleteProfile = new DeleteProfile(null, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCommentEditText.setMaxCharacters(MAX_CHARACTERS_COMMENT);

        mDeleteParamsView = view.findViewById(R.id.delete_params);
        mDeletingProgressView = view.findViewById(R.id.deleting_progress);
        mLoaderView = view.findViewById(R.id.loading);
        mCheckStatusButton = view.findViewById(R.id.check_status_button);

        mCheckStatusButton.setOnClickListener(mProtectedClickListener);

        TextView descriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(Html.fromHtml(Localization.getString("$popupAccountDelete.textValue")));

        // Turns off the navigation drawer while this screen is up; onDestroyView turns it back on.
        getNavigationManager().setDrawerEnabled(false);
    }

    @Override
    protected AbstractReasonsAdapter getAdapter() {
        // Created lazily and cached, so every caller gets the same adapter instance.
        if (mReasonsAdapter == null) {
            mReasonsAdapter = new AccountDeleteReasonsAdapter(getLifecycleActivity(),
                    R.layout.spinner_item_support_problem,
                    R.layout.spinner_dropdown_item_support_problem);
        }
        return mReasonsAdapter;
    }

    @Override
    protected void onTouchSpinner() {
        // Touching the spinner makes the first adapter item the chosen reason, so validation
        // passes even without a later selection.
        DeleteProfile.Reason reason = (DeleteProfile.Reason) getAdapter().getItem(0);
        mDeleteProfile.setReason(reason);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_delete_account_settings;
    }

    @Override
    protected void onReasonSelected(IReasonName reasonName) {
        mDeleteProfile.setReason((DeleteProfile.Reason) reasonName);
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Delete account Screen";
    }

    @Override
    protected String getTitleKey() {
        return Localization.getString("$popupAccountDelete.header");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isAdded()) {
            return;
        }
        // Removing first keeps a single delete item when the menu is created more than once.
        menu.removeItem(MENU_ITEM_ID_DELETE);
        mDeleteMenuItem = menu.add(Menu.NONE, MENU_ITEM_ID_DELETE, Menu.NONE, Localization.getString("$popupAccountDelete.buttonDelete"));
        mDeleteMenuItem.setIcon(R.drawable.ic_delete_white);
        mDeleteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case MENU_ITEM_ID_DELETE:
                performDeleteAccountRequest();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ACCOUNT_RECOVERY:
                // The recovery screen's outcome decides where the user lands: OK goes to the main
                // activity, and any other result logs out.
                if (resultCode == Activity.RESULT_OK) {
                    AuthRouteUtils.toMainActivity(getLifecycleActivity());
                } else {
                    AccountUtils.logout(getLifecycleActivity());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public PageFragment.ToolbarHomeButtonType getToolbarHomeButtonType() {
        return PageFragment.ToolbarHomeButtonType.CLOSE;
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.theme_settings_delete_primary_dark;
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.theme_settings_delete_primary;
    }

    /**
     * Hides the keyboard, then checks the only required field, the reason, and updates its error
     * styling to match.
     */
    private boolean isValidated() {
        hideKeyboard();

        boolean reasonValidated = mDeleteProfile.getReason() != null;

        updateReasonValidationStyle(reasonValidated);

        return reasonValidated;
    }

    /**
     * Sends the delete request only for a valid form; this fragment is the listener, so the result
     * arrives in onRequestSuccess or onRequestFailure below.
     */
    private void performDeleteAccountRequest() {
        if (!isValidated()) {
            L.w("Form is not validated.");
            return;
        }

        // Set before the request is sent so onBackPressed already sees a deletion in progress.
        wasRunDeleteProfile = true;
        // Relies on mDeleteMenuItem having been assigned by onCreateOptionsMenu, since the
        // progress update hides that item.
        updateUIRemovingProgress(true);

        mDeleteProfile.setReasonText(mCommentEditText.getText().toString());
        getSpiceHelper().executeRequest(new DeleteProfileRequest(mDeleteProfile), this);
    }

    /**
     * The deletion has been accepted: start the five-second timer for check-status mode and poll
     * the profile right away.
     */
    @Override
    public void onRequestSuccess(Profile profile) {
        showCheckStatusButton();
        performSelfProfileRequest();
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Clears the in-progress flag for both branches below, including the one that goes on
        // polling.
        wasRunDeleteProfile = false;

        final String errorMsg = ExceptionFinder.getLocalizedMessage(spiceException);

        // The account is in a state that does not allow deletion: re-check its status instead
        if (errorMsg != null && errorMsg.equalsIgnoreCase("invalidUserState")) {
            performSelfProfileRequest();
        } else {
            // Restores the form so the user can try again.
            updateUIRemovingProgress(false);
            DialogUtils.showError(getLifecycleActivity(), spiceException);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the parent returns true and a delete request has been sent and
        // has not failed.
        return super.onBackPressed() && wasRunDeleteProfile;
    }

    /**
     * Posted once per successful delete request. When it fires, pending polls are cancelled and
     * the button is shown; with 1000 ms between polls and the switch at 5000 ms, only a handful of
     * automatic polls run before the button appears.
     */
    private void showCheckStatusButton() {
        mHandlerCheckStatusMode.postDelayed(new Runnable() {
            @Override
            public void run() {
                isCheckStatusMode = true;
                mHandlerProfileStatus.removeCallbacksAndMessages(null);
                updateUIRequestCheckStatus(false);
            }
        }, DELETING_ACCOUNT_TIMEOUT);
    }

    /**
     * Has effect only in check-status mode: during a request the button is hidden and the loader
     * shown, and afterwards the reverse.
     */
    private void updateUIRequestCheckStatus(boolean progress) {
        if (!isCheckStatusMode) {
            return;
        }
        mCheckStatusButton.setVisibility(progress ? View.GONE : View.VISIBLE);
        mLoaderView.setVisibility(progress ? View.VISIBLE : View.GONE);
    }

    /**
     * Swaps the form for the deleting-progress view; mLoaderView is shared with
     * updateUIRequestCheckStatus, so either method may change it.
     */
    private void updateUIRemovingProgress(boolean progress) {
        mDeleteMenuItem.setVisible(!progress);
        mDeleteParamsView.setVisibility(progress ? View.GONE : View.VISIBLE);
        mDeletingProgressView.setVisibility(progress ? View.VISIBLE : View.GONE);
        mLoaderView.setVisibility(progress ? View.VISIBLE : View.GONE);
    }

    /**
     * Schedules the next poll unless check-status mode has begun, which is what ends automatic
     * polling.
     */
    private void startHandlerProfileStatus() {
        if (isCheckStatusMode) {
            return;
        }
        mHandlerProfileStatus.postDelayed(mProfileStatusRunnable, PROFILE_STATUS_TIMEOUT);
    }

    /**
     * Fetches the current profile with caching off, so each check reflects the server state; the
     * result decides between polling again, routing to recovery or showing a deletion-failed
     * message.
     */
    private void performSelfProfileRequest() {
        final RequestListener<ProfileWrapper> requestListener = new RequestListener<ProfileWrapper>() {
            @Override
            public void onRequestSuccess(final ProfileWrapper profileWrapper) {

                updateUIRequestCheckStatus(false);

                // Still DELETING: poll again after PROFILE_STATUS_TIMEOUT, unless check-status
                // mode is on.
                if (profileWrapper.getProfile().getUserState() == Profile.UserState.DELETING) {
                    startHandlerProfileStatus();
                } else if (profileWrapper.getProfile().getUserState() == Profile.UserState.DELETED) {
                    getAnalyticsEventSender().settingsRemovedProfile();
                    routeToRecovery();
                } else {
                    // Any other state means the deletion did not go through.
                    DialogUtils.showMessage(getLifecycleActivity(), Localization.getString("$deletion.failed"));
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A failed check is retried on the same schedule as a DELETING result, and the
                // error is also shown.
                startHandlerProfileStatus();
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        };

        updateUIRequestCheckStatus(true);
        final ProfileRequest profileRequest = new ProfileRequest();
        profileRequest.setCacheEnabled(false);
        getSpiceHelper().executeRequest(profileRequest, requestListener);
    }

    private void routeToRecovery() {
        // Stops both pending tasks so no poll or mode switch runs after leaving for recovery.
        mHandlerProfileStatus.removeCallbacksAndMessages(null);
        mHandlerCheckStatusMode.removeCallbacksAndMessages(null);
        Intent intent = new Intent(getLifecycleActivity(), AccountRecoveryActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ACCOUNT_RECOVERY);
    }

    @Override
    public void onDestroyView() {
        // Re-enables the drawer that onViewCreated disabled.
        hideKeyboard();
        getNavigationManager().setDrawerEnabled(true);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The instance is retained across rotation, so polling stops only when the screen goes.
        mHandlerProfileStatus.removeCallbacksAndMessages(null);
        mHandlerCheckStatusMode.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
