/*
 * Shows the user's notification feed as a paged list and turns taps on its items into navigation
 * to profiles, photo details, quests, bonus dialogs or marketing contest screens. Pages are
 * fetched through one shared NotificationsRequest whose "from" cursor is cleared for a full
 * refresh and set to the last shown item's id to load more. The adapter is created in onCreate and
 * reports clicks back to this fragment. A header prompting the user to unblock system
 * notifications is added or removed on each resume. Event bus registration in onCreate is matched
 * by unregistration in onDestroy, and a socket reconnect triggers another page load.
 */
package gs.kama.myfriends.app.ui.fragment.notifications;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.notifications.BaseNotificationAdapter;
import gs.kama.myfriends.app.adapter.notifications.NotificationListAdapter;
import gs.kama.myfriends.app.adapter.notifications.OnNotificationClickListener;
import gs.kama.myfriends.app.api.model.LikeContentType;
import gs.kama.myfriends.app.api.model.Photo;
import gs.kama.myfriends.app.api.model.comet.message.LikeNotificationMessage;
import gs.kama.myfriends.app.api.model.comet.message.MarketingNotificationMessage;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.metadata.BonusMetadata;
import gs.kama.myfriends.app.api.model.notification.AvatarDeclineNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.BonusNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.CommentNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.FollowNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.LikeNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.MarketingNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.NotificationItem;
import gs.kama.myfriends.app.api.model.notification.NotificationPayload;
import gs.kama.myfriends.app.api.model.notification.QuestLikesNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.QuestNotificationPayload;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.request.notification.NotificationsRequest;
import gs.kama.myfriends.app.api.network.request.notification.ReadAllNotificationsRequest;
import gs.kama.myfriends.app.api.network.request.notification.ReadNotificationsRequest;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.api.network.service.body.NotificationBody;
import gs.kama.myfriends.app.clean.presentation.quest.detail.view.QuestFragment;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.model.NotificationsHeader;
import gs.kama.myfriends.app.model.PhotoSize;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.dialog.bonus.BonusDialogFragment;
import gs.kama.myfriends.app.ui.fragment.albums.PhotoDetailsListFragment;
import gs.kama.myfriends.app.ui.fragment.contest.ContestDetailsFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.fragment.settings.SettingsFAQFragment;
import gs.kama.myfriends.app.ui.fragment.settings.SettingsNotificationsFragment;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyDataPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyNotificationsPersonalizationHelper;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.UIUtils;

/**
 * Acts as its own item-click, header-button and socket-reconnect listener, so the adapter and
 * event bus call straight back into the methods below.
 */
public class NotificationListFragment extends AbstractNotificationsListFragment<NotificationItem, OnNotificationClickListener> implements OnNotificationClickListener, NotificationListAdapter.OnNotificationsHeaderButtonClickListener, CometEventListener.SocketReconnect {

    @SuppressWarnings("UnusedDeclaration")
    private static final int NO_PHOTO_ID = 0;

    /**
     * Wraps every item and profile tap, so navigation runs through performClick instead of being
     * called directly.
     */
    private final RunnableProtectedClickListener mProtectedListener = new RunnableProtectedClickListener(this);
    /**
     * Created lazily by getRequest and reused for both refreshes and paging, so its "from" cursor
     * carries over between calls.
     */
    private NotificationsRequest mRequest;
    private NotificationListAdapter mAdapter;
    /**
     * Progress dialog shown while a marketing banner loads; it is non-null only between the start
     * of a load and its success or failure.
     */
    private DialogFragment mDialogFragment;

    public static NotificationListFragment newInstance() {
        return new NotificationListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate rather than in a view callback, so the same adapter and its items
        // outlive view recreation until the fragment is destroyed.
        mAdapter = new NotificationListAdapter(getLifecycleActivity(), this);
        // Starts with the unblock header when the app's system notifications are off; onResume
        // checks this again.
        if (!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            mAdapter.setHeader(new NotificationsHeader(NotificationsHeader.Type.UNBLOCK));
        }
        mAdapter.setListener(this);

        // Needed for onEventMainThread to receive socket reconnect events; onDestroy undoes it.
        getEventBus().register(this);
    }

    @Override
    protected BaseNotificationAdapter<NotificationItem, OnNotificationClickListener> getAdapter() {
        return mAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume because the user may have changed the setting in system
        // settings after leaving the app. The header is cleared when notifications are on, and the
        // adapter is refreshed so the change appears.
        if (!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            mAdapter.setHeader(new NotificationsHeader(NotificationsHeader.Type.UNBLOCK));
        } else {
            mAdapter.setHeader(null);
        }
        mAdapter.syncNotifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void updateData(boolean forceUpdate) {
        NotificationsRequest request = getRequest();

        // A forced update clears the cursor so the list reloads from the newest entry. Otherwise
        // the request keeps whatever "from" value the last loadMoreData call set.
        if (forceUpdate) {
            request.setFrom(null);
        }

        getSpiceHelper().executeRequest(request, this);
    }

    @Override
    protected void loadMoreData() {
        // The last adapter item supplies the paging cursor. If the adapter returns null for that
        // position, nothing is requested and no footer is shown.
        int itemCount = mAdapter.getItemCount();

        final NotificationItem lastNotification = mAdapter.getItem(itemCount - 1);
        if (lastNotification == null) {
            return;
        }

        // The footer is shown before the request goes out, so the loading row appears while the
        // next page is fetched.
        getAdapter().showFooter();
        getAdapter().syncNotifyDataSetChanged();

        // Paging is keyed by the payload id of the last shown notification, not by a page number.
        getRequest().setFrom(lastNotification.getPayload().getId());
        getSpiceHelper().executeRequest(getRequest(), this);
    }

    @Override
    protected BaseRequest getReadAllRequest() {
        return new ReadAllNotificationsRequest();
    }

    protected NotificationsRequest getRequest() {
        if (mRequest == null) {
            mRequest = new NotificationsRequest();
        }

        return mRequest;
    }

    /**
     * A new notification is inserted only when the adapter exists and the item has a payload, but
     * list visibility is updated in every case.
     */
    public void addItem(NotificationItem item) {
        if (mAdapter != null && item.getPayload() != null) {
            // Read before the insert: if the list was at the top (0) or had no fully visible item
            // (negative), it scrolls to 0 so the new entry is visible. If the user had scrolled
            // further down, their position is kept.
            int firstVisibleItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            mAdapter.insertItem(item);
            if (firstVisibleItem <= 0) { // If first visible will be displaced, move to top
                mLayoutManager.scrollToPosition(0);
            }
            postUpdateMarkReadEvent();
        }

        updateListVisibility();
    }

    @Override
    public void onNotificationClick(final NotificationItem notification) {
        // Items without a payload are ignored here, so notificationClick can read the payload
        // without a null check.
        if (notification != null && notification.getPayload() != null) {
            mProtectedListener.performClick(new Runnable() {
                @Override
                public void run() {
                    notificationClick(notification);
                }
            });
        }
    }

    private void notificationClick(NotificationItem notification) {
        NotificationPayload payload = notification.getPayload();
        // A notification with no source profile does nothing at all. It is returned from before
        // being marked seen, so it stays unseen after a tap.
        Profile sourceUserProfile = notification.getPayload().getSourceUserProfile();
        if (sourceUserProfile == null) {
            return;
        }

        // Runs before the type dispatch, so every tapped notification with a source profile is
        // marked seen locally and on the server, even if no screen opens afterward.
        if (!payload.isSeen()) {
            markSeenItem(notification);
            markSeenNotification(payload);
        }

        if (payload instanceof AvatarDeclineNotificationPayload) {
            getNavigationManager().addChild(SettingsFAQFragment.newInstance((SettingsFAQFragment.getBundleAvatarDeclined())));
            return;
        }

        if (payload instanceof MarketingNotificationPayload) {
            onMarketingNotificationClick(((MarketingNotificationPayload) payload).getMessage());
            return;
        }

        if (payload instanceof QuestNotificationPayload) {
            onQuestNotificationClick((QuestNotificationPayload) payload);
            return;
        }

        // A follow opens the follower's profile, unless the profile is deleted, belongs to a
        // moderator, or the fragment has no activity.
        if (payload instanceof FollowNotificationPayload) {
            if (sourceUserProfile.isDeleted()) {
                return;
            }

            if (getLifecycleActivity() == null) {
                return;
            }

            if (sourceUserProfile.isModerator()) {
                return;
            }

            getNavigationManager().addChild(ProfileFragment.newInstance(sourceUserProfile.getId(), AbstractProfileFragment.ProfileViewSource.notifications));
            return;
        }

        if (payload instanceof BonusNotificationPayload) {
            BonusNotificationPayload bonusNotificationPayload = (BonusNotificationPayload) payload;
            // Shows the bonus dialog for each enabled metadata entry whose bonus type equals the
            // message's bonus type. Entries without bonus data are skipped, and a payload with no
            // match opens nothing.
            for (BonusMetadata bonusMetadata : App.getMetadata().getBonuses()) {
                if (bonusMetadata.getBonusData() != null &&
                        bonusMetadata.getBonusData().getType().equals(bonusNotificationPayload.getMessage().getBonusData().getType()) &&
                        bonusMetadata.isEnabled()) {
                    getNavigationManager().showDialogGlobal(BonusDialogFragment.newInstance(bonusNotificationPayload.getMessage()));
                }
            }
            return;
        }

        Action action = null;
        boolean isPhotoLikedByCurrentUser = false;

        // Quest-like payloads that carry an inner like message are rewrapped as a like payload, so
        // they follow the same post or comment path below. Without that inner message the payload
        // falls through and ends at the missing-action check.
        if (payload instanceof QuestLikesNotificationPayload) {
            QuestLikesNotificationPayload q = (QuestLikesNotificationPayload) payload;
            if (q.getMessage() != null && q.getMessage().getLikeNotificationMessage() != null) {
                payload = new LikeNotificationPayload(q, q.getMessage().getLikeNotificationMessage());
            }
        }

        if (payload instanceof LikeNotificationPayload) {
            LikeNotificationMessage message = ((LikeNotificationPayload) payload).getMessage();
            // A like on a post targets the post action itself. A like on a comment targets the
            // comment's parent action and marks the photo as liked by the current user.
            if (message.getType() == LikeContentType.POSTS) {
                action = message.getPostPayload();
            }
            if (message.getType() == LikeContentType.COMMENT) {
                action = message.getCommentPayload().getAction();
                isPhotoLikedByCurrentUser = true;
            }

        }
        if (payload instanceof CommentNotificationPayload) {
            action = ((CommentNotificationPayload) payload).getMessage().getAction();
            isPhotoLikedByCurrentUser = true;
        }

        // Both a missing action and one with id 0 stop the flow here, with only a warning logged.
        if (action == null || action.getId() == 0) {
            L.w("Cannot find target action to open detail activity, payload: " + payload);
            return;
        }

        if (getLifecycleActivity() == null) {
            return;
        }

        // The analytics event is sent before checking the photo, so it is recorded even when no
        // details screen opens.
        getAnalyticsEventSender().notificationPostClick();
        PhotoDetailsListFragment fragment;
        StatHandler.StatContext statContext = StatHandler.StatContext.NOTIFICATIONS;
        // The photo id comes from the action's actionId. For example, an action with id 42 but
        // actionId 0 passes the check above, yet isPhotoAvaliable rejects it and nothing opens.
        Photo photo = new Photo(action.getActionId(), action.getPayload().getId(), action.getPayload().getStorageId());
        if (isPhotoAvaliable(photo)) {
            fragment = PhotoDetailsListFragment.newInstance(photo, isPhotoLikedByCurrentUser, statContext);
            getNavigationManager().addChild(fragment, false, false, false);
        }
    }

    private boolean isPhotoAvaliable(Photo photo) {
        return photo.getId() != 0;
    }

    private void onMarketingNotificationClick(final MarketingNotificationMessage message) {
        if (message == null) {
            L.w("Payload message is null");
            return;
        }

        // The banner variant is chosen by screen width. For a 1080-pixel-wide screen,
        // PhotoSize.getPhotoSize(1080) picks the size whose id is appended, giving
        // "<photoLink>/<id>".
        Point photoSize = UIUtils.getScreenSize(getContext());
        int size = photoSize.x;
        int photoSizeId = PhotoSize.getPhotoSize(size).getId();
        String photoUrl = String.format("%s/%d", message.getPhotoLink(), photoSizeId);

        // A second tap during a load reuses the dialog already showing instead of stacking another
        // one.
        if (mDialogFragment == null) {
            mDialogFragment = DialogUtils.showProgress(getLifecycleActivity());
        }

        Glide.with(this)
                .load(photoUrl)
                .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        L.w("Error loading banner");
                        if (mDialogFragment != null) {
                            mDialogFragment.dismissAllowingStateLoss();
                            mDialogFragment = null;
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        if (mDialogFragment != null) {
                            mDialogFragment.dismissAllowingStateLoss();
                            mDialogFragment = null;
                        }
                        openMarketingDialog(message);
                    }
                });
    }

    private void onQuestNotificationClick(QuestNotificationPayload payload) {
        // Guards both a null payload and a payload with no quest before reading its contest.
        if (payload == null || payload.getQuest() == null) {
            return;
        }

        Contest quest = payload.getQuest().getContest();
        getNavigationManager().addChild(QuestFragment.newInstance(quest));
    }

    private void openMarketingDialog(MarketingNotificationMessage message){
     getNavigationManager().addChild(ContestDetailsFragment.newInstance(message));
    }

    @Override
    public void onProfileClick(final Profile profile) {
        // Profiles with an empty id are ignored, because ProfileFragment is opened by that id.
        if (profile != null && !TextUtils.isEmpty(profile.getId())) {
            mProtectedListener.performClick(new Runnable() {
                @Override
                public void run() {
                    profileClick(profile.getId());
                }
            });
        }
    }

    private void profileClick(String userName) {
        if (getLifecycleActivity() == null) {
            return;
        }

        getNavigationManager().addChild(ProfileFragment.newInstance(userName, AbstractProfileFragment.ProfileViewSource.notifications));
    }

    private void markSeenNotification(NotificationPayload payload) {
        // The activity's spice helper is used and may be absent; in that case the server is not
        // told, though the item was already marked seen locally. No listener is passed, so the
        // result is not handled here.
        SpiceManagerHelper spiceHelper = getActivitySpiceHelper();
        if (spiceHelper == null) {
            return;
        }

        NotificationBody.NotificationIds ids = new NotificationBody.NotificationIds();
        // Only the single tapped notification id is sent; marking all as read uses the request
        // from getReadAllRequest instead.
        ids.add(payload.getId());
        ReadNotificationsRequest request = new ReadNotificationsRequest(ids);
        spiceHelper.executeRequest(request);
    }

    @Override
    public void onNotificationsHeaderButtonClick(NotificationsHeader.Type type) {
        switch (type) {
            // Opens the system app details screen for the fixed package name given in the Uri,
            // where the user can turn notifications back on. onResume then refreshes the header on
            // return.
            case UNBLOCK: {
                Intent intent = new Intent();
                final Uri uri = Uri.fromParts("package", "com.myfriends.myfriendsandroid", null);
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(uri);
                startActivity(intent);

                break;
            }
            case SETUP: {
                getNavigationManager().addChild(SettingsNotificationsFragment.newInstance());
                break;
            }
            default:
                // Any other header type only logs and opens nothing.
                L.d("Unsupported notifications header type");
        }

    }

    @Override
    protected EmptyDataPersonalizationHelper getEmptyPersonalizationHelper() {
        return new EmptyNotificationsPersonalizationHelper();
    }

    @Override
    public void onEventMainThread(CometEvent.SocketReconnect event) {
        loadMoreData();
    }

    @Override
    protected int getPageFragmentId() {
        return 1;
    }

    @Override
    public String getEmptyHeader() {
        // The key is returned unchanged, and the empty-state views resolve it.
        return "$notifications.notFoundTitle";
    }

    @Override
    public String getEmptyText() {
        return "$notifications.notFoundText";
    }

    @Override
    public int getHeaderColor() {
        return R.color.theme_notification_primary;
    }
}
