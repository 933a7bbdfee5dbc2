/*
 * Base view holder for notification rows. It finds the row's content layout once, and bind picks
 * one of two drawable backgrounds from the seen flag and applies it to that layout. Subclasses
 * call bind, use getTypeface with the same flag for a title font, and use updateDate to show a
 * formatted timestamp. It implements View.OnClickListener but leaves onClick to each concrete
 * holder.
 */
package gs.kama.myfriends.app.adapter.notifications;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.locale.RobotoTypefaceManager;
import gs.kama.myfriends.app.util.DateUtils;
import gs.kama.myfriends.app.util.UIUtils;

import org.joda.time.DateTime;

public abstract class AbstractNotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final View mItemContentLayout;

    public AbstractNotificationHolder(View itemView) {
        super(itemView);
        mItemContentLayout = itemView.findViewById(R.id.item_content_layout);
    }

    public void bind(boolean seen) {
        int backgroundResId = getBackgroundResId(seen);
        UIUtils.setBackgroundResourceWithPadding(mItemContentLayout, backgroundResId);
    }

    protected Typeface getTypeface(boolean seen) {
        int fontId = seen ? 4 : 6;
        return RobotoTypefaceManager.obtainTypeface(itemView.getContext(), fontId);
    }

    protected void updateDate(TextView textView, DateTime date) {
        textView.setText(DateUtils.getCommonDateTime(date));
    }

    /**
     * Returns the read drawable when seen is true and the unread one otherwise; both bind and
     * GuestHolder rely on this mapping.
     */
    protected int getBackgroundResId(boolean seen) {
        int backgroundResId;
        if (seen) {
            backgroundResId = R.drawable.notification_item_background_read;
        } else {
            backgroundResId = R.drawable.notification_item_background_not_read;
        }
        return backgroundResId;
    }

}
