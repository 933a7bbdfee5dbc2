/*
 * Shows one participant row of the rating: rank, avatar, full name, optional city and points. bind
 * reads everything from the RatingEntity's participant and profile. bindAvatar stores the user id
 * on the avatar view and loads the image. One click listener per holder reads that id back and
 * reports it to the OnRatingActionListener.
 */
package gs.kama.myfriends.app.ui.fragment.quest.rating.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.ui.fragment.quest.rating.OnRatingActionListener;
import gs.kama.myfriends.app.ui.fragment.quest.rating.entity.RatingEntity;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.GlideUtils;

public class RatingViewHolder extends RecyclerView.ViewHolder {
    private final TextView positionView;
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView cityView;
    private final TextView ratingView;

    private final int avatarSize;

    private final OnRatingActionListener actionListener;

    public static RatingViewHolder create(ViewGroup parent, OnRatingActionListener actionListener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_quest_rating, parent, false);
        return new RatingViewHolder(view, actionListener);
    }

    public RatingViewHolder(View itemView, OnRatingActionListener actionListener) {
        super(itemView);

        this.actionListener = actionListener;

        positionView = itemView.findViewById(R.id.position);
        avatarView = itemView.findViewById(R.id.avatar);
        nameView = itemView.findViewById(R.id.name);
        cityView = itemView.findViewById(R.id.city);
        ratingView = itemView.findViewById(R.id.rating);

        avatarSize = itemView.getResources().getDimensionPixelSize(R.dimen.quest_avatar_size);
    }

    /**
     * Called only for non-expander rows, and it reads the participant and its profile without null
     * checks.
     */
    public void bind(RatingEntity entity) {
        Participant participant = entity.getParticipant();
        positionView.setText(String.format("%s", entity.getPosition()));
        Profile profile = participant.getProfile();
        // Trimming removes the space left over when either part of the name is empty.
        String name = profile.getName() + " " + profile.getSurName();
        nameView.setText(name.trim());

        Residence residence = profile.getResidence();
        if (residence != null) {
            cityView.setText(residence.getName());
            cityView.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well, so a recycled holder keeps nothing from the previous
            // row's city.
            cityView.setVisibility(View.GONE);
            cityView.setText("");
        }
        ratingView.setText(String.format("%s", participant.getPoints()));

        bindAvatar(avatarView, profile, avatarSize);
        avatarView.setOnClickListener(avatarClickListener);
    }

    private void bindAvatar(ImageView imageView, Profile profile, int size) {
        String userId = profile.getId();
        imageView.setTag(R.id.TAG_USER_ID, userId);

        // Defaults used when the profile has no name: a male placeholder and avatar id 0.
        Gender gender = Gender.MALE;
        long avatar = 0;
        if (!TextUtils.isEmpty(profile.getName())) {
            // For the signed-in user, the avatar id comes from the current profile wrapper instead
            // of the participant data, and the gender keeps its default.
            if (AccountUtils.isCurrentUserId(userId)) {
                ProfileWrapper currentUser = ProfileWrapper.current();
                if (currentUser != null) {
                    avatar = currentUser.getProfile().getAvatarStorageId();
                }
            } else {
                gender = profile.getGender();
                avatar = profile.getAvatarStorageId();
            }
        }
        GlideUtils.updateProfileAvatar(imageView, size, gender, avatar);
    }

    /**
     * The listener instance is shared by all binds of this holder. It takes the user id from the
     * tag set in bindAvatar, so after recycling it follows whichever row is bound.
     */
    private final View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag(R.id.TAG_USER_ID);
            if (!(tag instanceof String)) {
                return;
            }
            String userId = (String) tag;
            // Empty or missing ids are not reported to the listener.
            if (!TextUtils.isEmpty(userId)) {
                actionListener.onAvatarClick(userId);
            }
        }
    };

}
