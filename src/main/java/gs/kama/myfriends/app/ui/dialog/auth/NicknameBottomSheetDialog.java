/*
 * Bottom sheet that lets the user pick a nickname, checks each edit against the server and lets it
 * be confirmed only once the server reports it available. The text watcher sends each changed,
 * non-empty value that differs from the initial nickname to NicknameSuggestionChecker. The checker
 * reports back through mNicknameStatusRequestListener, which records mApprovedNickname, shows the
 * error and suggestion chips, and refreshes the confirm button. Tapping a suggestion writes it
 * into the field, so the same watcher starts a new check. Confirming posts a NicknameUpdatedEvent
 * on the event bus and dismisses, and onDismiss reports whether the sheet was confirmed or just
 * closed.
 */
package gs.kama.myfriends.app.ui.dialog.auth;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.NicknameStatus;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.dialog.BaseBottomSheetDialogFragment;
import gs.kama.myfriends.app.ui.dialog.settings.NicknameSuggestionChecker;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditTextLabelFixed;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class NicknameBottomSheetDialog extends BaseBottomSheetDialogFragment {

    public static final String TAG = NicknameBottomSheetDialog.class.getSimpleName();
    /**
     * Server error code that handleError compares with the service error to choose which result
     * statistic to send.
     */
    private static final int PROFILE_ERROR = 241;

    public static final String EXTRA_KEY_NICKNAME = "EXTRA_KEY_NICKNAME";

    /**
     * Nickname passed in through newInstance. It prefills the field, and an edit that restores it
     * exactly is not sent for checking.
     */
    private String mNickname;

    private NicknameSuggestionChecker mNicknameChecker;
    private MaterialEditTextLabelFixed mNicknameEditText;
    private View mConfirmButton;
    private View mErrorLayout;
    private TextView mErrorTextView;
    private FlowLayout mSuggestionsView;
    /**
     * Last nickname the server reported as available. It is cleared when a new check starts or a
     * check fails, and the confirm button compares it with the field text.
     */
    private String mApprovedNickname;
    /**
     * Set only by the confirm click, so onDismiss can tell a confirmed dismissal from a plain
     * close.
     */
    private boolean mDoneClicked = false;
    private View mHelpLayout;
    private View mShadow;

    /**
     * Stores the nickname in the arguments bundle for onCreate to read back. setRetainInstance
     * keeps this fragment instance across configuration changes.
     */
    public static NicknameBottomSheetDialog newInstance(String nickname) {
        final Bundle args = new Bundle();
        args.putString(EXTRA_KEY_NICKNAME, nickname);
        final NicknameBottomSheetDialog result = new NicknameBottomSheetDialog();
        result.setArguments(args);
        result.setRetainInstance(true);
        return result;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The cast requires the base class to build a BottomSheetDialog. The show listener sets
        // the peek height once the sheet view exists.
        final Dialog result = super.onCreateDialog(savedInstanceState);
        ((BottomSheetDialog) result).setOnShowListener(mDialogHeightUpdater);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments written by newInstance, because getArguments() is used here
        // without a null check.
        mNickname = getArguments().getString(EXTRA_KEY_NICKNAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_profile_nickname, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mErrorLayout = view.findViewById(R.id.error_layout);
        mErrorTextView = view.findViewById(R.id.errorTextView);
        mSuggestionsView = view.findViewById(R.id.suggestions);
        mHelpLayout = view.findViewById(R.id.help_layout);
        mShadow = view.findViewById(R.id.shadow);

        final View okView = view.findViewById(R.id.ok_button);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeHelp();
            }
        });

        mNicknameChecker = new NicknameSuggestionChecker(getSpiceHelper(), mNicknameStatusRequestListener);

        mConfirmButton = view.findViewById(R.id.confirmButton);
        mConfirmButton.setOnClickListener(mDoneClickListener);

        mNicknameEditText = view.findViewById(R.id.nickname);
        // The cursor goes to the end so typing continues after the prefilled name. This setText
        // does not start a check, because the text watcher is attached further down.
        if (!TextUtils.isEmpty(mNickname)) {
            mNicknameEditText.setText(mNickname);
            mNicknameEditText.setSelection(mNicknameEditText.getText().length());
        }

        mNicknameEditText.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard on any editor action. Returning false keeps the default
                // action handling.
                KeyboardUtils.hide(v);
                return false;
            }
        });

        mNicknameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the error on every edit means a message from an earlier check never
                // stays beside different text.
                showError(null);
                final String nickname = s.toString();
                // Empty text and the unchanged initial nickname cancel any pending check instead
                // of starting one. In that branch mApprovedNickname is left as it was.
                if (TextUtils.isEmpty(nickname) || nickname.equals(mNickname)) {
                    mNicknameChecker.cancel();
                } else {
                    // Запрос проверки необходимо выполнить только на валидном тексте
                    mApprovedNickname = null;

                    mNicknameChecker.setNickname(s.toString());
                }

                // Old suggestions are dropped on each edit before the button is re-evaluated. For
                // example, if "bo" was approved and the user types "bob", the button stays
                // disabled until the check for "bob" succeeds.
                clearSuggestions();
                updateConfirmButtonState();
            }
        });
        Grafana.sendScreenStatistic("add_nickname");
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the sheet closes. dismissAllowingStateLoss and onDismiss do
        // the same.
        KeyboardUtils.hide(mNicknameEditText);
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // mDoneClicked chooses the statistic: a confirmed sheet reports the registration input,
        // and any other dismissal reports a close.
        Grafana.sendUIControlStatistic(mDoneClicked ? "do_input_nickname_registration" : "close_add_nickname", "tap");
        KeyboardUtils.hide(mNicknameEditText);
        super.onDismiss(dialog);
    }

    @Override
    public void dismissAllowingStateLoss() {
        KeyboardUtils.hide(mNicknameEditText);
        super.dismissAllowingStateLoss();
    }

    /**
     * Does nothing until onViewCreated has bound the views. A null or empty error hides the error
     * block, and any text shows it.
     */
    private void showError(String error) {
        if (mErrorTextView == null) {
            return;
        }

        mErrorTextView.setText(error);
        if (TextUtils.isEmpty(error)) {
            mErrorLayout.setVisibility(View.GONE);
        } else {
            mErrorLayout.setVisibility(View.VISIBLE);
        }
        updateShadowVisibility();
    }

    /**
     * Once the help block is gone, the error block's bottom padding is set equal to its top
     * padding. Then help is hidden and the shadow refreshed.
     */
    private void closeHelp() {
        if (mHelpLayout == null || mErrorLayout == null) {
            return;
        }
        mErrorLayout.setPadding(mErrorLayout.getPaddingLeft(), mErrorLayout.getPaddingTop(),
                mErrorLayout.getPaddingRight(), mErrorLayout.getPaddingTop());
        mHelpLayout.setVisibility(View.GONE);
        updateShadowVisibility();
    }

    private void updateShadowVisibility() {
        if (mHelpLayout == null || mErrorLayout == null || mShadow == null) {
            return;
        }
        if (mHelpLayout.getVisibility() == View.VISIBLE || mErrorLayout.getVisibility() == View.VISIBLE) {
            mShadow.setVisibility(View.VISIBLE);
        } else {
            mShadow.setVisibility(View.GONE);
        }
    }

    private void updateConfirmButtonState() {
        final String nickname = mNicknameEditText.getText().toString();
        // Enabled when the field is empty or exactly matches the last server-approved nickname.
        // Any other text, including a name whose check is still running, keeps the button
        // disabled.
        mConfirmButton.setEnabled(TextUtils.isEmpty(nickname) || nickname.equals(mApprovedNickname));
    }

    /**
     * Rebuilds the chips from scratch. A null or empty list leaves the view empty without changing
     * its visibility, and a filled list makes it visible.
     */
    private void fillSuggestions(List<String> suggestions) {
        mSuggestionsView.removeAllViews();
        if (suggestions == null || suggestions.isEmpty()) {
            return;
        }

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        for (String suggestion : suggestions) {
            final TextView viewSuggestion =
                    (TextView) inflater.inflate(R.layout.list_item_nickname_suggestion, mSuggestionsView, false);

            viewSuggestion.setText(suggestion);
            viewSuggestion.setOnClickListener(mSuggestionClickListener);
            mSuggestionsView.addView(viewSuggestion);
        }
        mSuggestionsView.setVisibility(View.VISIBLE);
    }

    private void clearSuggestions() {
        mSuggestionsView.removeAllViews();
        mSuggestionsView.setVisibility(View.GONE);
    }

    private final View.OnClickListener mDoneClickListener = new ProtectedClickListener() {

        @Override
        public void onClickPerformed(View v) {
            // The event carries the field text even when it is empty, which the button allows. The
            // input statistic is sent only for non-empty text.
            if (mNicknameEditText == null) {
                return;
            }
            final String nickname = mNicknameEditText.getText().toString();
            if (nickname != null && !nickname.isEmpty()) {
                Grafana.sendUIControlStatistic("input_nickname_registration", "auto");
            }
            // Must be set before dismiss(), because onDismiss reads it to choose the statistic.
            mDoneClicked = true;
            getEventBus().post(new ProfileEvent.NicknameUpdatedEvent(nickname));
            dismiss();
        }
    };

    private final View.OnClickListener mSuggestionClickListener = new ProtectedClickListener() {

        @Override
        public void onClickPerformed(View v) {
            // Suggestion chips are TextViews. Putting a chip's text into the field fires the
            // watcher, which starts a check for that suggestion.
            if (!(v instanceof TextView)) {
                return;
            }

            final String text = ((TextView) v).getText().toString();
            mNicknameEditText.setText(text);
            mNicknameEditText.setSelection(text.length());
            clearSuggestions();
        }
    };

    private final RequestListener<NicknameStatus> mNicknameStatusRequestListener =
            new RequestListener<NicknameStatus>() {
                @Override
                public void onRequestSuccess(NicknameStatus nicknameStatus) {

                    // An available result stores the nickname as the server returned it, not the
                    // field text. The button is enabled only if the two match.
                    if (nicknameStatus.isAvailable()) {
                        mApprovedNickname = nicknameStatus.getNickname();
                        clearSuggestions();
                    }

                    // A taken nickname shows the localized message and offers the server's
                    // suggestions in its place.
                    if (!nicknameStatus.isAvailable()) {
                        showError(Localization.getString("$profileError.nickname.belongsToOtherUser"));
                        fillSuggestions(nicknameStatus.getSuggestions());
                        Grafana.sendResultStatistic("nickname_busy");
                    } else {
                        Grafana.sendResultStatistic("nickname_unique");
                    }

                    updateConfirmButtonState();
                }

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // A failed check leaves nothing approved, so the button stays disabled for
                    // non-empty text.
                    mApprovedNickname = null;
                    handleError(spiceException);
                    updateConfirmButtonState();
                }

                private void handleError(SpiceException error) {
                    // With no network, a message dialog is shown instead of the inline error, and
                    // no statistic is sent.
                    if (error instanceof NoNetworkException) {
                        DialogUtils.showMessage(getLifecycleActivity(), Localization.getString("$serviceError.noInternet"));
                        return;
                    }
                    // A service error with code PROFILE_ERROR counts as an incorrect nickname and
                    // any other code as another error. The localized message is shown inline
                    // whether or not a service error was found.
                    final gs.kama.myfriends.app.api.network.model.Error serviceError = ExceptionFinder.getError(error);
                    if (serviceError != null) {
                        Grafana.sendResultStatistic(serviceError.getCode() == PROFILE_ERROR ? "nickname_not_correct" : "nickname_other_error");
                    }
                    showError(ExceptionFinder.getLocalizedMessage(error));
                }
            };

    private final DialogInterface.OnShowListener mDialogHeightUpdater = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            // If the sheet container is not found, the peek height is left at its default.
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet == null) {
                return;
            }

            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

            final Resources resources = getResources();
            behavior.setPeekHeight(resources.getDimensionPixelSize(R.dimen.nickname_peek_height));
        }
    };
}
