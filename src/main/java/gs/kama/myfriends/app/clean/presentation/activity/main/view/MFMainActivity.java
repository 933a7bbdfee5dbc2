/*
 * Hosts the app's main screen. It picks which page (content fragment) to show from a deep-link
 * URI, push-notification extras, saved tab preferences or the blocked-user state, and swaps
 * fragments through the navigation manager. Event-bus callbacks go to an injected presenter, which
 * answers through the view's show methods. Incoming chat messages are queued without duplicates
 * and shown one at a time in a popup at the top of the screen. Two Runnables on one Handler chain
 * each popup's dismissal, a pause and the next popup. Redirect parsing stores pending profile,
 * action and contest ids that switchPage reads and clears, so parsing must run before the page
 * switch.
 */
package gs.kama.myfriends.app.clean.presentation.activity.main.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.PushEvent;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.api.model.Photo;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.comet.message.BonusNotificationMessage;
import gs.kama.myfriends.app.api.model.comet.message.MarketingNotificationMessage;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.metadata.BonusMetadata;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.api.network.request.bonus.BonusRequest;
import gs.kama.myfriends.app.api.network.request.quest.QuestRequest;
import gs.kama.myfriends.app.api.network.robospice.DefaultSpiceManager;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.presentation.activity.main.presenter.IMainPresenter;
import gs.kama.myfriends.app.clean.presentation.chat.directchat.view.ChatBaseFragment;
import gs.kama.myfriends.app.clean.presentation.inappnotification.view.InAppNotificationView;
import gs.kama.myfriends.app.clean.presentation.notifications.view.NotificationsFragment;
import gs.kama.myfriends.app.clean.presentation.quest.detail.view.QuestFragment;
import gs.kama.myfriends.app.clean.presentation.quest.feed.view.fragment.QuestFeedFragment;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.IBackHandledFragment;
import gs.kama.myfriends.app.event.DeepLinkEvent;
import gs.kama.myfriends.app.event.DeepLinkListener;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.event.NavigationEventListener;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.event.common.NetworkEvent;
import gs.kama.myfriends.app.event.common.NetworkEventListener;
import gs.kama.myfriends.app.fcm.CumulativeRoute;
import gs.kama.myfriends.app.fcm.MessageType;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.model.PhotoSize;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.activity.DrawerMainActivity;
import gs.kama.myfriends.app.ui.activity.post.ShareActivity;
import gs.kama.myfriends.app.ui.auth.PasswordRecoveryActivity;
import gs.kama.myfriends.app.ui.auth.router.AuthRouteUtils;
import gs.kama.myfriends.app.ui.dialog.bonus.BonusDialogFragment;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.NavigationDrawerFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.albums.PhotoDetailsListFragment;
import gs.kama.myfriends.app.ui.fragment.chats.ChatFragment;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsFragment;
import gs.kama.myfriends.app.ui.fragment.contest.ContestDetailsFragment;
import gs.kama.myfriends.app.ui.fragment.feed.FeedFragment;
import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragmentFactory;
import gs.kama.myfriends.app.ui.fragment.friends.FriendsFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.fragment.quest.rating.QuestRatingFragment;
import gs.kama.myfriends.app.ui.fragment.search.SearchFragment;
import gs.kama.myfriends.app.ui.fragment.settings.SettingsFragment;
import gs.kama.myfriends.app.ui.fragment.wishes.WishesFragment;
import gs.kama.myfriends.app.ui.post.PostActivity;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.NavigationManager;
import gs.kama.myfriends.app.util.NetworkUtils;
import gs.kama.myfriends.app.util.PrefUtils;
import gs.kama.myfriends.app.util.SourceInfo;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * Each event-bus handler below passes its event to the presenter only while mPresenter is
 * non-null. After onDestroy, late events are dropped.
 */
public class MFMainActivity extends DrawerMainActivity implements
        NavigationEventListener.ItemSelected,
        NetworkEventListener.UserBlockedListener,
        CometEventListener.MarketingNotification,
        CometEventListener.BonusNotification,
        CometEventListener.ChatMessage,
        CometEventListener.SocketReconnect,
        DeepLinkListener.ProfileClicked,
        DeepLinkListener.PostClicked,
        DeepLinkListener.PhotoClicked,
        IMainView {

    /**
     * When true on a new intent, onNewIntent only changes the tab of the current page and keeps
     * the page itself.
     */
    public static final String EXTRA_KEY_POST_NAVIGATION = "EXTRA_KEY_POST_NAVIGATION";
    /**
     * When true on a new intent, onNewIntent posts a post-created snackbar event.
     */
    public static final String EXTRA_KEY_SHOW_SNACK = "EXTRA_KEY_SHOW_SNACK";
    /**
     * Key of a serializable SourceInfo. getTabIndex reads its tab index once and then removes the
     * extra, so the redirect does not repeat.
     */
    public static final String EXTRA_KEY_SOURCE_INFO = "EXTRA_KEY_SOURCE_INFO";

    /**
     * Default for a missing messageType extra. It is negative so the ordinal range check in
     * getRedirectPageData rejects it.
     */
    private static final int TYPE_DEFAULT_VALUE = -1;
    private static final int INDEX_FIRST_SEGMENT = 0;
    private static final int INDEX_SECOND_SEGMENT = 1;
    private static final int TAB_INDEX_DEFAULT = 0;
    private static final int ZERO = 0;
    private static final int OFFSET_FROM_START = 0;
    private static final int DEFAULT_PAGE = 0;

    /**
     * How long one chat popup stays on screen before mClearInAppNotificationRunnable dismisses it:
     * 3 seconds, or 3000 ms.
     */
    public static final long INAPP_NOTIFICATION_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(3);
    private static final int INDEX_PREFIX = 0;
    private static final int NO_PADDING = 0;
    private static final String CASINO_COMMAND_FULL_START = "pil://";
    private static final String CASINO_COMMAND = CASINO_COMMAND_FULL_START + "cmd/";
    private static final String CASINO_COMMAND_STARTUP = "startup";
    private static final String CASINO_COMMAND_SHORT = "cmd";
    private static final String CASINO_COMMAND_URL = "url";
    private static final String CASINO_COMMAND_GID = "gid";
    private static final String CASINO_EXTRA_NOTIFICATION_DATA = "notificationData";
    private static final String CASINO_GAME_ID = "?gid=";
    private static final String AND = "&";
    /**
     * Minimum gap between two accepted home-button presses in handleHomeItemSelected.
     */
    private static final int DEFAULT_CLICK_DELAY_MS = 200;
    /**
     * Joins the marketing photo link and the photo size id with a slash; a link L and size id 3
     * give "L/3".
     */
    private static final String PHOTO_LINK_SIZE_FORMATER = "%s/%d";
    /**
     * Fallback given to getLongExtra for bonusId. It is used only when the extra exists but cannot
     * be read as a long.
     */
    private static final int DEFAULT_BONUS_ID = -1;
    /**
     * Injected in onCreate and set to null in onDestroy, which is why every forwarding handler
     * checks it for null.
     */
    @Inject
    IMainPresenter mPresenter;
    /**
     * Set by the action-mode callbacks. While true, the chat popup is moved down by the toolbar
     * height so it does not cover the action bar.
     */
    private boolean mIsInActionMode;
    /**
     * elapsedRealtime of the last home press that was accepted, compared against
     * DEFAULT_CLICK_DELAY_MS.
     */
    private long mLastBackClickTime;
    /**
     * Pending profile id from a deep link or push. switchPage passes it to the Feed or Dialogs
     * fragment and clears it after any content replace.
     */
    private String mProfileId2Open;
    /**
     * Pending feed action id. switchPage parses it as a long for FeedFragment and clears it only
     * on the Feed path.
     */
    private String mActionId2Open;
    /**
     * Pending contest id. switchPage requests that contest on the Contest path and then clears the
     * id.
     */
    private String mContestId2Open;
    /**
     * Chooses the rating fragment (true) or the contest detail fragment (false) when the pending
     * contest is opened.
     */
    private boolean mRatingPage;
    /**
     * Page shown now. switchPage compares against it to skip reselecting the same page.
     */
    private NavigationItem.NavigationItemId mCurrentPage;
    /**
     * Created with the activity, so its callbacks run on the main thread. It runs the popup
     * runnables and the delayed contest fragment, and onDestroy removes everything posted to it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Chat messages waiting for a popup, in arrival order. tryAddNotification keeps out messages
     * that are equal to one already waiting.
     */
    private final Queue<ChatMessage> mNotificationsQueue = new LinkedList<>();
    /**
     * True from the moment a popup is shown until mShowNextInAppNotificationRunnable runs. While
     * true, new messages only join the queue and do not start a second chain.
     */
    private final AtomicBoolean mIsNotificationVisible = new AtomicBoolean(false);
    /**
     * One popup window, created in onCreate and reused for every chat notification by swapping its
     * content view.
     */
    private PopupWindow mInAppNotificationWindow;

    /**
     * Runs INAPP_NOTIFICATION_DELAY_MILLIS after a popup appears. It dismisses the popup, then
     * waits the metadata push delay before the next one: show, 3000 ms, dismiss, delay, next.
     */
    private final Runnable mClearInAppNotificationRunnable = new Runnable() {
        @Override
        public void run() {
            clearInAppNotifications();
            mHandler.postDelayed(mShowNextInAppNotificationRunnable, App.getMetadata().getPushInAppDelayMs());
        }
    };
    /**
     * Clears the visible flag before pulling the next message. If the queue is empty, the flag
     * stays false, so the next message to arrive starts a new chain at once.
     */
    private final Runnable mShowNextInAppNotificationRunnable = new Runnable() {
        @Override
        public void run() {
            mIsNotificationVisible.set(false);
            handleInAppNotification();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity is already finishing after super.onCreate, injection, layout and routing
        // are skipped.
        if (isFinishing()) {
            return;
        }

        // Injection must come before bindView because mPresenter is only set by injection.
        DiManager.getMainComponent().inject(this);
        mPresenter.bindView(this);

        // Let's avoid landscape orientation in all versions
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            getEventBus().post(new SnackbarEvent.NoInternetEvent());
        }

        // The layout must exist before switchDefaultPage places fragments into it and before the
        // popup anchors to the R.id.drawer view.
        setContentView(R.layout.activity_main);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mInAppNotificationWindow = new PopupWindow(width, height);
        // On recreation the fragment manager restores the previous content, so a page is picked
        // only on a fresh start.
        if (savedInstanceState == null) {
            switchDefaultPage();
        }

        // Password-recovery links carry login and code query parameters. Recovery starts only when
        // login is non-empty; code may be absent. getRedirectPageData also routes such intents to
        // Settings.
        if (AuthRouteUtils.containsPasswordRecoveryUrl(getIntent())) {
            final Uri data = getIntent().getData();
            String login = data.getQueryParameter("login");
            String code = data.getQueryParameter("code");

            if (!TextUtils.isEmpty(login)) {
                PasswordRecoveryActivity.startActivity(getActivity(), login, code, true);
            }
        }

        initFirebaseRemoteConfig();
    }

    /**
     * Pending runnables are removed first so that no popup step fires during teardown. Then the
     * popup is dismissed and the presenter and DI component are released.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        clearInAppNotifications();
        if (mPresenter != null) {
            mPresenter.release();
        }
        mPresenter = null;
        DiManager.releaseMainComponent();
        super.onDestroy();
    }

    /**
     * Sets default Remote Config settings and fetches with a 60-second cache expiration. Only a
     * successful fetch leads to fetchAndActivate, which fetches again and activates the values; a
     * failed fetch leaves the current values in place.
     */
    private void initFirebaseRemoteConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        Task<Void> fetchTask = firebaseRemoteConfig.fetch(60);
        fetchTask.addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                firebaseRemoteConfig.fetchAndActivate();
            }
        });
    }

    /**
     * Called whenever the content view changes. checkWelcomeMessage guards itself with a
     * preference, so the greeting is shown only once.
     */
    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();
        checkWelcomeMessage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent-based helpers such as getRedirectPageData
        // and getTabIndex read the new extras.
        setIntent(intent);

        if (!intent.getBooleanExtra(EXTRA_KEY_POST_NAVIGATION, false)) {
            // * если открытие экрана просмотра постов пришло не с экрана создания поста
            // определяем страницу из интента, уведомления или дефолтную и открываем её
            // можем перезаписать состояние сохраненное в preferences
            switchDefaultPage();
        } else {
            switchTab();
        }

        if (intent.getBooleanExtra(EXTRA_KEY_SHOW_SNACK, false)) {
            getEventBus().post(new SnackbarEvent.PostCreatedEvent("$postForm.newPostCreated"));
        }

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            getEventBus().post(new SnackbarEvent.NoInternetEvent());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Unregistering first avoids registering twice when onStart runs again without a matching
        // unregister.
        if (getEventBus().isRegistered(this)) {
            getEventBus().unregister(this);
        }

        // Sticky registration delivers the last posted sticky events on every start, for example a
        // UserBlockedEvent, which showUserBlocked then removes.
        getEventBus().registerSticky(this);
    }

    @Override
    public void onSupportActionModeStarted(@NonNull ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        mIsInActionMode = true;
    }

    @Override
    public void onSupportActionModeFinished(@NonNull ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        mIsInActionMode = false;
    }

    /**
     * Priority order: URI data, otherwise push extras; a blocked user always gets Profile;
     * otherwise Feed. A redirect also writes its tab index to preferences for the Feed,
     * Notifications and Friends pages.
     */
    private void switchDefaultPage() {
        NavigationItem.NavigationItemId defaultItemId = null;
        int tabIndex = TAB_INDEX_DEFAULT;

        Pair<NavigationItem.NavigationItemId, Integer> defaultPageData;
        if (getIntent().getData() != null) {
            defaultPageData = getRedirectPageData(getIntent().getData());
        } else {
            defaultPageData = getRedirectPageData();
        }

        if (defaultPageData != null) {
            //используем дату для открытия экрана, он имеет приоритет перед префсами
            defaultItemId = defaultPageData.first;
            tabIndex = defaultPageData.second;

            if (defaultItemId == NavigationItem.NavigationItemId.Feed) {
                PrefUtils.setTabOpenedFeed(this, tabIndex);
            } else if (defaultItemId == NavigationItem.NavigationItemId.Notifications) {
                PrefUtils.setTabOpenedNotifications(this, tabIndex);
            } else if (defaultItemId == NavigationItem.NavigationItemId.Friends) {
                PrefUtils.setTabOpenedFriends(this, tabIndex);
            }
        }

        if (ProfileWrapper.isBlocked()) {
            defaultItemId = NavigationItem.NavigationItemId.Profile;
        }

        if (defaultItemId == null) {
            defaultItemId = NavigationItem.NavigationItemId.Feed;
        }

        // A non-zero redirect tab wins; zero falls back to getTabIndex. For NEW_GUESTS,
        // (Notifications, 0) saves tab 0 and then getTabIndex returns the SourceInfo tab if any,
        // else the just-saved 0.
        switchPage(defaultItemId, tabIndex != TAB_INDEX_DEFAULT ? tabIndex : getTabIndex(defaultItemId));

        // Shared files are handled only when no deep link or push chose the page.
        if (defaultPageData == null) {
            checkShareInfo();
        }
    }

    /**
     * If the intent carries a file URI from the share flow, it opens post creation for that file.
     * It does nothing otherwise.
     */
    private void checkShareInfo() {
        Uri uri = ShareActivity.getFileUri(getIntent());

        if (uri != null) {
            L.i("!!! Sharing photo received: " + uri);
            PostActivity.startActivityForShare(this, uri);
        }
    }

    /**
     * Keeps mCurrentPage in step with the drawer highlight so that switchPage's same-page check
     * sees pages selected from outside.
     */
    public void setSelectedPage(NavigationItem.NavigationItemId navigationItemId) {
        mCurrentPage = navigationItemId;

        NavigationDrawerFragment navigationDrawerFragment = getDrawerFragment();
        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.setSelectedItem(navigationItemId);
        }
    }

    /**
     * Maps an app deep link to a page and stores any id segment in the pending fields. A web link
     * whose host is API_SERVER_URL is first shifted so that its first path segment acts as the
     * host, making both link forms parse alike. It returns null for an unknown host.
     */
    private Pair<NavigationItem.NavigationItemId, Integer> getRedirectPageData(Uri intentData) {
        String host = intentData.getHost();
        List<String> segments = intentData.getPathSegments();

        // Example: host API_SERVER_URL with segments [chatsHost, X] becomes host chatsHost with
        // segments [X], the same as an app link chatsHost/X.
        if (host.equals(getResources().getString(R.string.API_SERVER_URL)) && !segments.isEmpty()) {
            host = segments.get(INDEX_FIRST_SEGMENT);
            segments = segments.subList(INDEX_SECOND_SEGMENT, segments.size());
        }

        // path starts equal to host, so host.equals(path) below means the link had no id segment.
        String path = host;

        // Parse non-flat path data
        if (segments != null) {
            if (!segments.isEmpty()) {
                path = segments.get(INDEX_FIRST_SEGMENT);
            }
        }

        // A chats link with an id opens Dialogs and passes the id on as the profile to chat with.
        if (host.equals(getResources().getString(R.string.deep_link_chats_host))) {
            if (!host.equals(path)) {
                mProfileId2Open = path;
            }

            return new Pair<>(NavigationItem.NavigationItemId.Dialogs, TAB_INDEX_DEFAULT);
        } else if (host.equals(getResources().getString(R.string.deep_link_users_host))) {
            // The users_self segment opens the own Profile. Any other id is kept as a pending
            // profile and opens Feed, which receives that profile id.
            if (path.equals(getResources().getString(R.string.deep_link_users_self))) {
                return new Pair<>(NavigationItem.NavigationItemId.Profile, TAB_INDEX_DEFAULT);
            } else if (!host.equals(path)) {
                mProfileId2Open = path;
            }

            return new Pair<>(NavigationItem.NavigationItemId.Feed, TAB_INDEX_DEFAULT);
        } else if (host.equals(getResources().getString(R.string.deep_link_contest_host))) {
            // A contest link opens the contest details rather than the rating, so mRatingPage is
            // reset.
            if (!host.equals(path)) {
                mContestId2Open = path;
                mRatingPage = false;
            }
            return new Pair<>(NavigationItem.NavigationItemId.Contest, TAB_INDEX_DEFAULT);
        } else if (host.equals(getResources().getString(R.string.deep_link_feed_host))) {
            if (!host.equals(path)) {
                mActionId2Open = path;
            }
            return new Pair<>(NavigationItem.NavigationItemId.Feed, TAB_INDEX_DEFAULT);
        } else if (host.equals(getResources().getString(R.string.deep_link_search_host))) {
            return new Pair<>(NavigationItem.NavigationItemId.Search, TAB_INDEX_DEFAULT);
        } else if (host.equals(getResources().getString(R.string.deep_link_wishes_host))) {
            return new Pair<>(NavigationItem.NavigationItemId.Wishes, TAB_INDEX_DEFAULT);
        }

        return null;
    }

    /**
     * Maps notification-tap extras to a page and pending ids, and logs a push-tap analytics event
     * for recognised types. It returns null when the intent did not come from a known push type
     * and is not a password-recovery link.
     */
    private Pair<NavigationItem.NavigationItemId, Integer> getRedirectPageData() {
        Intent intent = getIntent();

        // Removes shown system notifications unless the intent explicitly says not to.
        if (!intent.hasExtra("noclearnotify")) {
            cancelAllNotifications();
        }

        int type = intent.getIntExtra("messageType", TYPE_DEFAULT_VALUE);

        // Any value outside the MessageType ordinals, including the -1 default, means the intent
        // did not come from a typed push.
        if (type < 0 || type >= MessageType.values().length) {
            if (AuthRouteUtils.containsPasswordRecoveryUrl(intent)) {
                return new Pair<>(NavigationItem.NavigationItemId.Settings,
                        TAB_INDEX_DEFAULT);
            }

            return null;
        }
        // Removing the type means a later call with this same intent neither redirects nor logs
        // the tap again.
        intent.removeExtra("messageType");

        MessageType messageType = MessageType.values()[type];

        // Send analytics
        getAnalyticsEventSender().pushOpen(messageType);

        PushEvent pushEvent = new PushEvent(EventType.PUSH_TAPPED, messageType,
                intent.getBooleanExtra("vibrate", false),
                intent.getBooleanExtra("sound", false));
        // Chat, gift and wish pushes open Dialogs, pointed at the opponent when one is given.
        if (messageType == MessageType.UNREAD_CHATS ||
                messageType == MessageType.NEW_GIFT || messageType == MessageType.NEW_WISH) {
            getAnalyticsEventSender().pushMessageClick();
            if (intent.hasExtra("opponentId")) {
                mProfileId2Open = intent.getStringExtra("opponentId");
                pushEvent.addEntityId(mProfileId2Open);
            }

            Grafana.getInstance().addEvent(pushEvent);
            return new Pair<>(NavigationItem.NavigationItemId.Dialogs, TAB_INDEX_DEFAULT);
        } else if (messageType == MessageType.NEW_EVENTS || messageType == MessageType.AVATAR_DECLINED
                || messageType == MessageType.CONTEST_LIKES) {
            // With an activity id, these pushes open that feed action. Without one, they open
            // Notifications tab 1.
            if (intent.hasExtra("activityId")) {
                if (messageType == MessageType.NEW_EVENTS) {
                    getAnalyticsEventSender().pushLikeCommentClick();
                }
                mActionId2Open = intent.getStringExtra("activityId");
                pushEvent.addEntityId(mActionId2Open);
                Grafana.getInstance().addEvent(pushEvent);
                return new Pair<>(NavigationItem.NavigationItemId.Feed, TAB_INDEX_DEFAULT);
            }

            // Переходим на вкладку уведомлений
            getAnalyticsEventSender().pushNotifyClick();
            Grafana.getInstance().addEvent(pushEvent);
            return new Pair<>(NavigationItem.NavigationItemId.Notifications, 1);
        } else if (messageType == MessageType.MARKETING) {
            getAnalyticsEventSender().contestNotificationClick();
            Grafana.getInstance().addEvent(pushEvent);
            return new Pair<>(NavigationItem.NavigationItemId.Notifications, 1);
        } else if (messageType == MessageType.QUEST) {
            getAnalyticsEventSender().questNotificationClick();
            Grafana.getInstance().addEvent(pushEvent);
            return new Pair<>(NavigationItem.NavigationItemId.Notifications, 1);
        } else if (messageType == MessageType.NEW_GUESTS) {
            getAnalyticsEventSender().pushGuestClick();
            Grafana.getInstance().addEvent(pushEvent);
            // непрочитанные гости, переходим на вкладку уведомлений-гости
            return new Pair<>(NavigationItem.NavigationItemId.Notifications, 0);
        } else if (messageType == MessageType.NEW_FOLLOWS) {
            // A follower id opens Feed for that profile. Without one, and with no earlier pending
            // profile, the result is Notifications tab 1.
            if (intent.hasExtra("followerId")) {
                mProfileId2Open = intent.getStringExtra("followerId");
            }
            pushEvent.addEntityId(mProfileId2Open);
            Grafana.getInstance().addEvent(pushEvent);
            getAnalyticsEventSender().pushFollowerClick();
            if (!TextUtils.isEmpty(mProfileId2Open)) {
                return new Pair<>(NavigationItem.NavigationItemId.Feed, TAB_INDEX_DEFAULT);
            } else {
                return new Pair<>(NavigationItem.NavigationItemId.Notifications, 1);
            }
        } else if (messageType == MessageType.BONUS) {
            // The bonus is fetched asynchronously, so its dialog may appear after the page switch
            // has finished.
            if (intent.hasExtra("bonusId")) {
                final long bonusId = intent.getLongExtra("bonusId", DEFAULT_BONUS_ID);
                getBonusById(bonusId);
                pushEvent.addEntityId(String.valueOf(bonusId));
            }
            Grafana.getInstance().addEvent(pushEvent);
            return new Pair<>(NavigationItem.NavigationItemId.Notifications, 1);
        } else if (messageType == MessageType.CONTEST_TOP_MULTIPLE) {
            Grafana.getInstance().addEvent(pushEvent);
            getAnalyticsEventSender().questNotificationClick();
            return new Pair<>(NavigationItem.NavigationItemId.Notifications, 1);
        } else if (messageType == MessageType.CONTEST_START || messageType == MessageType.CONTEST_FINISH
                || messageType == MessageType.CONTEST_TOP_IN
                || messageType == MessageType.CONTEST_TOP_OUT) {
            if (intent.hasExtra("contestId")) {
                mContestId2Open = intent.getStringExtra("contestId");
                // Every contest push except CONTEST_START opens the rating page.
                mRatingPage = messageType != MessageType.CONTEST_START;
                pushEvent.addEntityId(String.valueOf(mContestId2Open));
            }
            Grafana.getInstance().addEvent(pushEvent);
            return new Pair<>(NavigationItem.NavigationItemId.Contest, TAB_INDEX_DEFAULT);
        } else if (messageType == MessageType.CUMULATIVE_DEVICE) {
            int tabIndex = TAB_INDEX_DEFAULT;
            NavigationItem.NavigationItemId navigationItemId = NavigationItem.NavigationItemId.Feed;

            if (intent.hasExtra("goto")) {
                // CHATS opens Dialogs, GUESTS and FOLLOWERS open their pages on tab 0, and OTHER
                // opens Notifications tab 1. Without "goto", Feed tab 0 is kept.
                CumulativeRoute cumulativeRoute = (CumulativeRoute) intent.getExtras().getSerializable("goto");

                switch (cumulativeRoute) {
                    case CHATS:
                        navigationItemId = NavigationItem.NavigationItemId.Dialogs;
                        break;
                    case GUESTS:
                        navigationItemId = NavigationItem.NavigationItemId.Notifications;
                        break;
                    case FOLLOWERS:
                        navigationItemId = NavigationItem.NavigationItemId.Friends;
                        break;
                    case OTHER:
                        navigationItemId = NavigationItem.NavigationItemId.Notifications;
                        tabIndex = 1;
                        break;
                }
            }
            Grafana.getInstance().addEvent(pushEvent);
            return new Pair<>(navigationItemId, tabIndex);
        } else if (messageType == MessageType.IMAGE_UPLOADED) {
            if (intent.hasExtra("goldmarketId")) {
                int selectedTab = intent.getIntExtra("goldmarketId", 0);
                // Flag marking that the profile is opened from the image uploaded push
                selectedTab = selectedTab | AbstractProfileFragment.EXTRA_VIRTUAL_TAB_GOLD_SHOP;
                return new Pair<>(NavigationItem.NavigationItemId.Profile, selectedTab);
            }

            // Without a goldmarketId, an image-upload push opens Feed tab 1.
            return new Pair<>(NavigationItem.NavigationItemId.Feed, 1);
        }

        // Reached by push types that match no branch above.
        if (AuthRouteUtils.containsPasswordRecoveryUrl(intent)) {
            return new Pair<>(NavigationItem.NavigationItemId.Settings,
                    TAB_INDEX_DEFAULT);
        }

        return null;
    }

    /**
     * A SourceInfo tab from the intent is used once and then removed. If it is missing or 0, the
     * saved tab for Feed, Notifications, Friends or QuestFeed is used; other pages get 0. With a
     * null id (from switchTab), only SourceInfo can give a non-zero tab.
     */
    private int getTabIndex(final NavigationItem.NavigationItemId navigationItemId) {
        final Intent intent = getIntent();
        int index = ZERO;
        final Bundle extras = intent.getExtras();

        if (extras != null) {
            if (extras.containsKey(EXTRA_KEY_SOURCE_INFO)) {
                SourceInfo srcInfo = (SourceInfo) extras.getSerializable(EXTRA_KEY_SOURCE_INFO);
                if (srcInfo != null) {
                    index = srcInfo.getTabIndex();
                }

                // Необходимо очистить значение, чтобы при следующем открытии
                // экрана не срабатывало заново перенаправление
                intent.removeExtra(EXTRA_KEY_SOURCE_INFO);
            }
        }

        if (index == TAB_INDEX_DEFAULT && navigationItemId != null) {
            switch (navigationItemId) {
                case Feed:
                    index = PrefUtils.getTabOpenedFeed(this);
                    break;
                case Notifications:
                    index = PrefUtils.getTabOpenedNotifications(this);
                    break;
                case Friends:
                    index = PrefUtils.getTabOpenedFriends(this);
                    break;
                case QuestFeed:
                    index = PrefUtils.getTabOpenedQuestFeed(this);
                    break;
            }
        }

        return index;
    }

    /**
     * A failed request shows nothing; either way the manager is stopped once answered.
     */
    private void getBonusById(final long id) {
        SpiceManager manager = new DefaultSpiceManager(NetworkService.class);
        manager.start(this);
        // The manager is created for this single request and started with this activity as its
        // context.
        manager.execute(new BonusRequest(id), new RequestListener<BonusNotificationMessage>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DefaultSpiceManager.stopAfterListener(manager);
            }

            @Override
            public void onRequestSuccess(BonusNotificationMessage bonusNotificationMessage) {
                DefaultSpiceManager.stopAfterListener(manager);
                showBonusDialogIfEnabled(bonusNotificationMessage);
            }
        });
    }

    /**
     * The id must be a decimal long, because it is parsed with Long.parseLong. A null id means
     * there is no contest to open.
     */
    private void getContestById(final String id, final boolean ratingPage) {
        if (id == null) {
            return;
        }

        getSpiceHelper().executeRequest(new QuestRequest(Long.parseLong(id)), new RequestListener<Quest>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                L.e("Can't get contest", spiceException);
            }

            @Override
            public void onRequestSuccess(Quest quest) {
                if (quest != null && quest.getContest() != null) {
                    final Fragment fragment = ratingPage
                            ? QuestRatingFragment.newInstance(quest.getContest())
                            : QuestFragment.newInstance(quest.getContest());
                    // The child is added after the navigation manager's minimum transaction delay,
                    // so that it goes on top of the quest feed that switchPage has just put in
                    // place.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getNavigationManager().addChild(fragment);
                        }
                    }, NavigationManager.TRANSACTION_MINIMUM_DELAY_MS);
                } else {
                    L.d("There is no contest with id = " + id);
                }
            }
        });
    }

    /**
     * Shows one dialog per enabled bonus in the metadata whose type matches the message type. Two
     * matching entries give two dialogs; none gives no dialog.
     */
    private void showBonusDialogIfEnabled(final BonusNotificationMessage bonusMessage) {
        for (BonusMetadata bonus : App.getMetadata().getBonuses()) {
            if (bonus.getBonusData() != null
                    && bonus.getBonusData().getType().equals(bonusMessage.getBonusData().getType())
                    && bonus.isEnabled()) {
                getNavigationManager().showDialogGlobal(BonusDialogFragment.newInstance(bonusMessage));
            }
        }
    }

    /**
     * The flag is marked before any dialog is shown, so the greeting runs at most once even if no
     * START bonus is enabled. The greeting event is logged in either case.
     */
    private void checkWelcomeMessage() {
        if (!PrefUtils.isWelcomeMessage(this)) {
            return;
        }
        PrefUtils.markWelcomeMessageShowed(this);

        for (BonusMetadata bonus : App.getMetadata().getBonuses()) {
            if (bonus.getBonusData() != null && bonus.getBonusData().getType().equals("START")
                    && bonus.isEnabled()) {
                getNavigationManager().showDialogGlobal(BonusDialogFragment.newInstance(bonus));
            }
        }

        RequestContextEvent event = new RequestContextEvent(EventType.GREETING_SCREEN_SHOWED);
        Grafana.getInstance().addEvent(event);
    }


    /**
     * Each handler below runs on the main thread and only hands off to the presenter, which calls
     * back the matching show method.
     */
    @Override
    public void onEventMainThread(NavigationEvent.ItemSelected event) {
        if (mPresenter != null) {
            mPresenter.handleItemSelected(event);
        }
    }

    @Override
    public void onEventMainThread(NetworkEvent.UserBlockedEvent event) {
        if (mPresenter != null) {
            mPresenter.handleUserBlocked(event);
        }
    }

    @Override
    public void onEventMainThread(DeepLinkEvent.ProfileClickedEvent event) {
        if (mPresenter != null) {
            mPresenter.handleDeepLinkProfile(event);
        }
    }

    @Override
    public void onEventMainThread(DeepLinkEvent.PostClickedEvent event) {
        if (mPresenter != null) {
            mPresenter.handleDeepLinkPostClick(event);
        }
    }

    @Override
    public void onEventMainThread(DeepLinkEvent.PhotoClickedEvent event) {
        if (mPresenter != null) {
            mPresenter.handleDeepLinkPhotoClick(event);
        }
    }

    @Override
    public void onEventMainThread(CometEvent.MarketingNotification event) {
        if (mPresenter != null) {
            mPresenter.handleMarketingNotification(event);
        }
    }

    @Override
    public void onEventMainThread(CometEvent.BonusNotification event) {
        if (mPresenter != null) {
            mPresenter.handleBonusNotification(event);
        }
    }

    @Override
    public void onEventMainThread(CometEvent.ChatMessage event) {
        if (mPresenter != null) {
            mPresenter.handleChatMessage(event);
        }
    }

    @Override
    public void onEventMainThread(CometEvent.SocketReconnect event) {
        if (mPresenter != null) {
            mPresenter.handleSocketReconnect(event);
        }
    }

    /**
     * Opens the page chosen in the drawer with its saved or SourceInfo tab.
     */
    @Override
    public void showItemSelected(NavigationEvent.ItemSelected event) {
        NavigationItem.NavigationItemId navigationItemId = event.getNavigationItemId();
        switchPage(navigationItemId, getTabIndex(navigationItemId));
    }

    @Override
    public void showUserBlocked(NetworkEvent.UserBlockedEvent event) {
        // The sticky event is removed so that re-registering in onStart does not redeliver it and
        // reopen Profile.
        getEventBus().removeStickyEvent(event);
        // Profile is always pushed as a child, so a blocked user lands on their profile even if
        // Profile was the current page.
        switchPage(NavigationItem.NavigationItemId.Profile, DEFAULT_PAGE);
    }

    @Override
    public void showDeepLinkProfile(DeepLinkEvent.ProfileClickedEvent event) {
        // Moderator profiles are not opened from links.
        if (Profile.isModeratorById(this, event.getProfileId())) {
            return;
        }

        getNavigationManager().addChild(ProfileFragment.newInstance(event.getProfileId(), event.getViewSource()));
    }

    @Override
    public void showDeepLinkPostClick(DeepLinkEvent.PostClickedEvent event) {
        // The post is read from the local database. Nothing opens if it is not cached or has no
        // payload.
        Action action = DbUtils.loadFromDb(this, event.getActionId(), Action.class);

        if (action != null && action.getPayload() != null) {
            PhotoDetailsListFragment fragment = PhotoDetailsListFragment.newInstance(
                    new Photo(action.getActionId(), action.getPayload().getId(), action.getPayload().getStorageId()),
                    StatHandler.StatContext.CHATS);
            getNavigationManager().addChild(fragment, false);
        }
    }

    @Override
    public void showDeepLinkPhotoClick(DeepLinkEvent.PhotoClickedEvent event) {
        getNavigationManager().addChild(
                PhotoDetailsListFragment.newInstance(
                        event.getProfileId(),
                        event.getAlbumId(),
                        event.getPhotoId(),
                        StatHandler.StatContext.CHATS), false);
    }

    /**
     * Switch current app page to selected.
     * This will change page content fragment.
     *
     * @param navigationItemId New page to switch to.
     * @param tabIndex         in case of switching pages with tabs, select tab.
     * @return false if the page is already selected, otherwise true
     */
    private boolean switchPage(NavigationItem.NavigationItemId navigationItemId, int tabIndex) {
        // Re-selecting the current page does nothing unless an id waits to be opened, except
        // Profile. Profile is always pushed as a new child rather than replacing the content.
        if (mCurrentPage == navigationItemId && navigationItemId != NavigationItem.NavigationItemId.Profile
                && TextUtils.isEmpty(mProfileId2Open) && TextUtils.isEmpty(mActionId2Open)
                && TextUtils.isEmpty(mContestId2Open)) {
            L.w("Page already selected, skip change page to the same.");
            return false;
        }

        // Updated before the switch, so the Profile path, which returns early, still records the
        // page.
        mCurrentPage = navigationItemId;
        BaseFragment fragment = null;
        GoogleAnalyticsEventSender analyticsEventSender = GoogleAnalyticsEventSender.getInstance();

        switch (navigationItemId) {
            case Feed:
                // With a pending action id, Feed opens that action and the id is cleared.
                // Otherwise the pending profile id, possibly null, is passed.
                if (TextUtils.isEmpty(mActionId2Open)) {
                    fragment = FeedFragment.newInstance(tabIndex, mProfileId2Open);
                } else {
                    fragment = FeedFragment.newInstance(tabIndex, Long.parseLong(mActionId2Open));
                    mActionId2Open = null;
                }
                break;
            case Notifications:
                analyticsEventSender.notificationsTabClick();
                fragment = NotificationsFragment.newInstance(tabIndex);
                break;
            case Friends:
                analyticsEventSender.friendsTabClick();
                fragment = FriendsFragment.newInstance(tabIndex);
                break;
            case Search:
                fragment = SearchFragment.newInstance();
                break;
            case Wishes:
                analyticsEventSender.wishesTabClick();
                fragment = WishesFragment.newInstance();
                break;
            case Dialogs:
                analyticsEventSender.chatsTabClick();
                // A pending profile id lets the chats list open the chat with that user.
                fragment = ChatsFragment.newInstance(mProfileId2Open);
                break;
            case Profile:
                fragment = ProfileFragment.newInstance(AccountUtils.getCurrentUserId(),
                        AbstractProfileFragment.ProfileViewSource.menu, tabIndex);
                // Profile returns here, so mProfileId2Open is not cleared on this path.
                getNavigationManager().addChild(fragment);
                return true;
            case Contest:
                fragment = QuestFeedFragment.getInstance();
                // The contest request starts before the quest feed replaces the content. Its
                // result arrives asynchronously and is added on top.
                getContestById(mContestId2Open, mRatingPage);
                mContestId2Open = null;
                break;
            case Settings:
                fragment = SettingsFragment.newInstance();
                break;
            case QuestFeed:
                fragment = QuestFeedFragment.getInstance();
                break;
            default:
                fragment = FeedListFragmentFactory.getRecommendedFeedFragment();
                L.w("Unknown navigation item id: " + navigationItemId);
        }

        if (fragment != null) {
            getNavigationManager().replace(fragment);
            // The profile id has been handed to the new fragment, so it is cleared to avoid
            // reopening it on the next switch.
            mProfileId2Open = null;
        }
        return true;
    }

    /**
     * Only pages implementing PageFragment have tabs. The tab comes from SourceInfo alone, so
     * without it the page moves to tab 0.
     */
    private void switchTab() {
        final Fragment fragment = getNavigationManager().getContentFragment();
        // Вкладки есть не на всех экранах
        if (fragment instanceof PageFragment) {
            int tabIndex = getTabIndex(null);
            ((PageFragment) fragment).switchToPage(tabIndex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home
                && handleHomeItemSelected()) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean handleHomeItemSelected() {
        // Защита от двойного нажатия
        if (SystemClock.elapsedRealtime() - mLastBackClickTime < DEFAULT_CLICK_DELAY_MS) {
            return false;
        }
        mLastBackClickTime = SystemClock.elapsedRealtime();

        final Fragment fragment = getNavigationManager().getContentFragment();

        if (fragment instanceof PageFragment) {
            PageFragment pageFragment = (PageFragment) fragment;

            if (pageFragment.getToolbarHomeButtonType() == PageFragment.ToolbarHomeButtonType.MENU) {
                // On a menu-style page the drawer opens only when it is not locked closed. Either
                // way the press counts as handled.
                if (mDrawerLayout.getDrawerLockMode(GravityCompat.START) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                    openDrawer(GravityCompat.START);
                }
            } else {
                onBackPressed();
            }
        } else if (fragment instanceof IBackHandledFragment) {
            // Back-handling fragments get onBackPressed, but false is still returned, so
            // super.onOptionsItemSelected also sees the item.
            onBackPressed();
            return false;
        } else {
            return false;
        }

        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consume the menu key release
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    private void openMarketingDialog(MarketingNotificationMessage marketingMessage) {
        getNavigationManager().addChild(ContestDetailsFragment.newInstance(marketingMessage));
    }

    @Override
    public void showMarketingNotification(CometEvent.MarketingNotification event) {
        final MarketingNotificationMessage marketingMessage = event.getMarketingMessage();

        if (marketingMessage == null) {
            L.w("Marketing message is null");
            return;
        }

        // The photo size is chosen from the screen width and appended to the link.
        Point size = UIUtils.getScreenSize(this);
        PhotoSize photoSize = PhotoSize.getPhotoSize(size.x);

        String photoLinkSize = String.format(PHOTO_LINK_SIZE_FORMATER,
                marketingMessage.getPhotoLink(), photoSize.getId());

        // The details screen opens only after the image has loaded. If the load fails, nothing is
        // shown.
        Glide.with(this).load(photoLinkSize)
                .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        openMarketingDialog(marketingMessage);
                    }
                });
    }

    @Override
    public void showBonusNotification(CometEvent.BonusNotification event) {
        showBonusDialogIfEnabled(event.getBonusMessage());
    }

    /**
     * Queues the message and starts the popup chain only if no popup is visible. Otherwise the
     * running chain reaches it later.
     */
    @Override
    public void showChatMessage(ChatMessage chatMessage) {
        if (chatMessage == null) {
            return;
        }
        tryAddNotification(chatMessage);
        if (!mIsNotificationVisible.get()) {
            handleInAppNotification();
        }
    }

    @Override
    public void showChatMessages(List<ChatMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        for (ChatMessage message : messages) {
            tryAddNotification(message);
        }
        if (!mIsNotificationVisible.get()) {
            handleInAppNotification();
        }
    }

    /**
     * A linear scan skips messages equal to one already waiting. Synchronized together with
     * handleInAppNotification, since both use the queue.
     */
    private synchronized void tryAddNotification(ChatMessage chatMessage) {
        if (chatMessage == null) {
            return;
        }
        boolean add = true;
        for (ChatMessage message : mNotificationsQueue) {
            if (message != null && message.equals(chatMessage)) {
                add = false;
                break;
            }
        }
        if (add) {
            mNotificationsQueue.add(chatMessage);
        }
    }

    /**
     * Takes messages until one can be shown. Messages with a null opponent, or from the user whose
     * chat is open, are dropped and the method calls itself for the next. For a blocked user it
     * returns without polling, so the queue keeps its messages and the visible flag stays false.
     */
    private synchronized void handleInAppNotification() {
        if (mNotificationsQueue.isEmpty()) {
            return;
        }

        if (ProfileWrapper.isBlocked()) {
            // Don't show in app notification to blocked user
            return;
        }

        ChatMessage chatMessage = mNotificationsQueue.poll();
        if (chatMessage == null) {
            handleInAppNotification();
            return;
        }
        final String opponentId = chatMessage.getOpponentId();
        if (opponentId == null) {
            handleInAppNotification();
            return;
        }
        if (isInChatWithOpponent(opponentId)) {
            handleInAppNotification();
            return;
        }
        showInAppNotification(opponentId, chatMessage);
    }

    /**
     * Dismisses any earlier popup, marks one as visible and schedules its dismissal before
     * building the view. That way the chain continues even if showing the popup fails below.
     */
    private void showInAppNotification(final String profileId, final ChatMessage chatMessage) {
        clearInAppNotifications();
        mIsNotificationVisible.set(true);
        mHandler.postDelayed(mClearInAppNotificationRunnable, INAPP_NOTIFICATION_DELAY_MILLIS);

        InAppNotificationView view = (InAppNotificationView) LayoutInflater.from(this).inflate(
                R.layout.layout_inapp_notification, null);
        view.init(profileId, chatMessage);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only dismisses the popup. The scheduled clear and next runnables still
                // run, so the next message appears after the remaining time plus the delay.
                clearInAppNotifications();
                Grafana.getInstance().addEvent(new RequestContextEvent(EventType.PUSH_INAPP_TAPPED));
                if (getDrawerFragment().isDrawerOpen()) {
                    getDrawerFragment().closeDrawer();
                }
                openStandaloneChatWithUser(profileId);
            }
        });
        if (mInAppNotificationWindow != null) {
            int yOffset = 0;
            // In action mode the popup is moved down by the toolbar height so that the action bar
            // stays visible.
            if (mIsInActionMode) {
                yOffset = UIUtils.getToolbarHeight(this);
            }
            mInAppNotificationWindow.setContentView(view);
            try {
                mInAppNotificationWindow.showAtLocation((View) findViewById(R.id.drawer),
                        Gravity.TOP, NO_PADDING, yOffset);

                RequestContextEvent event = new RequestContextEvent(EventType.PUSH_INAPP_SHOWED);
                Grafana.getInstance().addEvent(event);
            } catch (WindowManager.BadTokenException e) {
                // Sometimes you can get BadTokenException when activity returned to foreground
                // So, just ignore it
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses the popup only while it is showing. Any exception from dismiss is printed and
     * ignored.
     */
    private void clearInAppNotifications() {
        try {
            if (mInAppNotificationWindow != null && mInAppNotificationWindow.isShowing()) {
                mInAppNotificationWindow.dismiss();
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Returns true only when the current content is a ChatFragment whose inner chat has this
     * opponent, comparing ids case-insensitively. An empty id gives false.
     */
    private boolean isInChatWithOpponent(String opponentId) {
        if (TextUtils.isEmpty(opponentId)) {
            return false;
        }
        Fragment fragment = getNavigationManager().getContentFragment();
        if (fragment instanceof ChatFragment) {
            ChatBaseFragment baseFragment = ((ChatFragment) fragment).getChatBaseFragment();
            if (baseFragment != null
                    && opponentId.equalsIgnoreCase(baseFragment.getOpponentId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks ChatFragment whether a standalone chat can be opened with this user. On success it
     * opens the returned chat as a child; on failure it shows the error message in a dialog.
     */
    private void openStandaloneChatWithUser(String userId) {
        ChatFragment.canOpenStandaloneChat(getSpiceHelper(), userId, new ChatFragment.ChatOpenListener() {
            @Override
            public void onSuccess(Chat chat) {
                getNavigationManager().addChild(
                        ChatFragment.newInstance(chat), false, true);
            }

            @Override
            public void onFailed(String errorMessage) {
                DialogUtils.showMessage(getActivity(), errorMessage);
            }
        });
    }
}
