package gs.kama.myfriends.app.adapter.notifications;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.notification.AvatarDeclineNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.BonusNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.MarketingNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.NotificationItem;
import gs.kama.myfriends.app.api.model.notification.NotificationPayload;
import gs.kama.myfriends.app.api.model.notification.QuestLikesNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.QuestNotificationPayload;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.model.NotificationsHeader;
import gs.kama.myfriends.app.util.L;

/**
 * Adapter for the RecyclerView notification list.
 */
public class NotificationListAdapter
        extends BaseNotificationAdapter<NotificationItem, OnNotificationClickListener> {

    /**
     * Receives the header's type when its setup button is pressed.
     */
    public interface OnNotificationsHeaderButtonClickListener {
        void onNotificationsHeaderButtonClick(NotificationsHeader.Type type);
    }

    /**
     * Item view types must stay distinct from each other and from the header (-2) and footer (-3)
     * types returned below.
     */
    private static final int VIEW_TYPE_COMMON   = 0;
    private static final int VIEW_TYPE_AVATAR_DECLINED   = 1;
    private static final int VIEW_TYPE_MARKETING = 2;
    private static final int VIEW_TYPE_BONUS = 4;
    private static final int VIEW_TYPE_QUEST = 5;

    private OnNotificationsHeaderButtonClickListener mListener;

    public NotificationListAdapter(Context context, OnNotificationClickListener listener) {
        super(context, listener);
    }

    @Override
    public int getItemViewType(int position) {
        // Header and footer are resolved first, so getItem is only consulted for item positions.
        if (isHeaderPosition(position)) {
            // header view type
            return TYPE_HEADER;
        }

        if (isFooterPosition(position)) {
            // footer view type
            return TYPE_FOOTER;
        }

        NotificationItem item = getItem(position);
        // A null item falls back to the common row layout.
        if (item == null) {
            return VIEW_TYPE_COMMON;
        }
        NotificationPayload payload = item.getPayload();

        if (payload instanceof AvatarDeclineNotificationPayload) {
            return VIEW_TYPE_AVATAR_DECLINED;
        }
        if (payload instanceof MarketingNotificationPayload) {
            return VIEW_TYPE_MARKETING;
        }
        // Quest and quest-likes payloads share one layout. QuestNotificationHolder.bind tells them
        // apart.
        if (payload instanceof QuestNotificationPayload || payload instanceof QuestLikesNotificationPayload) {
            return VIEW_TYPE_QUEST;
        }
        if (payload instanceof BonusNotificationPayload) {
            return VIEW_TYPE_BONUS;
        }

        return VIEW_TYPE_COMMON;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_item_notifications_setup, viewGroup, false);
        return new HeaderViewHolder(view);
    }

    /**
     * Each special view type gets its own layout and holder. The common type, and any unknown
     * value, gets NotificationHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_AVATAR_DECLINED) {
            return new AvatarDeclinedNotificationHolder(
                    mContext,
                    getLayoutInflater().inflate(R.layout.list_item_notification_avatar_declined, viewGroup, false),
                    getListener()
            );
        }
        if (viewType == VIEW_TYPE_MARKETING) {
            return new MarketingNotificationHolder(
                    mContext,
                    getLayoutInflater().inflate(R.layout.list_item_notification_marketing, viewGroup, false),
                    getListener()
            );
        }

        if (viewType == VIEW_TYPE_QUEST) {
            return new QuestNotificationHolder(
                    mContext,
                    getLayoutInflater().inflate(R.layout.list_item_notification_quest, viewGroup, false),
                    getListener()
            );
        }

        if (viewType == VIEW_TYPE_BONUS) {
            return new BonusNotificationHolder(
                    mContext,
                    getLayoutInflater().inflate(R.layout.list_item_notification_bonus, viewGroup, false),
                    getListener());
        }

        return new NotificationHolder(
                mContext,
                getLayoutInflater().inflate(R.layout.list_item_notification, viewGroup, false),
                getListener()
        );
    }

    /**
     * Name and avatar are filled for every ProfileHolder before the holder's own bind runs.
     * NotificationHolder.bind then sets the name typeface from the seen flag.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProfileHolder) {
            final ProfileHolder notificationHolder = (ProfileHolder) holder;
            updateProfile(notificationHolder.nameText, notificationHolder.avatarImage, position, false);
        }

        // Exactly one bind runs, chosen in this order.
        if (holder instanceof AvatarDeclinedNotificationHolder) {
            ((AvatarDeclinedNotificationHolder) holder).bind(this, position);
        } else if (holder instanceof MarketingNotificationHolder) {
            ((MarketingNotificationHolder) holder).bind(this, position);
        } else if (holder instanceof QuestNotificationHolder) {
            ((QuestNotificationHolder) holder).bind(this, position);
        } else if (holder instanceof BonusNotificationHolder) {
            ((BonusNotificationHolder) holder).bind(this, position);
        } else if (holder instanceof NotificationHolder) {
            ((NotificationHolder) holder).bind(this, position);
        }
    }

    /**
     * Returns null when the item or its payload is missing.
     */
    @Override
    public Profile getProfile(int position) {
        final NotificationItem item = getItem(position);
        if (item == null || item.getPayload() == null) {
            return null;
        }
        return item.getPayload().getSourceUserProfile();
    }

    /**
     * Only clearing the header, or setting one while none is present, takes effect. An existing
     * header is never replaced by another non-null one.
     */
    @Override
    public void setHeader(NotificationsHeader header) {
        if (header == null || getHeader() == null) {
            super.setHeader(header);
        }
    }

    /**
     * Does nothing when the item is not found or is already seen. Otherwise it marks the item seen
     * and redraws only that row.
     */
    @Override
    public void markReadItem(NotificationItem item) {
        int position = getItemPosition(item);

        if (position < 0) {
            return;
        }

        NotificationItem notificationItem = getItem(position);
        if (notificationItem != null) {
            NotificationPayload payload = notificationItem.getPayload();

            if (payload != null && !payload.isSeen()) {
                payload.setSeen(true);
                notifyItemChanged(position);
            }
        }
    }

    private int getItemPosition(NotificationItem item) {
        // The header shifts item positions by one only when items exist too. For example, list
        // index 2 with a header is adapter position 3.
        int offset = hasHeader() && hasItems() ? 1 : 0;
        int index = mItems.indexOf(item);
        return index < 0 ? -1 : index + offset;
    }

    // Hiding the header currently does nothing.
    private void hideHeader() {
    }

    public void setListener(OnNotificationsHeaderButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * Header row. Its close button is hidden and gets no listener here, so only the setup button
     * reports clicks.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public HeaderViewHolder(View view) {
            super(view);
            view.findViewById(R.id.setup_button).setOnClickListener(this);
            view.findViewById(R.id.close).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    hideHeader();
                    break;

                case R.id.setup_button:
                    if (mListener != null) {
                        // Assumes the header is still set while its row is on screen.
                        mListener.onNotificationsHeaderButtonClick(getHeader().getType());
                    }
                    hideHeader();
                    break;

                // Unexpected ids are logged by resource name.
                default:
                    L.w("Unhandled onClick event for view: " +
                            v.getResources().getResourceName(v.getId()));
            }
        }
    }
}
