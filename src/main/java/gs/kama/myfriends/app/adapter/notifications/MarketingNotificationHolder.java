/*
 * Binds a marketing notification row. The base holder sets the background from the seen flag. The
 * subject then becomes the title in a seen-dependent typeface, the text fills the action line, and
 * the created time is shown. The preview URL is the message's photo link with a size id appended,
 * and Glide loads it center-cropped to the adapter's preview size. A click passes the last bound
 * item to the listener.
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
import gs.kama.myfriends.app.api.model.comet.message.MarketingNotificationMessage;
import gs.kama.myfriends.app.api.model.notification.MarketingNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.NotificationItem;
import gs.kama.myfriends.app.model.PhotoSize;
import gs.kama.myfriends.app.util.GlideUtils;

public class MarketingNotificationHolder extends SupportHolder {


    /**
     * %s takes the photo link and %d the numeric size id, joined by a slash.
     */
    private static final String PHOTO_LINK_SIZE_FORMATTER = "%s/%d";

    private final TextView mTitleText;
    private final TextView mActionText;
    private final TextView mTimeText;
    private final ImageView mPhotoImage;
    private final OnNotificationClickListener mListener;

    private Context mContext;
    private NotificationItem mItem;


    public MarketingNotificationHolder(Context context, View itemView, OnNotificationClickListener listener) {
        super(itemView);
        mContext = context;
        mListener = listener;
        mTitleText = (TextView) itemView.findViewById(R.id.title);
        mActionText = (TextView) itemView.findViewById(R.id.action);
        mTimeText = (TextView) itemView.findViewById(R.id.time);
        mPhotoImage = (ImageView) itemView.findViewById(R.id.photo);
    }

    public void bind(NotificationListAdapter adapter, int position) {
        mItem = adapter.getItem(position);

        super.bind(mItem.getPayload().isSeen());

        MarketingNotificationPayload payload = (MarketingNotificationPayload) mItem.getPayload();


        MarketingNotificationMessage messageMarketing = payload.getMessage();
        mTitleText.setText(messageMarketing.getSubject());
        mTitleText.setTypeface(getTypeface(mItem.getPayload().isSeen()));
        mActionText.setText(messageMarketing.getText());

        updateDate(mTimeText, payload.getCreated());

        int photoPreviewSize = adapter.getPhotoPreviewSize();
        // PhotoSize.getPhotoSize maps the pixel preview size to a size entry, and that entry's id
        // becomes the URL suffix.
        Uri photoLink = Uri.parse(String.format(PHOTO_LINK_SIZE_FORMATTER, messageMarketing.getPhotoLink(), PhotoSize.getPhotoSize(photoPreviewSize).getId()));
        // No image request is made when the holder was created without a context.
        if(mContext != null) {
            Glide
                    .with(mContext)
                    .load(photoLink)
                    .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                    .apply(RequestOptions
                            .overrideOf(photoPreviewSize, photoPreviewSize).centerCrop())
                    .into(mPhotoImage);
        }
    }

    @Override
    public void onClick(View v) {
        mListener.onNotificationClick(mItem);
    }
}
