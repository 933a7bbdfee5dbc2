/*
 * Binds one wish row and reports clicks on it. bind stores the row's WishWrapper in mItem and
 * fills in the selection indicator, the wish-type icon and colour, the localized type text, the
 * author's name and age, the avatar, the online status and a line of expiration, place and
 * distance. Most lookups go back through WishAdapter. A click sends a statistic and then hands
 * mItem to the OnWishClickListener, so onClick depends on bind having been called first.
 */
package gs.kama.myfriends.app.adapter.wish;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.wish.Wish;
import gs.kama.myfriends.app.api.model.wish.WishExpiration;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.api.model.wish.WishTypeResourceData;
import gs.kama.myfriends.app.api.model.wish.WishWrapper;
import gs.kama.myfriends.app.ui.view.image.CircularImageView;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.PermissionUtil;

public class WishHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String EMPTY = "";
    /**
     * Joins the expiration text, place name and distance with single spaces. Empty parts still
     * keep their spaces, so an expiration "E", an empty place and a distance "D" give "E  D".
     */
    private static final String EXPIRATION_NAME_DISTANCE_FPRMATTER = "%s %s %s";
    private static final String NAME_AGE_FORMATTER = "%s %d";
    /**
     * Gives the statistic value "profileId,wishId".
     */
    private static final String STATISTIC_FORMATTER = "%s,%s";

    private final TextView mWishNameTextView;
    private final TextView mWishDistanceTextView;
    private final ImageView mWishIconImageView;
    private final TextView mUserNameTextView;
    private final CircularImageView mUserAvatarImageView;
    private final View mUserStatus;
    private final View mSelectedIndicator;
    private final OnWishClickListener mWishClickListener;
    private WishWrapper mItem;
    /**
     * Loads the icon at its original size and keeps the fetched source data in the disk cache.
     */
    private RequestOptions mWishHolderGlideOptions = new RequestOptions()
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .diskCacheStrategy(DiskCacheStrategy.DATA);

    public WishHolder(View itemView, OnWishClickListener wishClickListener) {
        super(itemView);
        mSelectedIndicator = itemView.findViewById(R.id.selected_indicator);
        mUserAvatarImageView = (CircularImageView) itemView.findViewById(R.id.author_avatar);
        mUserStatus = itemView.findViewById(R.id.user_status_icon);
        mUserNameTextView = (TextView) itemView.findViewById(R.id.author_name);
        mWishNameTextView = (TextView) itemView.findViewById(R.id.wish_name);
        mWishDistanceTextView = (TextView) itemView.findViewById(R.id.wish_distance);
        mWishIconImageView = (ImageView) itemView.findViewById(R.id.ic_wish);
        mWishClickListener = wishClickListener;
        itemView.setOnClickListener(this);
    }

    public void bind(final WishAdapter wishAdapter, int position) {
        // Stored so that a later click reports the item that was bound last.
        mItem = wishAdapter.getItem(position);
        Wish wish = mItem.get();

        WishTypeResourceData resourceWishType = WishType.getResourceWishType(wish.getWishType());
        // The indicator takes the colour of the wish's type, so selected rows of different types
        // look different.
        if(wishAdapter.getSelectedWishId() == wish.getId()){
            mSelectedIndicator.setBackgroundColor(resourceWishType.getColor());
            mSelectedIndicator.setVisibility(View.VISIBLE);
        }else {
            mSelectedIndicator.setVisibility(View.GONE);
        }
        Glide.with(mWishIconImageView.getContext()).load(resourceWishType.getIconUri())
                .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                .apply(mWishHolderGlideOptions)
                .into(mWishIconImageView);

        // The text colour is set from the resource data even when no WishType metadata matches and
        // the text is left empty.
        mWishNameTextView.setTextColor(resourceWishType.getColor());
        WishType wishTypeInfo = wishAdapter.getWishType(wish.getWishType());
        if(wishTypeInfo != null){
            mWishNameTextView.setText(wishTypeInfo.getWishTypeUserWishesToLocalized());
        }else {
            mWishNameTextView.setText(EMPTY);
        }

        Profile profile = wish.getProfile();
        // Without a profile, the author and distance lines are cleared, so a recycled view
        // does not keep its earlier text.
        if (profile != null) {
            String name = profile.getName();
            mUserNameTextView.setText(String.format(
                    NAME_AGE_FORMATTER,
                    name,
                    profile.getAge()));

            // Skipped when there is no profile; in that case the branch below clears the avatar.
            GlideUtils.updateProfileAvatar(mUserAvatarImageView, wishAdapter.getAvatarSize(), profile);

            mUserStatus.setBackgroundResource(profile.getBackgroundOnlineState());


            String placeName = wish != null && wish.getVenue() != null ? wish.getVenue().getName(): EMPTY;
            // The distance appears only when location permission is granted; otherwise that part
            // is an empty string.
            String distance = PermissionUtil.isLocationGranted(App.getAppContext()) ? mItem.getLocalizedDistance(): EMPTY;
            // Falls back to the first expiration in the metadata when the wish's expiration type
            // has no match.
            WishExpiration wishExpiration = wishAdapter.getWishExpiration(wish.getWishExpirationType());
            mWishDistanceTextView.setText(String.format(
                    EXPIRATION_NAME_DISTANCE_FPRMATTER,
                    wishExpiration != null ? wishExpiration.getWishExpirationInSentenceLocalized() : EMPTY,
                    placeName,
                    distance));
        } else {
            mUserNameTextView.setText(EMPTY);
            // Clearing the Glide request stops an avatar that is still loading from filling in
            // this recycled view later.
            Glide.with(mUserAvatarImageView.getContext()).clear(mUserAvatarImageView);
            mUserAvatarImageView.setImageDrawable(null);
            mUserStatus.setBackgroundResource(0);
            mWishDistanceTextView.setText(EMPTY);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener, the click sends no statistic either.
        if (mWishClickListener != null) {
            sendStatisticWishClickUIEvent(mItem);
            mWishClickListener.onWishClick(mItem);
        }
    }

    /**
     * Send statistic about opening wish details
     */
    private void sendStatisticWishClickUIEvent(WishWrapper wishWrapper) {
        // Returns early without an event when the wrapper, its wish or the wish's profile is
        // missing.
        if (wishWrapper == null) {
            return;
        }

        Wish wish = mItem.get();
        if (wish == null) {
            return;
        }

        Profile profile = wish.getProfile();
        if (profile == null) {
            return;
        }

        Grafana.sendUIControlStatistic(
                "open_plancard_plans_list",
                String.format(STATISTIC_FORMATTER, profile.getId(), wish.getId()));
    }
}
