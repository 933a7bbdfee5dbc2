/*
 * Lists user profiles in a RecyclerView; each row shows the avatar, a formatted full name, and the
 * nickname when there is one. Results are added one at a time through addItem and dropped with
 * clear, and each change refreshes the whole list. A row's holder remembers the profile it last
 * bound, so a tap passes that profile to the listener given at construction.
 */
package gs.kama.myfriends.app.adapter.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.util.FormatterUtils;
import gs.kama.myfriends.app.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Users found by nickname in the feed search.
 */
public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.UserViewHolder> {

    public interface UserClickListener {
        void onUserClick(Profile profile);
    }

    private final List<Profile> mProfiles = new ArrayList<>();
    private final LayoutInflater mInflater;
    private final UserClickListener mListener;
    private final int mAvatarSize;

    public UsersAdapter(Context context, UserClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        // Avatar size is read once, in pixels, and shared by every row.
        mAvatarSize = context.getResources().getDimensionPixelSize(R.dimen.friends_list_item_avatar);
    }

    /**
     * Appends without checking for duplicates, so a profile added twice shows twice;
     * notifyDataSetChanged rebinds every row, not only the new one.
     */
    public void addItem(Profile profile) {
        mProfiles.add(profile);
        notifyDataSetChanged();
    }

    public void clear() {
        mProfiles.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mProfiles.isEmpty();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(mInflater.inflate(R.layout.list_item_search_nickname, parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        holder.bind(mProfiles.get(position));
    }

    @Override
    public int getItemCount() {
        return mProfiles.size();
    }

    class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView mAvatarView;
        private final TextView mNameView;
        private final TextView mNicknameView;
        private Profile mProfile;

        UserViewHolder(View itemView) {
            super(itemView);
            mAvatarView = (ImageView) itemView.findViewById(R.id.avatar);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mNicknameView = (TextView) itemView.findViewById(R.id.user_nickname);
            // The shared nickname-search layout has a chat button these rows do not use, so each
            // holder hides it once.
            itemView.findViewById(R.id.chat_button).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        void bind(Profile profile) {
            mProfile = profile;
            GlideUtils.updateProfileAvatar(mAvatarView, mAvatarSize, profile);
            mNameView.setText(FormatterUtils.getFormattedName(profile.getName(), profile.getSurName()));
            mNicknameView.setText(profile.getNickname());
            // A null or empty nickname hides the line, so the row shows only the name.
            mNicknameView.setVisibility(TextUtils.isEmpty(profile.getNickname()) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Taps with no listener are ignored.
            if (mListener != null) {
                mListener.onUserClick(mProfile);
            }
        }
    }
}
