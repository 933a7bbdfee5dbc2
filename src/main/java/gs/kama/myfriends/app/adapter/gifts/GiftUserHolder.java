/*
 * Binds one received GiftUser to a row showing the giver's avatar, the giver's name above the gift
 * date, an optional message, the gift image and an actions menu. Each bind pulls the record and
 * the foreign-profile flag from GiftUserAdapter. showGiverDetails then picks one of three
 * displays: anonymous, deleted account or real giver. Taps on the avatar go through a
 * ProtectedClickListener that may open the giver's profile via OnGiftUserListener.
 */
package gs.kama.myfriends.app.adapter.gifts;

import android.content.res.Resources;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.gift.Gift;
import gs.kama.myfriends.app.api.model.gift.GiftUser;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.menu.GiftUserPopupActionsMenu;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DateUtils;
import gs.kama.myfriends.app.util.FormatterUtils;
import gs.kama.myfriends.app.util.GlideUtils;

public class GiftUserHolder extends RecyclerView.ViewHolder {

    private final ImageView mAuthorAvatarImageView;
    private final ImageView mGiftImageView;
    private final TextView mAuthorNameTextView;
    private final GiftUserPopupActionsMenu mGiftUserPopupMenuView;
    private final TextView mDescriptionTextView;
    private final OnGiftUserListener mOnGiftUserListener;

    private GiftUser mItem;
    private final int mDateColor;
    /**
     * Copied from the adapter on each bind and read by isShowGiverInfo, including at click time.
     */
    private boolean isForeignProfile;

    public GiftUserHolder(View itemView, SpiceManagerHelper spiceManagerHelper, OnGiftUserListener onGiftUserListener) {
        super(itemView);

        mOnGiftUserListener = onGiftUserListener;
        mAuthorAvatarImageView = (ImageView) itemView.findViewById(R.id.author_avatar);
        mAuthorAvatarImageView.setOnClickListener(mActionsClickListener);

        mAuthorNameTextView = (TextView) itemView.findViewById(R.id.author_name);
        mGiftUserPopupMenuView = (GiftUserPopupActionsMenu) itemView.findViewById(R.id.more);
        mGiftUserPopupMenuView.setSpiceManagerHelper(spiceManagerHelper);
        mGiftImageView = (ImageView) itemView.findViewById(R.id.image);
        mDescriptionTextView = (TextView) itemView.findViewById(R.id.description);

        Resources resources = itemView.getResources();
        mDateColor = resources.getColor(R.color.profile_text_grey);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it to the avatar.
     */
    private ProtectedClickListener mActionsClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View v) {
            if (v.getId() == R.id.author_avatar) {
                if (!isShowGiverInfo()) {
                    return;
                }
                Profile giver = mItem.getGiver();
                if (giver != null) {
                    // The tap is reported before the own-account check, so tapping one's own
                    // avatar is still counted but opens nothing.
                    sendStatisticGiftGiverAvatarUIEvent(giver);

                    if (AccountUtils.isCurrentUserId(giver.getId())) {
                        return;
                    }
                    mOnGiftUserListener.onGiverClick(giver);
                }
            }
        }

        private void sendStatisticGiftGiverAvatarUIEvent(Profile giver) {
            if (giver == null) {
                return;
            }
            Grafana.sendUIControlStatistic(
                "open_profile_anprofile_gifts_avatar",
                String.valueOf(giver.getId()),
                "tap"
            );
        }
    };

    public void bind(GiftUserAdapter giftAdapter, int position) {
        mItem = giftAdapter.getGiftUser(position);
        isForeignProfile = giftAdapter.isForeignProfile();
        showGiverDetails(giftAdapter);

        // Recycled rows may hold a previous message, so the view is hidden or refilled on every
        // bind; null and empty messages both hide it, and others are trimmed first.
        if (TextUtils.isEmpty(mItem.getMessage())) {
            mDescriptionTextView.setVisibility(View.GONE);
        } else {
            mDescriptionTextView.setText(mItem.getMessage().trim());
            mDescriptionTextView.setVisibility(View.VISIBLE);
        }
        Gift.loadGiftImageByStorageId(mGiftImageView, giftAdapter.getImageGiftSize(), mItem.getGift().getStorageId());
    }

    /**
     * Branch order matters: the null check comes first because isShowGiverInfo and isOwnGift
     * dereference the giver. The deleted check comes before isShowGiverInfo, so a deleted account
     * is shown as deleted even on the current user's own gift. Every branch sets the menu
     * visibility and the avatar, since the row may be recycled from another gift.
     */
    private void showGiverDetails(GiftUserAdapter adapter) {
        // если giver == null, значит текущий подарок был подарен анонимно
        if (mItem.getGiver() == null) {
            setAnonymousUser();
        } else if (mItem.getGiver().isDeletedOrDeleting()) {
            String userDeletedString = Localization.getString("$userName.deleted");
            // The localized text is parsed as HTML and flattened to plain text, dropping any
            // markup before it is shown.
            String userName = Html.fromHtml(userDeletedString).toString();
            mGiftUserPopupMenuView.setVisibility(View.GONE);
            mAuthorAvatarImageView.setImageDrawable(itemView.getResources().getDrawable(R.drawable.male));

            setUserName(userName);
        } else if (isShowGiverInfo()) {
            String userName = FormatterUtils.getFormattedName(mItem.getGiver().getName(), mItem.getGiver().getSurName());

            GlideUtils.updateProfileAvatar(mAuthorAvatarImageView, adapter.getAvatarSize(), mItem.getGiver());
            // The actions menu is offered only on gifts the current user gave and did not mark
            // anonymous.
            showGiftUserPopupMenu(isOwnGift() && !mItem.isAnonymous());
            setUserName(userName);
        } else {
            setAnonymousUser();
        }
    }

    private void setAnonymousUser() {
        mGiftUserPopupMenuView.setVisibility(View.GONE);
        String userAnonymousString = Localization.getString("$userName.anonymous");
        mAuthorAvatarImageView.setImageDrawable(itemView.getResources().getDrawable(R.drawable.male));
        setUserName(userAnonymousString);
    }

    private void setUserName(String userName) {
        // Builds two lines, the name and then the gift date, with the whole date tinted
        // profile_text_grey and sized 16dp; the name keeps the TextView's own style.
        Spannable time = new SpannableString(DateUtils.getCommonDateTime(mItem.getGifted()));
        time.setSpan(new ForegroundColorSpan(mDateColor), 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        time.setSpan(new AbsoluteSizeSpan(16, true), 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder dateSpannableString = new SpannableStringBuilder();
        dateSpannableString.append(userName);
        dateSpannableString.append("\n");
        dateSpannableString.append(time);

        mAuthorNameTextView.setText(dateSpannableString);
    }

    private boolean isOwnGift() {
        return AccountUtils.isCurrentUserId(mItem.getGiver().getId());
    }

    /**
     * A null giver hides details, and the current user's own gifts are shown. On a foreign profile
     * an anonymous gift is hidden, but on the user's own profile every giver is shown. So a third
     * person's anonymous gift is hidden to other viewers yet visible to its recipient.
     */
    private boolean isShowGiverInfo() {
        if (mItem.getGiver() == null) {
            return false;
        } else if (isOwnGift()) {
            return true;
        } else if (isForeignProfile) {
            return !mItem.isAnonymous();
        }
        return true;
    }

    private void showGiftUserPopupMenu(boolean visible) {
        mGiftUserPopupMenuView.setGiftUser(mItem);
        mGiftUserPopupMenuView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
