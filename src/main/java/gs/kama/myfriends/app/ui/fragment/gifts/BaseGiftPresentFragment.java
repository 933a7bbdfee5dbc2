/*
 * Shows the gift about to be sent to a profile and sends it. The view holds the recipient's avatar
 * and name, the gift's image and price, an anonymous switch and a message field. The arguments are
 * read in onCreate and the views are bound in onViewCreated. They are filled in onActivityCreated,
 * because both fill methods read resources through the host activity. The host calls
 * performUserCoinsRequest to send: it checks the coin balance first, then either posts the gift
 * request or opens the gold pack list. isRunRequestGiftPresent is shared by every callback and
 * stops a second send from starting while one is running.
 */
package gs.kama.myfriends.app.ui.fragment.gifts;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.gift.Gift;
import gs.kama.myfriends.app.api.model.gift.GiftCategory;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.balance.BalanceCoinsRequest;
import gs.kama.myfriends.app.api.network.request.gift.GiftPresentRequest;
import gs.kama.myfriends.app.api.network.service.body.GiftBody;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.gifts.GiftEvent;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.fragment.purchases.GoldPackListFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.ui.view.locale.SwitchCompat;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.FormatterUtils;
import gs.kama.myfriends.app.util.GlideUtils;

public class BaseGiftPresentFragment extends BaseFragment {

    public static final String TAG = "BaseGiftPresentFragment"; //$NON-NLS

    /**
     * Argument keys shared with GiftPresentFragment.newInstance, which stores the gift, category
     * and profile under them.
     */
    public static final String GIFT = "gift"; //$NON-NLS
    public static final String GIFT_CATEGORY = "category"; //$NON-NLS
    public static final String PROFILE = "profile"; //$NON-NLS

    private ImageView mAuthorAvatarImageView;
    private TextView mAuthorNameTextView, mGiftPrice;
    private ImageView mGiftImageView;

    private SwitchCompat mAnonymousSwitch;
    private MaterialEditText mDescriptionEditText;

    /**
     * Set to true when a send starts. Cleared when the balance is too low, when a request fails,
     * or when the gift request succeeds. While it is true, further taps on send are ignored.
     */
    private boolean isRunRequestGiftPresent;

    private GiftCategory mGiftCategory;
    private Gift mGift;
    private Profile mProfile;

    /**
     * Uses the given bundle as the arguments. GiftPresentFragment passes its own arguments here
     * unchanged.
     */
    public static BaseGiftPresentFragment newInstance(Bundle args) {
        BaseGiftPresentFragment fragment = new BaseGiftPresentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window so the message field stays above the keyboard. onDestroyView puts the
        // mode back.
        setSoftInputModeKeyboard(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Without arguments, the gift, category and profile stay null.
        if (getArguments() != null) {
            mGift = (Gift) getArguments().getSerializable(GIFT);
            mGiftCategory = (GiftCategory) getArguments().getSerializable(GIFT_CATEGORY);
            mProfile = (Profile) getArguments().getSerializable(PROFILE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_present, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGiftPrice = (TextView) view.findViewById(R.id.gift_price);

        mAnonymousSwitch = (SwitchCompat) view.findViewById(R.id.anonymousSwitch);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mAnonymousSwitch.setBackgroundColor(Color.TRANSPARENT);
        }
        mAnonymousSwitch.setText(Localization.getString("$common.buttonGiveAnonymous")); //$NON-NLS
        final boolean isSelfGift = AccountUtils.isCurrentUserId(mProfile.getId());
        mAnonymousSwitch.setChecked(isSelfGift);
        // A gift to oneself is always anonymous
        mAnonymousSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking on a self gift checks the switch again. That fires this listener once
                // more with isChecked true, where the condition is false, so the loop stops after
                // one round.
                if (isChecked == false && isSelfGift) {
                    buttonView.setChecked(true);
                }
            }
        });

        mDescriptionEditText = (MaterialEditText) view.findViewById(R.id.descriptionEditText);
        // Tints the field with the gift theme color returned by getToolbarBarColorId.
        mDescriptionEditText.setPrimaryColor(getColorById(getToolbarBarColorId()));
        mDescriptionEditText.setHint(Localization.getString("$sendGiftPopup.giftMessagePlaceholder")); //$NON-NLS
        mDescriptionEditText.setFloatingLabel(1);
        mDescriptionEditText.setFloatingLabelText(Localization.getString("$sendGiftPopup.giftMessagePlaceholder")); //$NON-NLS

        mAuthorAvatarImageView = (ImageView) view.findViewById(R.id.author_avatar);
        mAuthorAvatarImageView.setOnClickListener(new ProtectedClickListener() {
            @Override
            public void onClickPerformed(View v) {
                // The click can arrive after the fragment has left its activity. Navigation needs
                // the activity, so the click is dropped then.
                if (getLifecycleActivity() == null) {
                    return;
                }
                // Tapping your own avatar opens nothing. Any other recipient opens their profile
                // with the gifts source.
                if (AccountUtils.isCurrentUserId(mProfile.getId())) {
                    return;
                }

                getNavigationManager().addChild(ProfileFragment.newInstance(mProfile.getId(), AbstractProfileFragment.ProfileViewSource.gifts));
            }
        });
        mAuthorNameTextView = (TextView) view.findViewById(R.id.author_name);

        mGiftImageView = (ImageView) view.findViewById(R.id.image);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showProfileData();
        showGiftData();
    }

    private void showProfileData() {
        // With no profile, the avatar and the name label keep their layout defaults.
        if (mProfile == null) {
            return;
        }

        int sizeAvatar = getLifecycleActivity().getResources().getDimensionPixelSize(R.dimen.avatar_preview_small);
        GlideUtils.updateProfileAvatar(mAuthorAvatarImageView, sizeAvatar, mProfile);

        // A deleted or deleting profile shows the localized deleted label instead of the formatted
        // name and surname.
        String profileName = mProfile.isDeletedOrDeleting()
                ? Localization.getString("$userName.deleted") //$NON-NLS
                : FormatterUtils.getFormattedName(mProfile.getName(), mProfile.getSurName());

        // The prefix is the localized label plus ": " and a line break, colored grey over its
        // whole length. The name appended after it by the builder gets no color, because the span
        // is exclusive at both ends.
        Spannable toSpanString = new SpannableString(String.format("%s: \n", Localization.getString("$sendGiftPopup.whom"))); //$NON-NLS
        toSpanString.setSpan(new ForegroundColorSpan(0xffa8a8a8), 0, toSpanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(toSpanString);
        ssb.append(profileName);
        mAuthorNameTextView.setText(ssb);
    }

    private void showGiftData() {
        // The price is shown as a plain integer string, with no amount formatting.
        mGiftPrice.setText(String.valueOf(mGift.getPrice()));

        int bigSizeGiftImage = getLifecycleActivity().getResources().getDimensionPixelSize(R.dimen.gift_user_list_size);
        Gift.loadGiftImageByStorageId(mGiftImageView, bigSizeGiftImage, mGift.getStorageId());
    }

    @Override
    public void onDestroyView() {
        // Restores the unspecified soft input mode before the view goes away, so the resize
        // setting does not carry over to the next screen.
        setSoftInputModeKeyboard(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

        InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the message field's window token, so it closes even
        // though the view is being destroyed.
        imm.hideSoftInputFromWindow(mDescriptionEditText.getWindowToken(), 0);

        super.onDestroyView();
    }

    private void setSoftInputModeKeyboard(int mode) {
        // Works on the host activity's window, so the mode applies to the whole activity and not
        // just this fragment.
        getLifecycleActivity().getWindow().setSoftInputMode(mode);
    }

    private int getToolbarBarColorId() {
        return R.color.theme_gift_primary;
    }

    /**
     * Builds the request body from what the UI currently shows: the gift id, the switch state and
     * the trimmed message. A message that is blank after trimming is sent as an empty string. The
     * same body also goes to the gold pack screen when coins are short.
     */
    private GiftBody.Values getGiftBody() {
        GiftBody.Values body = new GiftBody.Values();
        body.setGiftId(mGift.getId());
        body.setAnonymous(mAnonymousSwitch.isChecked());
        String message = mDescriptionEditText.getText().toString().trim();
        body.setMessage(TextUtils.isEmpty(message) ? "" : message);  //$NON-NLS
        return body;
    }


    /**
     * First step of sending. It reads the current balance and compares it with the gift price
     * before anything is bought.
     */
    public void performUserCoinsRequest() {
        if (isRunRequestGiftPresent) {
            return;
        }
        isRunRequestGiftPresent = true;
        getSpiceHelper().executeRequest(new BalanceCoinsRequest(), new RequestListener<Integer>() {
            @Override
            public void onRequestSuccess(Integer value) {
                // The balance must cover the full price. With a price of 50, a balance of 50 sends
                // the gift. A balance of 49 clears the flag so the user can try again, and opens
                // the gold pack list with the price, the recipient id and the prepared body.
                if (mGift.getPrice() <= value) {
                    performGiftPresent();
                } else {
                    isRunRequestGiftPresent = false;
                    final GoldPackListFragment fragment = GoldPackListFragment.newInstance(mGift.getPrice(), mProfile.getId(), getGiftBody());
                    getNavigationManager().addChild(fragment);
                }        
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showRequestError(spiceException);
            }
        });
    }

    @Override
    public void showRequestError(SpiceException spiceException) {
        // Every failure path comes through here, so clearing the flag lets the next tap on send
        // start over.
        isRunRequestGiftPresent = false;
        DialogUtils.showError(getLifecycleActivity(), spiceException);
    }

    private void performGiftPresent() {
        if (mProfile != null) {
            getSpiceHelper().executeRequest(new GiftPresentRequest(mProfile.getId(), getGiftBody()), new RequestListener<Boolean>() {

                @Override
                public void onRequestSuccess(Boolean result) {
                    isRunRequestGiftPresent = false;
                    // Analytics label in the form categoryId_giftId. For example, category 3 and
                    // gift 17 give "3_17".
                    String label = String.format("%d_%d", mGiftCategory.getId(), mGift.getId());
                    getAnalyticsEventSender().giftSent();
                    getAnalyticsEventSender().giftBuy(label, mGift.getPrice(), mProfile);
                    getAnalyticsEventSender().giftSentViaPayment();
                    // GiftPresentFragment and GiftCategoriesFragment listen for this event and pop
                    // themselves off the back stack.
                    getEventBus().post(new GiftEvent.GiftPresentedEvent());

                    // Asks listeners to reload the coin balance, since the gift was just paid for.
                    getEventBus().post(new ProfileEvent.UserCoinsRequestEvent());

                    // Posted as sticky, so a subscriber that registers after the screens have
                    // closed still receives the snackbar text.
                    getEventBus().postSticky(new SnackbarEvent.GiftPresentedEvent("$sendGiftPopup.yourGiftHasBeenSent")); //$NON-NLS
                }

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    showRequestError(spiceException);
                }
            });
        }
    }

}
