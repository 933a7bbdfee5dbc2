/*
 * Shows mention suggestions in a RecyclerView, one row per suggestible item with its primary text
 * and, for mentionable profiles, an avatar. The caller replaces the whole list through setItems
 * and registers a click listener. Each row's holder keeps the item it last bound, so a tap reports
 * that item to the listener.
 */
package gs.kama.myfriends.app.adapter.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.model.MentionableProfile;
import gs.kama.myfriends.app.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Profiles suggested for an @mention while a comment is typed.
 */
public class ProfileSearchAutoCompleteAdapter extends RecyclerView.Adapter<ProfileSearchAutoCompleteAdapter.ProfileViewHolder> {

    public interface OnSuggestedProfileClickListener {
        void onSuggestedProfileClick(Suggestible item);
    }

    /**
     * The adapter's own list; setItems copies the given items into it, so later changes to the
     * caller's list appear only after another setItems call.
     */
    private final List<Suggestible> mItems = new ArrayList<>();
    private final LayoutInflater mInflater;
    private final int mAvatarSize;
    private OnSuggestedProfileClickListener mListener;

    public ProfileSearchAutoCompleteAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        // Avatar size is read once, in pixels, from the friends list dimension and reused for
        // every row.
        mAvatarSize = context.getResources().getDimensionPixelSize(R.dimen.friends_list_item_avatar);
    }

    public void setOnSuggestedProfileClickListener(OnSuggestedProfileClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces all rows; a null list leaves the adapter empty instead of failing, and the full
     * refresh rebinds every row.
     */
    public void setItems(List<? extends Suggestible> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProfileViewHolder(mInflater.inflate(R.layout.list_item_search_nickname, parent, false));
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ProfileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView mAvatarView;
        private final TextView mNameView;
        private Suggestible mItem;

        ProfileViewHolder(View itemView) {
            super(itemView);
            mAvatarView = (ImageView) itemView.findViewById(R.id.avatar);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            // The shared nickname-search layout has a chat button that suggestions do not use, so
            // it is hidden.
            itemView.findViewById(R.id.chat_button).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        void bind(Suggestible item) {
            mItem = item;
            mNameView.setText(item.getSuggestiblePrimaryText());
            // Other suggestible types get no avatar load, so a recycled row keeps whatever image
            // it showed before.
            if (item instanceof MentionableProfile) {
                GlideUtils.updateProfileAvatar(mAvatarView, mAvatarSize, null,
                        ((MentionableProfile) item).getAvatarStorageId());
            }
        }

        @Override
        public void onClick(View v) {
            // Taps before a listener is set are ignored.
            if (mListener != null) {
                mListener.onSuggestedProfileClick(mItem);
            }
        }
    }
}
