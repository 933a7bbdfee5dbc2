/*
 * Shared base for header-aware list adapters such as GuestListAdapter, built on
 * HeaderRecyclerViewAdapter. It holds the inflater, the context and a typed listener, caches
 * avatar and photo-preview pixel sizes from dimension resources, and supplies a loading footer
 * row. Items can be appended in bulk or prepended one at a time, and the notified adapter
 * positions are shifted by one when a header is present. Subclasses provide getProfile and
 * markReadItem. They call updateProfile while binding to fill a name and an avatar, and missing,
 * deleted or hidden profiles get localized placeholders.
 */
package gs.kama.myfriends.app.adapter.notifications;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.HeaderRecyclerViewAdapter;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.FooterLoading;
import gs.kama.myfriends.app.model.NotificationsHeader;
import gs.kama.myfriends.app.util.GlideUtils;

import java.util.List;

public abstract class BaseNotificationAdapter<T, L>
        extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, NotificationsHeader, T, FooterLoading> {

    public static final String TAG = "BaseNotificationAdapter";

    /**
     * Index of the first data item in mItems; the matching adapter position is one higher when a
     * header is shown.
     */
    public static final int ZERO = 0;
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    private L mListener;

    /**
     * Both pixel sizes are resolved once in the constructor; setContext does not refresh them.
     */
    private final int mAvatarSize;
    private final int mPhotoPreviewSize;

    public BaseNotificationAdapter(Context context, L listener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mListener = listener;

        Resources resources = context.getResources();
        mAvatarSize = resources.getDimensionPixelSize(R.dimen.friends_list_item_avatar);

        mPhotoPreviewSize = resources.getDimensionPixelSize(R.dimen.list_item_photo_preview);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.list_item_loading, parent, false);
        return new FooterViewHolder(itemView);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        footerViewHolder.bind();
    }

    /**
     * Rebuilds the inflater from the new context, so later footer and item inflation use it; the
     * cached sizes and the listener are kept.
     */
    public void setContext(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    protected LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    protected L getListener() {
        return mListener;
    }

    public abstract Profile getProfile(int position);

    public int getPhotoPreviewSize() {
        return mPhotoPreviewSize;
    }

    public void addItems(List<T> data) {
        // Locking mItems keeps the size read and the append together, so the computed start
        // position matches where the data lands.
        synchronized (mItems) {
            boolean isEmpty = data.isEmpty();
            // An empty list returns early, so no zero-count range notification is sent.
            if (isEmpty) {
                return;
            }

            int size = mItems.size();
            // Example: with 10 items and a header, the first new item sits at adapter position 11,
            // because the header occupies position 0.
            int startPosition = hasHeader() ? size + 1 : size;
            mItems.addAll(data);
            int count = data.size();
            notifyItemRangeInserted(startPosition, count);
        }
    }

    public void insertItem(T guest) {
        mItems.add(ZERO, guest);
        // The item always goes to index 0 of mItems, and it shows at adapter position 1 when a
        // header occupies position 0.
        notifyItemInserted(hasHeader() ? 1 : ZERO);
    }

    protected void updateProfile(TextView nameText, ImageView avatarImage, int position, boolean hidden) {
        Profile profile = getProfile(position);

        updateProfileName(nameText, profile, hidden);
        updateAvatar(avatarImage, profile, hidden);
    }

    private void updateProfileName(TextView nameText, Profile profile, boolean hidden) {
        // A missing profile, or a deleted profile that is not hidden, shows the localized
        // deleted-user label. A deleted but hidden profile still gets the anonymous name below.
        if (profile == null || (profile.isDeleted() && !hidden)) {
            String name = Localization.getString("$userName.deleted");
            nameText.setText(name);
            return;
        }

        String nameString;
        String surnameString;

        if (hidden) {
            nameString = Localization.getString("$user.name.anon");
            surnameString = Localization.getString("$user.surname.anon");

        } else {
            nameString = profile.getName();
            surnameString = profile.getSurName();
        }

        // The space and surname are appended only when the surname is non-empty. For example, name
        // "Ann" with an empty surname shows "Ann" with no trailing space.
        boolean isEmpty = TextUtils.isEmpty(surnameString);
        String name = nameString + (isEmpty ? "" : " " + surnameString);
        nameText.setText(name);
    }

    private void updateAvatar(ImageView avatarImage, Profile profile, boolean hidden) {
        // Hidden rows get the ghost drawable without reading the profile, so the profile is passed
        // to GlideUtils only for visible rows.
        if (hidden) {
            avatarImage.setImageResource(R.drawable.ic_ava_list_ghost_44);
        } else {
            GlideUtils.updateProfileAvatar(avatarImage, mAvatarSize, profile);
        }
    }

    public abstract void markReadItem(T guest);

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private final int mLoadingViewHeight;

        public FooterViewHolder(View itemView) {
            super(itemView);

            // Reads the outer adapter's mContext, which is why this is an inner class tied to an
            // adapter instance.
            Resources resources = mContext.getResources();
            mLoadingViewHeight = resources.getDimensionPixelSize(R.dimen.loading_view_height);
        }

        public void bind() {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // When the footer is off, the row keeps its adapter position but shrinks to 1 px and
            // becomes GONE, so the list needs no insert or remove notification.
            layoutParams.height = isShowFooter() ? mLoadingViewHeight : 1;
            itemView.setLayoutParams(layoutParams);
            itemView.setVisibility(isShowFooter() ? View.VISIBLE : View.GONE);
        }
    }
}
