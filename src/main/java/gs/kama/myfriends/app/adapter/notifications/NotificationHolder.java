package gs.kama.myfriends.app.adapter.notifications;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.LikeContentType;
import gs.kama.myfriends.app.api.model.comet.message.LikeNotificationMessage;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionPayload;
import gs.kama.myfriends.app.api.model.notification.CommentNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.CommentReplyNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.FollowNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.LikeNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.NotificationItem;
import gs.kama.myfriends.app.api.model.notification.NotificationPayload;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.util.GlideUtils;

/**
 * Row for follow, like, comment and comment-reply notifications. It is also the fallback holder
 * for any payload the adapter does not route to a more specific holder.
 */
class NotificationHolder extends ProfileHolder {

    /**
     * A storage id of 0 means there is no preview. Any other id is downloaded.
     */
    private static final long PHOTO_ID_UNSET = 0;

    private NotificationItem mItem;

    private final ImageView mPhotoImage;
    private final TextView mActionText;
    private final TextView mTimeText;
    private final AppCompatImageView mNotificationSubtypeIconView;

    private final OnNotificationClickListener mListener;

    private Context mContext;

    public NotificationHolder(Context context, View itemView, OnNotificationClickListener listener) {
        super(itemView);
        mContext = context;
        mListener = listener;

        mActionText = (TextView) itemView.findViewById(R.id.action);
        mTimeText = (TextView) itemView.findViewById(R.id.time);
        mPhotoImage = (ImageView) itemView.findViewById(R.id.photo);
        mNotificationSubtypeIconView = itemView.findViewById(R.id.notification_type);
    }

    /**
     * Holders are recycled, so every view is reset here. A payload matching none of the checks
     * below keeps the empty key and icon 0, which hides the action text and clears the subtype
     * icon.
     */
    public void bind(NotificationListAdapter adapter, int position) {
        mItem = adapter.getItem(position);
        // The seen flag drives both the base row state and the bold or normal name typeface.
        super.bind(mItem.getPayload().isSeen());
        nameText.setTypeface(getTypeface(mItem.getPayload().isSeen()));

        NotificationPayload payload = mItem.getPayload();
        Profile profile = payload.getSourceUserProfile();
        String key = "";
        int icon = 0;

        // These are separate ifs, not else-ifs. If a payload matched more than one type, the last
        // match would set the key and icon.
        if (payload instanceof FollowNotificationPayload) {
            // Every gender other than MALE, including no gender at all, uses the female string.
            if (profile.getGender() == Gender.MALE) {
                key = "$notifications.userSubscribed.male";
            } else {
                key = "$notifications.userSubscribed.female";
            }

            icon = R.drawable.ic_notify_subscribe;
        }

        if (payload instanceof LikeNotificationPayload) {
            LikeNotificationPayload like = (LikeNotificationPayload) payload;

            if (like.getMessage().getType() == LikeContentType.POSTS) {
                key = "$notifications.likedYourPost";
            }

            // A like on any other content type keeps the empty key, so the text is hidden, but the
            // like icon is still shown.
            if (like.getMessage().getType() == LikeContentType.COMMENT) {
                key = "$notifications.likedYourComment";
            }

            icon = R.drawable.ic_notify_like;
        }

        if (payload instanceof CommentNotificationPayload) {
            if (profile.getGender() == Gender.MALE) {
                key = "$notifications.commentedYourPost.male";
            } else {
                key = "$notifications.commentedYourPost.female";
            }

            icon = R.drawable.ic_notify_comments;
        }

        if (payload instanceof CommentReplyNotificationPayload) {
            if (profile.getGender() == Gender.MALE) {
                key = "$notifications.commentReply.male";
            } else {
                key = "$notifications.commentReply.female";
            }

            icon = R.drawable.ic_notify_reply;
        }

        // Clear and collapse the text so a recycled row does not keep the previous notification's
        // wording.
        if (TextUtils.isEmpty(key)) {
            mActionText.setText(null);
            mActionText.setVisibility(View.GONE);
        } else {
            mActionText.setText(Localization.getString(key));
            mActionText.setVisibility(View.VISIBLE);
        }
        // Always set, even to 0, so a recycled row drops the previous subtype icon.
        mNotificationSubtypeIconView.setImageResource(icon);

        updateDate(mTimeText, payload.getCreated());

        updatePhoto(adapter, payload);
    }

    /**
     * Only likes on posts or comments, and comments on posts, get a preview. Every other case
     * hides the image.
     */
    private void updatePhoto(NotificationListAdapter adapter, NotificationPayload payload) {
        long photoId;
        if (payload instanceof LikeNotificationPayload){
            LikeNotificationPayload like = (LikeNotificationPayload)payload;
            LikeNotificationMessage message = like.getMessage();
            Action action = message.getType() == LikeContentType.POSTS ?
                    message.getPostPayload() : null;


            // COMMENT likes take the action from the comment payload and POSTS likes take it from
            // the post payload. Any other type passes null and gets the unset id.
            photoId = getPhotoId(message.getType() == LikeContentType.COMMENT ? message.getCommentPayload().getAction() : action);

            LikeContentType type = like.getMessage().getType();
            if (photoId != PHOTO_ID_UNSET && (type == LikeContentType.POSTS || type == LikeContentType.COMMENT)) {
                downloadPhoto(adapter, photoId);
                return;
            }
        }

        if (payload instanceof CommentNotificationPayload) {
            CommentNotificationPayload comment = (CommentNotificationPayload)payload;

            photoId = getPhotoId(comment.getMessage().getAction());

            if (photoId != PHOTO_ID_UNSET) {
                downloadPhoto(adapter, photoId);
                return;
            }
        }

        // Reached whenever no nonzero storage id was found.
        mPhotoImage.setVisibility(View.GONE);
    }

    /**
     * Returns the unset id for a missing action or action payload. Otherwise the stored id is
     * returned as is, which can itself be 0.
     */
    private long getPhotoId(Action action) {
        if (action == null) {
            return PHOTO_ID_UNSET;
        }
        ActionPayload actionPayload = action.getPayload();
        if (actionPayload == null) {
            return PHOTO_ID_UNSET;
        }
        return actionPayload.getStorageId();
    }

    private void downloadPhoto(NotificationListAdapter adapter, long rawPhotoId) {
        // Without a context nothing is loaded, and the image keeps its current visibility.
        if (mContext == null) {
            return;
        }

        mPhotoImage.setVisibility(View.VISIBLE);

        // Load preview photo image
        int previewSize = adapter.getPhotoPreviewSize();
        // The same preview size is used for the URL and for Glide's override, so the square
        // center-cropped bitmap matches the requested image.
        Uri uri = MetadataUtils.getImageUrl(previewSize, rawPhotoId);

        Glide.with(mContext)
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                .apply(new RequestOptions().override(previewSize, previewSize).centerCrop())
                .into(mPhotoImage);
    }

    /**
     * An avatar click opens the source user's profile. Any other click, including on the row
     * itself, opens the notification.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.avatar) {
            mListener.onProfileClick(mItem.getPayload().getSourceUserProfile());
            return;
        }

        mListener.onNotificationClick(mItem);
    }
}
