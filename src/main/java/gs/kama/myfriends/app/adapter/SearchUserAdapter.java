/*
 * Shows user profiles as search results in a RecyclerView, each row with avatar, online indicator,
 * full name and optional nickname. Callers fill the list through addProfile and empty it with
 * resetList, and both redraw the whole list. During bind, each row's view holder reads its profile
 * back from the adapter by position and keeps it. A tap then reports the id of the profile last
 * bound to that row to the optional click listener.
 */
package gs.kama.myfriends.app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.SearchUserViewHolder> {

    /**
     * Backing list in display order; getItem and getItemCount index straight into it, so rows
     * appear in the order addProfile was called.
     */
    private final List<Profile> mProfiles = new ArrayList<>();
    private final @NonNull LayoutInflater mLayoutInflater;
    private final @Nullable OnUserClickListener mUserClickListener;
    /**
     * Avatar edge length in pixels, read once from the dimension resource so every bind reuses the
     * same size.
     */
    private final int mAvatarSize;

    public SearchUserAdapter(@NonNull Context context, @Nullable OnUserClickListener userClickListener) {
        super();
        mLayoutInflater = LayoutInflater.from(context);
        mUserClickListener = userClickListener;
        mAvatarSize = context.getResources().getDimensionPixelSize(R.dimen.friends_list_item_avatar);
    }

    public void addProfile(Profile profile) {
        mProfiles.add(profile);
        // Notifies a full data change rather than a single insertion, so every visible row is
        // rebound on each add.
        notifyDataSetChanged();
    }

    /**
     * Clears all profiles and refreshes the list.
     */
    public void resetList() {
        mProfiles.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SearchUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = mLayoutInflater.inflate(R.layout.list_item_search_nickname, parent, false);
        // The listener is handed to each holder when it is created; a null listener makes taps do
        // nothing.
        return new SearchUserViewHolder(view, mUserClickListener);
    }

    @Override
    public void onBindViewHolder(SearchUserViewHolder holder, int position) {
        // The holder pulls the profile through getItem, so position must lie within
        // 0..getItemCount()-1.
        holder.bind(this, position);
    }

    public Profile getItem(int position) {
        return mProfiles.get(position);
    }

    @Override
    public int getItemCount() {
        return mProfiles.size();
    }

    public int getAvatarSize() {
        return mAvatarSize;
    }

    /**
     * Row holder that hides the chat button once at creation and keeps the last bound profile for
     * click handling.
     */
    protected class SearchUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mAvatarView;
        private TextView mNameTextView;
        private TextView mNickNameTextView;
        private View mIndicatorView;
        private Profile mProfile;
        private OnUserClickListener mUserClickListener;

        public SearchUserViewHolder(View itemView, OnUserClickListener userClickListener) {
            super(itemView);
            itemView.setOnClickListener(this);

            mAvatarView = itemView.findViewById(R.id.avatar);
            mIndicatorView = itemView.findViewById(R.id.online_indicator);
            mNameTextView = itemView.findViewById(R.id.name);
            mNickNameTextView = itemView.findViewById(R.id.user_nickname);
            // The row layout has a chat button that this list never shows; bind never touches it,
            // so it stays hidden for the holder's whole life.
            itemView.findViewById(R.id.chat_button).setVisibility(View.GONE);
            mUserClickListener = userClickListener;
        }

        public void bind(SearchUserAdapter adapter, int position) {
            // Stored so onClick can report this row's profile after binding finishes.
            mProfile = adapter.getItem(position);

            GlideUtils.updateProfileAvatar(mAvatarView, adapter.getAvatarSize(), mProfile);

            mIndicatorView.setBackgroundResource(mProfile.getBackgroundOnlineState());

            final String name = mProfile.getName() + " " + mProfile.getSurName();
            final Profile.ConnectionType connectionType = mProfile.getConnectionType();
            // Web connections show the plain full name; any other connection type, including null,
            // gets the same text with the grey phone drawable embedded through a spannable string.
            if (connectionType == Profile.ConnectionType.WEB) {
                mNameTextView.setText(name);
            } else {
                final SpannableString image = UIUtils.getImageSpannableString(itemView.getContext(), name, R.drawable.ic_phone_grey_24dp);
                mNameTextView.setText(image);
            }

            if(!TextUtils.isEmpty(mProfile.getNickname())){
                mNickNameTextView.setText(mProfile.getNickname());
                mNickNameTextView.setVisibility(View.VISIBLE);
            } else {
                // Clearing the text as well as hiding the view keeps a recycled row from holding
                // the previous profile's nickname.
                mNickNameTextView.setText(null);
                mNickNameTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (mUserClickListener == null) {
                return;
            }
            // Uses the profile set by the most recent bind of this holder.
            mUserClickListener.onUserClick(mProfile.getId());
        }
    }
}
