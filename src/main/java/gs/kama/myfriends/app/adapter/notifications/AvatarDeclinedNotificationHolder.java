/*
 * Binds one avatar-declined notification row. It reads the item from NotificationListAdapter, lets
 * the base holder style the row by its seen flag, and paints an oval coloured background behind
 * the support icon. It then sets a localized action text and the created time, and loads the
 * declined image with Glide. The image URL comes from MetadataUtils, built from the message's
 * storage id and the adapter's preview size. The same size drives the Glide override, so the image
 * is center-cropped to a square. A click hands the last bound item to the listener.
 */
package gs.kama.myfriends.app.adapter.notifications;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.comet.message.AvatarDeclinedNotificationMessage;
import gs.kama.myfriends.app.api.model.notification.AvatarDeclineNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.NotificationItem;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.util.GlideUtils;

public class AvatarDeclinedNotificationHolder extends SupportHolder {

    private final TextView mTitleText;
    private final TextView mActionText;
    private final TextView mTimeText;
    private final OnNotificationClickListener mListener;
    private Context mContext;
    private final ImageView mIconImage;
    private final ImageView mAvatarDeclineImage;
    /**
     * Kept from the last bind so onClick reports the row currently shown; it stays null until bind
     * runs.
     */
    private NotificationItem mItem;
    public AvatarDeclinedNotificationHolder(Context context, View itemView, OnNotificationClickListener listener) {
        super(itemView);
        mContext = context;
        mListener = listener;
        mTitleText = (TextView) itemView.findViewById(R.id.title);
        mActionText = (TextView) itemView.findViewById(R.id.action);
        mTimeText = (TextView) itemView.findViewById(R.id.time);
        mIconImage = (ImageView) itemView.findViewById(R.id.ic_support);
        mAvatarDeclineImage = (ImageView) itemView.findViewById(R.id.avatar_decline);
    }

    public void bind(NotificationListAdapter adapter, int position) {
        NotificationItem item = adapter.getItem(position);

        mItem = item;

        // The base holder picks the background from the seen flag, and the same flag drives the
        // title typeface just below.
        super.bind(item.getPayload().isSeen());


        mTitleText.setTypeface(getTypeface(mItem.getPayload().isSeen()));

        // A new ShapeDrawable is built on every bind, so recycled rows never share one drawable
        // instance.
        ShapeDrawable iconShapeDrawable = getIconShapeDrawable();

        // setBackground exists only from API 16 (Jelly Bean); older devices use the deprecated
        // setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mIconImage.setBackground(iconShapeDrawable);
        } else {
            mIconImage.setBackgroundDrawable(iconShapeDrawable);
        }

        // The cast expects the adapter to route only avatar-declined payloads here; any other
        // payload type throws ClassCastException at this line.
        AvatarDeclineNotificationPayload payload = (AvatarDeclineNotificationPayload) item.getPayload();
        mActionText.setText(Localization.getString("$notifications.avatarDeclined"));

        AvatarDeclinedNotificationMessage avatarDeclinedMessage = payload.getMessage();

        updateDate(mTimeText, payload.getCreated());

        int photoPreviewSize = adapter.getPhotoPreviewSize();
        Uri requestUri = MetadataUtils.getImageUrl(photoPreviewSize, avatarDeclinedMessage.getStorageId());

        // Glide needs a context, so when none was supplied no image request is made.
        if(mContext != null) {
            Glide
                    .with(mContext)
                    .load(requestUri)
                    .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                    .apply(RequestOptions
                            .overrideOf(photoPreviewSize, photoPreviewSize).centerCrop())
                    .into(mAvatarDeclineImage);
        }
    }

    private ShapeDrawable getIconShapeDrawable() {
        Resources resources = itemView.getResources();
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());

        // The oval's paint takes its colour from the notifications_support colour resource,
        // resolved on each call.
        int color = resources.getColor(R.color.notifications_support);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    @Override
    public void onClick(View v) {
        mListener.onNotificationClick(mItem);
    }

}
