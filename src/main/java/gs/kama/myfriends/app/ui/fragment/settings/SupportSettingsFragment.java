/*
 * Runs the Support settings page. It loads the list of problem reasons from the server into a
 * spinner adapter, prefills the email field from the current profile, and sends a support request
 * from the form. One shared SupportProblemBody.Values object collects the data: spinner callbacks
 * set its problem id, and the send step adds the email, the comment text and an optional location.
 * It is replaced with a fresh object after a successful send. onViewCreated must build the visible
 * controller and the email field before onActivityCreated prefills the email and starts the
 * reasons request; mCommentEditText comes from the parent class.
 */
package gs.kama.myfriends.app.ui.fragment.settings;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.IReasonName;
import gs.kama.myfriends.app.adapter.settings.SupportProblemAdapter;
import gs.kama.myfriends.app.api.model.UserLocation;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.settings.SupportProblem;
import gs.kama.myfriends.app.api.network.request.settings.SupportProblemsRequest;
import gs.kama.myfriends.app.api.network.request.settings.SupportRequest;
import gs.kama.myfriends.app.api.network.service.body.SupportProblemBody;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.ui.view.validation.NonEmptyValidator;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.LocationUtils;
import gs.kama.myfriends.app.util.UIUtils;

/**
 * A fragment representing the 'Support' settings page.
 */
public class SupportSettingsFragment extends AbstractReasonsFragment {

    /**
     * Fixed id for the custom send item. onCreateOptionsMenu removes any item with this id before
     * adding it, so building the menu again never leaves two send buttons.
     */
    private static final int MENU_ITEM_ID_SEND = 100;

    /**
     * Switches the page between its content and error states, and supplies the retry button that
     * repeats the reasons request.
     */
    private ContentVisibleController mVisibleController;

    /**
     * The request payload for the form, filled in a piece at a time. The problem id comes from the
     * spinner callbacks; the email, text and location are set only at send time.
     */
    private SupportProblemBody.Values mProblemValues;
    private SupportProblemAdapter mReasonsAdapter;
    private MaterialEditText mEmailEditText;

    /**
     * Creates a new instance.
     *
     * @return the fragment.
     */
    public static SupportSettingsFragment newInstance() {
        return new SupportSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAnalyticsEventSender().initReport();
        // Created here so that spinner callbacks and the send step have an object to write into
        // before any user input arrives.
        mProblemValues = prepareSupportProblemBodyValue();
    }

    @Override
    protected SupportProblemAdapter getAdapter() {
        // Created lazily once and then reused, so the reasons request callback and the spinner
        // callbacks always work on the same instance.
        if (mReasonsAdapter == null) {
            mReasonsAdapter = new SupportProblemAdapter(getLifecycleActivity()
                    , R.layout.spinner_item_support_problem
                    , R.layout.spinner_dropdown_item_support_problem);
        }
        return mReasonsAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // visible controller
        mVisibleController = new ContentVisibleController(view, null);

        if (mVisibleController.getRetryButton() != null) {
            // The retry button only exists in some layouts, so the null check keeps this step
            // optional; tapping it fetches the reasons again.
            mVisibleController.getRetryButton().setOnClickListener(retryView -> performSupportProblemRequest());
        }

        // email
        mEmailEditText = (MaterialEditText) view.findViewById(R.id.emailEditText);
        // Checked in isValidated; an empty email fails with this localized error key.
        mEmailEditText.addValidator(new NonEmptyValidator("$supportError.email.fieldIsRequired"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        //autofill input form
        ProfileWrapper profile = ProfileWrapper.current();
        // Each level is null-checked, so the email is prefilled only when a profile, its inner
        // profile object and a non-empty email all exist. append adds the address to whatever text
        // the field already holds.
        if (profile != null && profile.getProfile() != null && !TextUtils.isEmpty(profile.getProfile().getEmail())) {
            mEmailEditText.append(profile.getProfile().getEmail());
            KeyboardUtils.toggle(mEmailEditText);
        }

        //request support problem reasons
        performSupportProblemRequest();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The code below needs the host activity for the localized label and the dp conversion, so
        // nothing is added while the fragment is detached.
        if (!isAdded()) return;
        menu.removeItem(MENU_ITEM_ID_SEND);
        final String sendButtonString = Localization.getString("$common.buttonSend");
        MenuItem sendItem = menu.add(Menu.NONE, MENU_ITEM_ID_SEND, Menu.NONE, sendButtonString);
        sendItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Converts 15 dp to pixels for the left and right padding of the send button.
        final int paddingHorizontal = UIUtils.convertDpToPixels(getLifecycleActivity(), 15);

        // A custom text view is used as the item's action view. Its own click listener sends the
        // form, because taps on an action view do not reach onOptionsItemSelected.
        TextView buttonSend = new TextView(getLifecycleActivity());
        buttonSend.setText(sendButtonString);
        buttonSend.setAllCaps(true);
        buttonSend.setTextSize(14);
        buttonSend.setTextColor(Color.WHITE);
        buttonSend.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSendProblem();
            }
        });

        sendItem.setActionView(buttonSend);
    }

    private SupportProblemBody.Values prepareSupportProblemBodyValue() {
        return new SupportProblemBody.Values(getLifecycleActivity());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_settings_support;
    }

    @Override
    protected void onTouchSpinner() {
        // Touching the spinner preselects the first reason, so a problem id is set even if the
        // user never picks another one. This expects the adapter to already hold reasons.
        mProblemValues.setProblemId(getAdapter().getItem(0).getId());
    }

    @Override
    protected void onReasonSelected(IReasonName selectedReason) {
        // Expects every adapter item to be a SupportProblem, and stores its id as the chosen
        // reason.
        mProblemValues.setProblemId(((SupportProblem) selectedReason).getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ToolbarHomeButtonType getToolbarHomeButtonType() {
        return ToolbarHomeButtonType.BACK;
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.theme_settings_primary_dark;
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.theme_settings_primary;
    }

    @Override
    protected String getTitleKey() {
        return "$pageSettingsGeneral.headerSupport";
    }

    /**
     * Fetches the support reasons. On success, the page shows its content and the adapter contents
     * are swapped for the new list. On failure, the page shows the error state with the exception.
     */
    private void performSupportProblemRequest() {
        getSpiceHelper().executeRequest(new SupportProblemsRequest(), new RequestListener<SupportProblem.List>() {
            @Override
            public void onRequestSuccess(SupportProblem.List supportProblems) {
                mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
                // Replaces whatever the adapter already holds.
                getAdapter().clear();
                getAdapter().addAll(supportProblems);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mVisibleController.setVisibleState(ContentVisibleState.ERROR, spiceException, false);
            }
        });
    }

    private boolean isValidated() {
        // All three checks run before their results are combined, so every invalid field shows its
        // error at once instead of stopping at the first failure.
        final boolean isEmailValid = mEmailEditText.validate();
        // -1 means no problem reason has been chosen
        final boolean isReasonValue = mProblemValues.getProblemId() != SupportProblemBody.Values.DEFAULT_PROBLEM_ID;
        // Updates the spinner's look so the user can see whether a reason has been chosen.
        updateReasonValidationStyle(isReasonValue);
        final boolean isCommentValid = mCommentEditText.validate();
        // Equivalent to email && reason && comment: the form is valid only when all three pass.
        return !(!isEmailValid || !isReasonValue || !isCommentValid);
    }

    /**
     * Order of steps: validate, hide the keyboard, copy the fields into mProblemValues, add a
     * location if one is known, then send. Success clears the form and confirms with a snackbar;
     * failure shows a message.
     */
    private void validateAndSendProblem() {
        if (!isValidated()) {
            L.w("Form is not validated.");
            return;
        }
        hideKeyboard();

        mProblemValues.setEmail(mEmailEditText.getText().toString());
        mProblemValues.setProblemText(mCommentEditText.getText().toString());

        // A location is attached only when a last known position exists; otherwise this step sets
        // none.
        final Location currentLocation = LocationUtils.getLastKnownMyLocationPoint(getLifecycleActivity());
        if (currentLocation != null) {
            mProblemValues.setCurrentLocation(new UserLocation(currentLocation));
        }

        getSpiceHelper().executeRequest(new SupportRequest(mProblemValues), new RequestListener<Boolean>() {

            @Override
            public void onRequestSuccess(Boolean aBoolean) {
                resetInputValue();
                showSnackBar("$pageSupport.alertCompleteText");
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Having no network gets its own short message; any other failure goes through the
                // general request error display.
                if (spiceException instanceof NoNetworkException){
                    showSnackBar("$serviceError.noInternet");
                } else {
                    showRequestError(spiceException);
                }
            }
        }, true);
    }

    @Override
    protected void resetInputValue() {
        // A new values object keeps the previous reason, email, text and location from carrying
        // over into the next report.
        mProblemValues = prepareSupportProblemBodyValue();
        mCommentEditText.setText("");
        super.resetInputValue();
    }

    @Override
    public void onDestroyView() {
        // Hides the soft keyboard while the input views still exist.
        hideKeyboard();
        super.onDestroyView();
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        // Screen name reported to analytics for this page.
        return "Support Screen";
    }
}
