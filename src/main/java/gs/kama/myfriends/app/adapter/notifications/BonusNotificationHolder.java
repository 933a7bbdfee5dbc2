/*
 * Binds a bonus notification row. After the base holder styles the background, it fills the title
 * and message from the bonus data when present. A preview photo is shown only when the bonus
 * carries a like on a post whose storage id is nonzero; otherwise the photo view is hidden. On
 * every path the created time is written before bind returns. A click passes the last bound item
 * to the listener.
 */
package gs.kama.myfriends.app.adapter.notifications;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.LikeContentType;
import gs.kama.myfriends.app.api.model.comet.message.BonusNotificationMessage;
import gs.kama.myfriends.app.api.model.comet.message.LikeNotificationMessage;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionPayload;
import gs.kama.myfriends.app.api.model.notification.BonusNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.NotificationItem;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.util.GlideUtils;

public class BonusNotificationHolder extends SupportHolder {

    /**
     * Storage id meaning no photo; getPhotoId returns it when the action or its payload is null.
     */
    private static final int NO_PHOTO = 0;

    private final TextView mTitleText;
    private final TextView mActionText;
    private final TextView mTimeText;
    private final ImageView mPhotoImage;
    private final OnNotificationClickListener mListener;
    private NotificationItem item;
    private Context mContext;


    public BonusNotificationHolder(Context context, View itemView, OnNotificationClickListener listener) {
        super(itemView);
        mContext = context;
        mListener = listener;
        mTitleText = (TextView) itemView.findViewById(R.id.title);
        mActionText = (TextView) itemView.findViewById(R.id.action);
        mTimeText = (TextView) itemView.findViewById(R.id.time);
        mPhotoImage = (ImageView) itemView.findViewById(R.id.photo);
    }

    public void bind(NotificationListAdapter adapter, int position) {
        item = adapter.getItem(position);

        super.bind(item.getPayload().isSeen());

        BonusNotificationPayload payload = (BonusNotificationPayload) item.getPayload();
        BonusNotificationMessage bonusNotificationMessage = payload.getMessage();
        // Title, message and title typeface are set only when bonus data exists.
        if(bonusNotificationMessage.getBonusData()!= null)
        {
            mTitleText.setText(bonusNotificationMessage.getBonusData().getNotificationTitle());
            mTitleText.setTypeface(getTypeface(item.getPayload().isSeen()));
            mActionText.setText( bonusNotificationMessage.getBonusData().getNotificationMessage());
        }


        if(bonusNotificationMessage.getLikeMessage() != null){
            LikeNotificationMessage likeMessage = bonusNotificationMessage.getLikeMessage();

            final LikeContentType contentType = likeMessage.getType();

            // Only POSTS likes pass an action here; any other type goes through the null branch of
            // getPhotoId and yields NO_PHOTO.
            long photoId = getPhotoId(contentType == LikeContentType.POSTS ? likeMessage.getPostPayload() : null);
            LikeContentType type = likeMessage.getType();

            // Both conditions are checked here, so a non-post like or a zero id falls through to
            // hiding the photo.
            if (photoId != NO_PHOTO && type == LikeContentType.POSTS) {
                downloadPhoto(adapter, photoId);
                updateDate(mTimeText, payload.getCreated());
                // The early return skips the hide below, so the date is set first and both paths
                // show the time.
                return;
            }
            mPhotoImage.setVisibility(View.GONE);
        }
        else {
            mPhotoImage.setVisibility(View.GONE);
        }

        updateDate(mTimeText, payload.getCreated());
    }

    /**
     * Follows the action to its payload and then to the storage id, returning NO_PHOTO if either
     * link is null.
     */
    private long getPhotoId(Action action) {
        if (action == null) {
            return NO_PHOTO;
        }

        ActionPayload actionPayload = action.getPayload();
        if (actionPayload == null) {
            return NO_PHOTO;
        }
        return actionPayload.getStorageId();

    }

    private void downloadPhoto(NotificationListAdapter adapter, long photoId) {
        // Visibility is restored before loading, because a recycled view may have been set to GONE
        // by an earlier bind.
        mPhotoImage.setVisibility(View.VISIBLE);

        int photoPreviewSize = adapter.getPhotoPreviewSize();
        // The URL and the Glide override share the adapter's preview size, so the image is fetched
        // and center-cropped to a square of that many pixels.
        Uri requestUri = MetadataUtils.getImageUrl(photoPreviewSize, photoId);

        if (mContext != null) {
            Glide
                    .with(mContext)
                    .load(requestUri)
                    .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                    .apply(RequestOptions.overrideOf(photoPreviewSize, photoPreviewSize).centerCrop())
                    .into(mPhotoImage);
        }
    }

    @Override
    public void onClick(View v) {
        mListener.onNotificationClick(item);
    }
}
