package gs.kama.myfriends.app.adapter.notifications;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.LikeContentType;
import gs.kama.myfriends.app.api.model.comet.message.LikeNotificationMessage;
import gs.kama.myfriends.app.api.model.comet.message.QuestLikesNotificationMessage;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionPayload;
import gs.kama.myfriends.app.api.model.notification.LikeNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.NotificationItem;
import gs.kama.myfriends.app.api.model.notification.NotificationPayload;
import gs.kama.myfriends.app.api.model.notification.QuestLikesNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.QuestNotificationPayload;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.L;

/**
 * Row for quest and quest-likes notifications. It shows the contest tag as the title, a
 * contest-tinted avatar background and HTML message text.
 */
public class QuestNotificationHolder extends SupportHolder {

    private static final long PHOTO_ID_UNSET = 0;

    private NotificationItem mItem;
    
    private final ImageView mAvatarImage;
    private final TextView mTitleText;
    private final TextView mActionText;
    private final ImageView mPhotoImage;
    private final TextView mTimeText;

    private final OnNotificationClickListener mListener;

    private Context mContext;

    public QuestNotificationHolder(Context context, View itemView, OnNotificationClickListener listener) {
        super(itemView);
        mContext = context;
        mListener = listener;

        mAvatarImage = (ImageView) itemView.findViewById(R.id.avatar);
        mTitleText = (TextView) itemView.findViewById(R.id.title);
        mActionText = (TextView) itemView.findViewById(R.id.action);
        mTimeText = (TextView) itemView.findViewById(R.id.time);
        mPhotoImage = (ImageView) itemView.findViewById(R.id.photo);
    }

    public void bind(NotificationListAdapter adapter, int position) {
        mItem = adapter.getItem(position);
        super.bind(mItem.getPayload().isSeen());

        // updatePhoto inspects this value: the quest payload itself for a contest cover, or a like
        // payload built from the quest-likes message for the liked post or comment photo.
        NotificationPayload forLike = null;
        NotificationPayload payload = mItem.getPayload();

        Contest contest;
        String text;

        if (payload instanceof QuestNotificationPayload) {
            QuestNotificationPayload detailsPayload = (QuestNotificationPayload)payload;
            forLike = detailsPayload;
            contest = detailsPayload.getQuest().getContest();
            text = detailsPayload.getFormattedMessage();
        }
        else if (payload instanceof QuestLikesNotificationPayload) {
            QuestLikesNotificationPayload likesPayload = (QuestLikesNotificationPayload)payload;
            QuestLikesNotificationMessage message = likesPayload.getMessage();
            contest = message.getQuest().getContest();
            text = likesPayload.getFormattedMessage();
            forLike = new LikeNotificationPayload(likesPayload, message.getLikeNotificationMessage());
        }
        else {
            // Any other payload returns early. Views beyond the seen state keep what a previous
            // bind set.
            L.i("No quest payload found.");
            return;
        }

        Drawable background = mAvatarImage.getBackground();
        if (background != null) {
            // SRC_IN replaces the drawable's colors with the contest color while keeping its
            // shape.
            background.setColorFilter(
                    contest.getMainColorInt(),
                    PorterDuff.Mode.SRC_IN);
        }

        // For example, the tag "summer" becomes "#summer".
        mTitleText.setText(String.format("#%s", contest.getTag()));
        mTitleText.setTypeface(getTypeface(mItem.getPayload().isSeen()));

        // The formatted message is parsed as HTML markup.
        mActionText.setText(Html.fromHtml(text));

        updateDate(mTimeText, payload.getCreated());

        updatePhoto(adapter, forLike);
    }

    /**
     * A like on a post or comment with a nonzero id shows that content's photo. A quest payload
     * shows the contest cover. Otherwise the image is hidden.
     */
    private void updatePhoto(NotificationListAdapter adapter, NotificationPayload payload) {
        long photoId;
        if (payload instanceof LikeNotificationPayload) {
            LikeNotificationPayload like = (LikeNotificationPayload) payload;
            LikeNotificationMessage message = like.getMessage();

            Action action = null;
            if (message.getType() == LikeContentType.POSTS) {
                action = message.getPostPayload();
            }

            // COMMENT likes take the action from the comment payload and POSTS likes take it from
            // the post payload. Other types pass null and get the unset id.
            photoId = getPhotoId(message.getType() == LikeContentType.COMMENT ? message.getCommentPayload().getAction() : action);

            LikeContentType type = like.getMessage().getType();
            if (photoId != PHOTO_ID_UNSET && (type == LikeContentType.POSTS || type == LikeContentType.COMMENT)) {
                downloadPhoto(adapter, photoId);
                return;
            }
        }

        if (payload instanceof QuestNotificationPayload) {
            Contest contest = ((QuestNotificationPayload)payload).getQuest().getContest();
            photoId = contest.getCoverStorageId();
            if (photoId != PHOTO_ID_UNSET) {
                downloadPhoto(adapter, photoId);
                return;
            }
        }

        mPhotoImage.setVisibility(View.GONE);
    }

    private void downloadPhoto(NotificationListAdapter adapter, long photoId) {
        // Without a context nothing is loaded, and the image keeps its current visibility.
        if (mContext == null) {
            return;
        }

        mPhotoImage.setVisibility(View.VISIBLE);

        // Load preview photo image
        int previewSize = adapter.getPhotoPreviewSize();
        // The same preview size is used for the URL and for Glide's override, giving a square
        // center-cropped preview.
        Uri uri = MetadataUtils.getImageUrl(previewSize, photoId);

        Glide.with(mContext)
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                .apply(new RequestOptions().override(previewSize, previewSize).centerCrop())
                .into(mPhotoImage);
    }

    /**
     * The whole row, including the avatar, opens the notification. There is no separate profile
     * click here.
     */
    @Override
    public void onClick(View v) {
        mListener.onNotificationClick(mItem);
    }

    /**
     * Returns the unset id for a missing action or payload. Otherwise the stored id is returned as
     * is.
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
}
