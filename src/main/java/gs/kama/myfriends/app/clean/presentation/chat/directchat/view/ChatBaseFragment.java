/*
 * Shows one direct conversation. An injected presenter loads the message history, ChatAdapter
 * lists it in a RecyclerView, and text, photo and Giphy messages go out as requests through the
 * fragment's spice helper. Real-time messages arrive through handleChatMessage. While a history
 * request runs they wait in mPendingMessages, and they are replayed once the adapter reports
 * MESSAGES_LOADED or REFRESH through onPendingAction. Read receipts are sent from the scroll,
 * hide/show and pending-action callbacks through performChatSeenRequest, which skips a message id
 * it has already tried. The options menu, verification badge and panel, call buttons and tutorial
 * prompts are built from the presenter's opponent profile, so the presenter must be injected and
 * bound in onCreateView before any view callback runs.
 */
package gs.kama.myfriends.app.clean.presentation.chat.directchat.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blandware.android.atleap.AppContext;
import com.google.android.material.snackbar.Snackbar;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.ComplaintsAdapter;
import gs.kama.myfriends.app.adapter.chats.ChatAdapter;
import gs.kama.myfriends.app.adapter.chats.ChatsFoldersAdapter;
import gs.kama.myfriends.app.adapter.chats.GiphyAdapter;
import gs.kama.myfriends.app.adapter.chats.OnMessageActionClickListener;
import gs.kama.myfriends.app.adapter.chats.OnProfileClickListener;
import gs.kama.myfriends.app.adapter.feed.OnMessagesLoadMoreListener;
import gs.kama.myfriends.app.analytics.TrackingHelper;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.PermissionRequestContextEvent;
import gs.kama.myfriends.app.api.model.Complaint;
import gs.kama.myfriends.app.api.model.GiphyPayload;
import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.ChatOutgoingCommonMessagePayload;
import gs.kama.myfriends.app.api.model.chats.ChatOutgoingGiphyMessagePayload;
import gs.kama.myfriends.app.api.model.chats.ChatOutgoingPhotoMessagePayload;
import gs.kama.myfriends.app.api.model.chats.ChatSeenBody;
import gs.kama.myfriends.app.api.model.chats.ChatSeenResult;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.api.model.chats.CommonChatMessage;
import gs.kama.myfriends.app.api.model.chats.GiphyChatMessage;
import gs.kama.myfriends.app.api.model.chats.GiphySearchResult;
import gs.kama.myfriends.app.api.model.chats.MessageType;
import gs.kama.myfriends.app.api.model.chats.PhotoChatMessage;
import gs.kama.myfriends.app.api.model.comet.message.ChatIncomingMessage;
import gs.kama.myfriends.app.api.model.comet.message.ChatSeenMessage;
import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.model.ErrorCode;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.request.ProgressListener;
import gs.kama.myfriends.app.api.network.request.chats.ChatDeleteMessageRequest;
import gs.kama.myfriends.app.api.network.request.chats.ChatOutgoingCommonMessage;
import gs.kama.myfriends.app.api.network.request.chats.ChatOutgoingGiphyMessage;
import gs.kama.myfriends.app.api.network.request.chats.ChatOutgoingPhotoMessage;
import gs.kama.myfriends.app.api.network.request.chats.ChatRequest;
import gs.kama.myfriends.app.api.network.request.chats.ChatSeenRequest;
import gs.kama.myfriends.app.api.network.request.complaint.ComplaintRequest;
import gs.kama.myfriends.app.api.network.request.user.UserBanRequest;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.GiphyApiService;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.calls.CallConstants;
import gs.kama.myfriends.app.calls.CallHelper;
import gs.kama.myfriends.app.calls.SystemMessageType;
import gs.kama.myfriends.app.clean.data.rateus.repository.RateUsRepository;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.domain.rateus.FirstGiftRateUsInteractor;
import gs.kama.myfriends.app.clean.domain.verification.IVerificationInteractor;
import gs.kama.myfriends.app.clean.domain.verification.VerificationInteractor;
import gs.kama.myfriends.app.clean.presentation.chat.directchat.presenter.IChatBaseFragmentPresenter;
import gs.kama.myfriends.app.clean.presentation.rateus.presenter.RateUsPresenter;
import gs.kama.myfriends.app.clean.presentation.rateus.ui.RateUsDialogHelper;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.chat.ChatEvent;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.common.NetworkEvent;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.FooterLoading;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.activity.CameraPermissionActivity;
import gs.kama.myfriends.app.ui.activity.chat.ChatImagePickActivity;
import gs.kama.myfriends.app.ui.dialog.purchase.PremiumAccountBottomSheetDialog;
import gs.kama.myfriends.app.ui.dialog.purchase.PremiumFeature;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.chats.ChatPhotosListFragment;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsFragment;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsListFragment;
import gs.kama.myfriends.app.ui.fragment.gifts.GiftCategoriesFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.fragment.purchases.GoldPackListFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.InterceptLayout;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.locale.EditText;
import gs.kama.myfriends.app.ui.view.recycler.SpacesItemDecoration;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.FileUtils;
import gs.kama.myfriends.app.util.FormatterUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.Permission;
import gs.kama.myfriends.app.util.PermissionUtil;
import gs.kama.myfriends.app.util.PrefUtils;
import gs.kama.myfriends.app.util.TextFormatUtils;
import gs.kama.myfriends.app.util.UIUtils;
import gs.kama.myfriends.app.util.simple.ExActionModeCallback;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.joda.time.DateTime;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * One instance serves as the presenter's view (IChatView) and also as the listener for
 * pull-to-refresh, profile taps, message actions, paging, photo preview positions and Giphy
 * selection changes. The same object is handed to ChatAdapter and ChatPhotosListFragment as their
 * callback target.
 */
public class ChatBaseFragment extends BaseFragment implements IChatView, SwipeRefreshLayout.OnRefreshListener, OnProfileClickListener, OnMessageActionClickListener, OnMessagesLoadMoreListener, ChatPhotosListFragment.PhotoPreviewHolder, GiphyAdapter.OnSelectionChangedListener{

    //region Constants
    private static final int SPACE_IN_DIP = 3;
    /**
     * Debounce window shared by profile clicks, photo clicks, opening the Giphy panel and the
     * photo source dialog. All of them compare against the single mLastProfileClickTime, so a tap
     * on any one of them blocks the others for one second.
     */
    private static final long DEFAULT_CLICK_DELAY_MS = 1000;
    /**
     * Minimum gap between two typing notifications. afterTextChanged posts mTypingRequestRunnable
     * only when five seconds have passed since mLastWritingRequestTime and no typing request is
     * flagged as in progress.
     */
    private static final long REQUEST_MIN_DELAY = TimeUnit.SECONDS.toMillis(5);
    /**
     * Delay before trying the actions tutorial after the options menu is built. It gives the
     * toolbar time to lay out its ActionMenuView children, which getTutorialTargetView looks up by
     * index.
     */
    private static final long OPTIONS_MENU_HANDLER_DELAY_TIME_MS = 500;
    /**
     * Debounce for Giphy searches while typing. Each text change removes and re-posts
     * mLoadGpihysRunnable, so a query runs only one second after the last keystroke.
     */
    private static final long LOAD_GIPHYS_DELAY_MILLIS = 1000;

    /**
     * Argument keys written by newInstance and read in onCreate. The photo URI key is also used in
     * the saved instance state, so the camera output target survives recreation of the fragment.
     */
    private static final String EXTRA_KEY_CHAT = "EXTRA_KEY_CHAT";
    private static final String EXTRA_KEY_SOURCE_FOLDER = "EXTRA_KEY_SOURCE_FOLDER";
    private static final String EXTRA_KEY_WITHOUT_PARENT = "EXTRA_KEY_WITHOUT_PARENT";
    private static final String EXTRA_KEY_PHOTO_URI = "EXTRA_KEY_PHOTO_URI";

    /**
     * Separators used by getOpponentAge. The result is the age text, then ", " and the residence
     * name, then " ~" and the distance when each of them is known.
     */
    private static final String STRING_SPLITTER = ", ";
    private static final String STRING_NEAR = " ~";
    private static final String EMPTY = "";
    /**
     * Placeholders replaced in localized strings: {num} by getAge with the numeric age, {price} by
     * performVerification with the verification price from metadata.
     */
    private static final String JSON_NUM_VAL = "{num}";
    private static final String PRICE = "{price}";

    private static final int ZERO = 0;
    private static final int NO_RES_ID = 0;
    private static final int POSITION_UNSET = -1;
    /**
     * Server error code that showNetworkError treats as silent. If any parsed error carries this
     * code, the failure produces no dialog.
     */
    private static final int NOT_EXIST_ERROR_CODE = 651;
    /**
     * Semi-transparent white (alpha 180 of 255), applied with SRC_IN to the connection-type icon
     * drawn at the right of the toolbar title.
     */
    private static final int RIGHT_DRAWABLE_COLOR_FILTER = Color.argb(180, 255, 255, 255);

    private static final long ANIMATE_DURATION = 250;
    private static final long SMOOTH_SCROLL_TIME_MS = 100;
    /**
     * How long the typing indicator stays visible after the latest typing event before
     * mTypingHideRunnable clears it.
     */
    private static final long TYPING_HIDE_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(5);

    private static final float NO_SCALE = 1.f;
    private static final float ZERO_SCALE = 0.f;
    private static final float FULL_SCALE = 1.f;
    private static final float ZERO_ALPHA = 0.f;
    private static final float FULL_ALPHA = 1.f;
    private static final float MINIMUM_SCALE = 0.f;
    /**
     * Upload progress is reported on a 0..100 scale as transferred bytes divided by total, times
     * this value.
     */
    private static final float PROGRESS_MAXIMUM = 100.f;
    /**
     * Height in dp of the long-press action dialog. onLongClick halves it when the message cannot
     * be copied and only the delete button is shown.
     */
    private static final float DIALOG_WINDOW_HEIGHT = 112;
    /**
     * Request codes handled in onActivityResult. A gallery pick returns an array of media ids; a
     * camera capture writes to mPhotoUri.
     */
    private static final int REQUEST_CODE_IMAGE_PICK = 2001;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 2002;
    /**
     * Offset 0 marks a fresh Giphy query. GiphyLoadTask then clears the list instead of showing a
     * footer, and onPostExecute replaces the items instead of appending.
     */
    private static final int NO_HORIZONTAL_SCROLL = 0;
    /**
     * Placeholders in the over-length warning text. They are replaced by the entered length and by
     * MAX_MESSAGE_LENGTH.
     */
    private static final String ERROR_MAX_LENGTH_LIMIT = "{limit}";
    private static final String ERROR_MAX_LENGTH_ENTERED_COUNT = "{length}";

    private static final int FIRST_POSITION = 0;
    private static final int SECOND_POSITION = 1;
    /**
     * Expected index of the ActionMenuView among the toolbar's children, used to find the tutorial
     * target. If another view sits at this index, the instanceof check fails and no tutorial is
     * shown.
     */
    private static final int ACTION_MENU_VIEW_INDEX = 2;

    /**
     * Numeric item ids handled by onOptionsItemSelected and removed in clearOptionsMenu. They are
     * separate from the R.id items of the inflated menu, which are routed through
     * mMenuItemClickListener.
     */
    private static final int MENU_ITEM_ADD_TO_FAV = 101;
    private static final int MENU_ITEM_PROFILE = 102;
    private static final int MENU_ITEM_MOVE = 103;
    private static final int MENU_ITEM_COMPLAIN = 104;
    private static final int MENU_ITEM_BLOCK = 105;
    private static final int MENU_ITEM_GIFT = 106;
    private static final int MENU_ITEM_VERIFY = 107;
    private static final int DIALOG_ACTIONS_HEIGHT = 112;

    /**
     * Id passed to the adapter when the action dialog closes, so that no message stays
     * highlighted.
     */
    private static final int NO_SELECTED_MESSAGE = 0;

    /**
     * Limit checked against the trimmed text in sendCommonChatMessage. Longer input shows a
     * warning and keeps the text in the field so the user can shorten it.
     */
    private static final int MAX_MESSAGE_LENGTH = 1000;
    //endregion

    //region Fields
    private final Handler mHandler = new Handler();
    /**
     * Set when a typing notification is sent and changed by the presenter through
     * showRequestInProgress. While it is set, further keystrokes do not post another typing
     * request.
     */
    private final AtomicBoolean mRequestInProgress = new AtomicBoolean();
    /**
     * Last fully visible item of the message list, refreshed on every scroll. It is the target of
     * read receipts and the position restored after the list changes height. It starts at -1.
     */
    private int mLastCompletelyVisibleItemPosition = POSITION_UNSET;
    /**
     * elapsedRealtime of the last accepted debounced click. Several click paths read and write it,
     * so they share one debounce window.
     */
    private long mLastProfileClickTime = 0;
    /**
     * elapsedRealtime of the last typing notification, compared with REQUEST_MIN_DELAY before
     * another one is sent.
     */
    private long mLastWritingRequestTime = 0;
    /**
     * Message id of the last read receipt attempt. performChatSeenRequest returns early when asked
     * for the same id again, so repeated scroll events do not resend.
     */
    private long mLastSeenChatMessageId = 0;
    /**
     * Number of opponent messages received while the user is scrolled away from the bottom. It is
     * shown on the scroll-down button and reset to zero when the list scrolls to the end or the
     * button hides.
     */
    private int mAddedMessageCounter;

    /**
     * True from performChatMessagesRequest until showChatMessages or showNetworkError. While it is
     * true, real-time messages are queued instead of being added to the adapter.
     */
    private boolean mChatRequestInProgress;
    /**
     * Real-time messages that arrived during a history request, kept in arrival order.
     * onPendingAction drains the queue on the next MESSAGES_LOADED or REFRESH.
     */
    private final List<CometEvent.ChatMessage> mPendingMessages = new ArrayList<>();
    /**
     * Hides the typing indicator. updateChatWriting posts it with TYPING_HIDE_DELAY_MILLIS and
     * removes it on every new event, so the indicator lasts five seconds after the latest typing
     * event.
     */
    private final Runnable mTypingHideRunnable = new Runnable() {
        @Override
        public void run() {
            mChatAdapter.setTyping(false);
        }
    };
    /**
     * Whether new messages pull the list to the bottom. It is set on touch release from whether
     * the last item is fully visible, and forced to true on send, on the scroll-down button and
     * when the list shrinks.
     */
    private boolean mAutoScroll = false;
    /**
     * Mirrors the message field's focus. While the field is focused, scroll events leave the
     * scroll-down button as it is.
     */
    private boolean mEditTextHasFocus = false;
    /**
     * Set once any loaded page holds a message from the current user. It lets
     * isMessageSeenAvailable allow read receipts when the opponent is a verifier. Nothing in this
     * class clears it.
     */
    private boolean mHasAtLeastOneMessageFromSelf = false;
    /**
     * Sets the in-progress flag and records the time before asking the presenter to send a typing
     * notification. The flag is changed again only through showRequestInProgress.
     */
    private final Runnable mTypingRequestRunnable = new Runnable() {
        @Override
        public void run() {
            mRequestInProgress.set(true);
            mLastWritingRequestTime = SystemClock.elapsedRealtime();
            if (mPresenter != null){
                mPresenter.requestChatWriting();
            }
        }
    };
    /**
     * Runs a fresh Giphy search for the current field text. Any tracked task is cancelled first.
     * If the text equals mLastGiphyQuery the search is skipped, so a re-post with unchanged text
     * sends no request.
     */
    private final Runnable mLoadGpihysRunnable = new Runnable() {
        @Override
        public void run() {
            if (mGiphyLoadTask != null) {
                mGiphyLoadTask.cancel(true);
            }
            // mLastGiphyQuery is written inside doInBackground, so it holds the query of the last
            // task that reached the network call.
            if (mLastGiphyQuery != null && mLastGiphyQuery.equals(mMessageEditText.getText().toString())) {
                return;
            }
            mGiphyLoadTask = new GiphyLoadTask(NO_HORIZONTAL_SCROLL);
            mGiphyLoadTask.execute(mMessageEditText.getText().toString());
        }
    };

    private ChatAdapter mChatAdapter;
    private GiphyAdapter mGiphyAdapter;
    private EditText mMessageEditText;
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private View mTitleView;
    private TextView mTitleTextView;
    private TextView mFolderView;
    private ImageView mAvatarImageView;
    private TextView mEmptyText;
    private ContentVisibleController mVisibleController;
    private Dialog mDialog;
    private MenuItem mMoreMenu;
    private View mProfileView;
    private boolean mShowCustomFolders;
    private MenuItem mVoiceCallMenuButton;
    private MenuItem mCallPermissionsMenuItem;
    private View mOnlineIndicator;
    private View mMoreView;
    private View mScrollNextView;
    private TextView mScrollNextCounterText;
    private AppCompatImageView mVerificationStatusBadge;
    private IVerificationInteractor mVerificationInteractor;
    private boolean mHidden;
    private View mNewMessageLayout;
    private MaterialTapTargetPrompt mPrompt;
    View mPanelVerification;
    private AppCompatImageView mPanelIamge;
    private TextView mPanelText;

    // source folder, from which user entered chat
    private ChatsFolder.ChatFolderType mSourceFolder;
    //current chat
    private Chat mChat;
    /**
     * Set by showProgress and cleared by hideProgress. onPrepareOptionsMenu disables the favorite
     * item while it is true.
     */
    private boolean mFavoritesRequestIsInProgress;

    //region Giphy
    private View mGiphyLayout;
    private View mGiphyEmptyLayout;
    private View mGiphyProgressBar;
    private ImageView mAttachButton;
    private View mAttachLayout;
    /**
     * Text of the last Giphy query sent, or the empty string when the trending list was loaded.
     */
    private String mLastGiphyQuery;
    /**
     * The one Giphy task that is tracked. Every new search or page request cancels the previous
     * task before starting its own.
     */
    private GiphyLoadTask mGiphyLoadTask;
    //endregion

    private Uri mPhotoUri;
    //endregion

    @Inject
    IChatBaseFragmentPresenter mPresenter;

    //region Click listener
    private MenuItem.OnMenuItemClickListener mMenuItemClickListener = (item) -> {
        // Dispatches the R.id items inflated from menu_chats_user. Both complain ids open the same
        // reason dialog. Returning false means this listener does not consume the click.
        switch (item.getItemId()) {
            case R.id.menu_item_chat_add_to_fav:
                if (mPresenter != null) mPresenter.controlFavoriteButtonPressed(mChat);
                break;
            case R.id.menu_item_chat_profile:
                itemMenuProfile();
                break;
            case R.id.menu_item_chat_gift_give:
                sendGift();
                break;
            case R.id.menu_item_chat_move_to_folder:
                if (mPresenter != null) mPresenter.controlMoveChatToFolderClick();
                break;
            case R.id.menu_item_chat_complain_moderator:
            case R.id.menu_item_chat_complain:
                showComplainDialog();
                break;
            case R.id.menu_item_chat_block:
                performBanRequest();
                break;
            case R.id.menu_item_chat_call_permissions:
                onCallPermissionsMenuItemPressed();
                break;
            case R.id.menu_item_verify:
                performVerification();
                break;
        }
        return false;
    };
    /**
     * Debounced click handler shared by views in the layout and by the buttons in the action
     * dialogs. It routes each click by view id, and unknown ids only produce a warning with the
     * resource name.
     */
    private final ProtectedClickListener mClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View view) {
            switch (view.getId()) {
                case R.id.opponent_avatar:
                    tryOpenUserProfile(mPresenter.getOpponent());
                    break;
                case R.id.retry_button:
                    performChatMessagesRequest();
                    break;
                case R.id.more:
                    mMoreView.showContextMenu();
                    if (isTabletInLandscape()) {
                        KeyboardUtils.hide(mMessageEditText);
                    }
                    break;
                case R.id.avatar:
                    onSendChatMessageClick();
                    break;
                case R.id.attach_button:
                    // The attach button doubles as the close button of the Giphy panel. While the
                    // panel is open it shows a close icon and closes the panel; otherwise it
                    // expands the attach buttons.
                    if (mGiphyLayout.getVisibility() == View.GONE) {
                        showAttachButtons();
                    } else {
                        closeGiphySearchView();
                    }
                    break;
                case R.id.attachGif:
                    showGiphySearchView();
                    break;
                case R.id.attachPhoto:
                    showPhotoSourceDialog();
                    mClickListener.reset();
                    break;
                case R.id.copy_button:
                    // The copy and delete buttons carry the message id in the TAG_MESSAGE_INNER_ID
                    // tag, which onLongClick sets before showing the dialog.
                    copyMessageToClipboard((Long) view.getTag(R.id.TAG_MESSAGE_INNER_ID));
                    closeDialog();
                    break;
                case R.id.delete_button:
                    showDeletePhotoDialog((Long) view.getTag(R.id.TAG_MESSAGE_INNER_ID));
                    closeDialog();
                    break;
                case R.id.attach_photo_from_camera:
                    dispatchTakePictureIntent();
                    closeDialog();
                    break;
                case R.id.attach_photo_from_gallery:
                    // The picker result comes back through onActivityResult with
                    // REQUEST_CODE_IMAGE_PICK. The cast requires the hosting activity to be a
                    // CameraPermissionActivity.
                    ChatImagePickActivity.startActivityForResult((CameraPermissionActivity) getLifecycleActivity(), REQUEST_CODE_IMAGE_PICK);
                    closeDialog();
                    break;
                case R.id.author_avatar:
                    tryOpenUserProfile(mPresenter.getOpponent());
                    break;
                default:
                    L.w("Unhandled onClick event for view: " + getResources().getResourceName(view.getId()));
            }
        }
    };
    //endregion

    public static ChatBaseFragment newInstance(Chat chat, ChatsFolder.ChatFolderType parentFolderType) {
        // Convenience overload that passes onlyChat as false.
        return newInstance(chat, parentFolderType, false);
    }


    /**
     * Packs the chat, the folder the user came from and the onlyChat flag into the fragment
     * arguments, so they are restored when the system recreates the fragment.
     */
    public static ChatBaseFragment newInstance(Chat chat, ChatsFolder.ChatFolderType parentFolderType, boolean onlyChat) {
        final Bundle arguments = new Bundle();
        arguments.putSerializable(EXTRA_KEY_CHAT, chat);
        arguments.putSerializable(EXTRA_KEY_SOURCE_FOLDER, parentFolderType);
        arguments.putBoolean(EXTRA_KEY_WITHOUT_PARENT, onlyChat);
        final ChatBaseFragment fragment = new ChatBaseFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    //region Lifecycle

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI saved in onSaveInstanceState, so a capture that finishes
        // after recreation can still be sent.
        if (savedInstanceState != null) {
            mPhotoUri = savedInstanceState.getParcelable(EXTRA_KEY_PHOTO_URI);
        }
        //read chats screen fragment folder type, from which user entered to chat
        mSourceFolder = (ChatsFolder.ChatFolderType) getArguments().getSerializable(EXTRA_KEY_SOURCE_FOLDER);

        //read chat object from argument
        mChat = (Chat) getArguments().getSerializable(EXTRA_KEY_CHAT);
        //create empty chat, if non-existing
        if (mChat == null) {
            // A missing chat argument becomes an empty Chat, and its opponent is checked next.
            mChat = new Chat();
        }
        //close if opponent is null
        if (mChat.getOpponent() == null) {
            // Without an opponent the screen has nothing to show, so the host activity is finished
            // and the rest of setup is skipped. mVerificationInteractor stays null in that case.
            L.w("Opponent not found.");
            getLifecycleActivity().finish();
            return;
        }
        mVerificationInteractor = new VerificationInteractor();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Registers this fragment with the adapter built in onViewCreated, which runs before
        // onActivityCreated. The adapter is stopped again in onDestroy, or in onViewCreated when
        // the view is rebuilt.
        super.onActivityCreated(savedInstanceState);
        mChatAdapter.start(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Injection happens at view creation, so mPresenter exists before any view setup uses it.
        // The presenter is bound to this view and given the chat before the layout is inflated.
        DiManager.getChatBaseFragmentComponent().inject(this);
        mPresenter.bindView(this);
        mPresenter.setChat(mChat);
        return inflater.inflate(R.layout.fragment_base_chat, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touch interception lets the fragment observe every gesture on the layout without
        // consuming it, because the listener returns false.
        final InterceptLayout touchInterceprLayout = (InterceptLayout) view.findViewById(R.id.intercept_layout);
        touchInterceprLayout.setOnInterceptTouchListener((v, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press outside the input area hides the keyboard and brings back the attach
                    // buttons.
                    onFragmentViewClicked(motionEvent);
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, auto-scroll turns on only if the last item is fully visible. New
                    // messages then do not pull the list down while the user reads older messages.
                    mAutoScroll = isStandOnScreen();
                    updateScrollNextButtonVisible(mAutoScroll);
                    break;
            }
            return false;
        });
        mNewMessageLayout = view.findViewById(R.id.new_message_layout);
        // When the input area changes height, for multi-line text or the Giphy panel, the list's
        // bottom padding and the scroll-down button's bottom margin follow it. The list scrolls by
        // the new height so the last messages stay above the input. Example: the input grows to
        // 240 px, so the padding becomes 240 and the list scrolls 240 px.
        mNewMessageLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            final int newHeight = bottom - top;
            final int oldHeight = oldBottom - oldTop;
            if (newHeight != oldHeight) {
                mRecyclerView.setPadding(
                        mRecyclerView.getPaddingLeft(),
                        mRecyclerView.getPaddingTop(),
                        mRecyclerView.getPaddingRight(),
                        newHeight
                );
                mRecyclerView.scrollBy(0, newHeight);
                final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mScrollNextView.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, newHeight);
            }
        });
        mVisibleController = new ContentVisibleController(view);
        // An adapter left from an earlier view of this fragment is stopped before a new one is
        // built for this view.
        if (mChatAdapter != null) {
            mChatAdapter.stop(this);
        }
        // The fragment is passed three times: as the listener for profile clicks, for message
        // actions and for loading more.
        mChatAdapter = new ChatAdapter(getLifecycleActivity(), mChat, getSpiceHelper(), this, this, this);
        // The toolbar belongs to the parent PageFragment. updateToolbar adds this fragment's own
        // title view to it and removes it again.
        mToolbar = getPageFragment().getToolbar();
        final View opponentLayout = view.findViewById(R.id.opponent_layout);
        mOnlineIndicator = view.findViewById(R.id.online_indicator);
        if (isTabletInLandscape()) {
            setHasOptionsMenu(false);
            mFolderView = (TextView) view.findViewById(R.id.folder);
            final ImageView photoImageView = (ImageView) view.findViewById(R.id.opponent_avatar);
            photoImageView.setOnClickListener(mClickListener);
            GlideUtils.updateProfileAvatar(photoImageView, getResources().getDimensionPixelSize(R.dimen.chats_list_item_avatar), mPresenter.getOpponent());
            final TextView nameTextView = (TextView) view.findViewById(R.id.opponent_name);
            nameTextView.setText(getOpponentName());
            final TextView ageTextView = (TextView) view.findViewById(R.id.opponent_age);
            ageTextView.setText(getOpponentAge());
            mMoreView = view.findViewById(R.id.more);
            mMoreView.setOnClickListener(mClickListener);
            mMoreView.setOnCreateContextMenuListener(this);
            opponentLayout.setVisibility(View.VISIBLE);
            final View messagesShadowView = view.findViewById(R.id.messages_shadow);
            if (messagesShadowView != null) {
                messagesShadowView.setVisibility(View.GONE);
            }
            requestTutorialShowOnStart();
        } else {
            // Phone layout: the options menu is used, and a custom title view is inflated without
            // a parent so updateToolbar can add it to the shared toolbar and remove it later.
            setHasOptionsMenu(true);
            mTitleView = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.include_chat_toolbar, null);
            mFolderView = (TextView) mTitleView.findViewById(R.id.folder);
            mTitleTextView = (TextView) mTitleView.findViewById(R.id.title);
            mTitleTextView.setText(getOpponentName());
            mVerificationStatusBadge = (AppCompatImageView) mTitleView.findViewById(R.id.verification_badge);

            opponentLayout.setVisibility(View.GONE);
            final View opponentViewShadow = view.findViewById(R.id.opponent_view_shadow);
            if (opponentViewShadow != null) {
                opponentViewShadow.setVisibility(View.GONE);
            }
        }

        // init verification panel
        mPanelVerification = view.findViewById(R.id.verification_status_panel);
        mPanelIamge = (AppCompatImageView) view.findViewById(R.id.panel_image);
        mPanelText = (TextView) view.findViewById(R.id.panel_text);
        // Fills the verification badge and panel from the opponent right away, before the
        // presenter sends any update.
        updateVerificationViews(mPresenter.getOpponent());

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLayoutManager = new LinearLayoutManager(getLifecycleActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mChatAdapter);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // When the list's bottom edge moves up, for example when the keyboard opens, auto-scroll
        // is forced on and the list scrolls to the last message.
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom)
                {
                    mAutoScroll = true;
                    tryScrollDown(mAutoScroll);
                }
            }
        });
        mEmptyText = (TextView) view.findViewById(R.id.empty_text);
        view.findViewById(R.id.retry_button).setOnClickListener(mClickListener);
        mProfileView = view.findViewById(R.id.profile);
        // giphy
        mGiphyLayout = view.findViewById(R.id.giphy_layout);
        mGiphyLayout.setVisibility(View.GONE);
        mGiphyEmptyLayout = view.findViewById(R.id.giphy_empty_layout);
        mGiphyEmptyLayout.setVisibility(View.GONE);
        mGiphyProgressBar = view.findViewById(R.id.giphy_progress_bar);
        mGiphyAdapter = new GiphyAdapter(getContext());
        mGiphyAdapter.setFooter(new FooterLoading());
        mGiphyAdapter.hideFooter();
        mGiphyAdapter.syncNotifyDataSetChanged();
        mGiphyAdapter.setSelectionChangedListener(this);
        final RecyclerView giphiesRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_gifs);
        giphiesRecyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), LinearLayoutManager.HORIZONTAL, false));
        giphiesRecyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), SPACE_IN_DIP));
        giphiesRecyclerView.setAdapter(mGiphyAdapter);
        giphiesRecyclerView.addOnScrollListener(new LoadMore());
        // attach buttons
        mAttachButton = (ImageView) view.findViewById(R.id.attach_button);
        mAttachButton.setOnClickListener(mClickListener);
        mAttachButton.setVisibility(View.GONE);
        mAttachLayout = view.findViewById(R.id.attach_layout);
        view.findViewById(R.id.attachGif).setOnClickListener(mClickListener);
        view.findViewById(R.id.attachPhoto).setOnClickListener(mClickListener);
        // message edit text
        mMessageEditText = (EditText) view.findViewById(R.id.message);
        // While the Giphy panel is open the field works as a search box, so edits schedule a
        // debounced search. Otherwise an edit may send a typing notification and switches the send
        // button between the avatar and the send icon.
        mMessageEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                if (mGiphyLayout.getVisibility() == View.VISIBLE) {
                    mHandler.removeCallbacks(mLoadGpihysRunnable);
                    mHandler.postDelayed(mLoadGpihysRunnable, LOAD_GIPHYS_DELAY_MILLIS);
                } else {
                    // Example: the last notification went out at 10 000 ms elapsed. A keystroke at
                    // 14 000 ms sends nothing; one at 15 001 ms posts the request if no request is
                    // flagged in progress.
                    if (SystemClock.elapsedRealtime() > mLastWritingRequestTime + REQUEST_MIN_DELAY && !mRequestInProgress.get()) {
                        mHandler.post(mTypingRequestRunnable);
                    }
                    updateSendButtonState();
                }
            }
        });
        mMessageEditText.setCustomSelectionActionModeCallback(new ExActionModeCallback(getLifecycleActivity()));
        mMessageEditText.setOnFocusChangeListener((v, hasFocus) -> {
            mEditTextHasFocus = hasFocus;
            // Focusing the field collapses the attach buttons into a single plus button.
            if (mEditTextHasFocus)
                showPlusButton();
        });
        // Second layout listener. It remembers the last fully visible item and, after a change of
        // height, returns to that item 100 ms later. A stored value of 0 or below is re-read from
        // the layout manager, so the first layout gives a real position.
        mRecyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (mLastCompletelyVisibleItemPosition <= ZERO) {
                mLastCompletelyVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
            }
            if (bottom != oldBottom) {
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutManager.scrollToPosition(mLastCompletelyVisibleItemPosition);
                    }
                }, SMOOTH_SCROLL_TIME_MS);
            }
        });
        mAvatarImageView = (ImageView) view.findViewById(R.id.avatar);
        mAvatarImageView.setOnClickListener(mClickListener);
        updateSendButtonState();
        updateUserOnlineStatus(mPresenter.getOpponent());
        performChatMessagesRequest();
        // Sets MESSAGES_LOADED as the adapter's pending action. onPendingAction reacts to it by
        // positioning the list and sending a read receipt.
        mChatAdapter.setPendingAction(ChatAdapter.PendingAction.MESSAGES_LOADED);
        mPresenter.controlViewCreated();
        // There is no folder list yet, so the label for a custom folder stays hidden until the
        // presenter calls updateFolderView with folders.
        updateFolderView(null);
        mScrollNextView = view.findViewById(R.id.scroll_next_view);
        // The scroll-down button turns auto-scroll on and jumps to the last message.
        mScrollNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAutoScroll = true;
                tryScrollDown(mAutoScroll);
            }
        });
        mScrollNextCounterText = (TextView) view.findViewById(R.id.scroll_next_button_counter);
        mScrollNextCounterText.setText(EMPTY);
        mScrollNextCounterText.setVisibility(View.GONE);
        // Applies the starting auto-scroll state to the scroll-down button and its counter.
        updateScrollNextButtonVisible(mAutoScroll);
    }

    /**
     * Shows the badge in the title for statuses that need one, and the colored panel above the
     * list unless the opponent was already notified or the status is UNKNOWN. A null opponent only
     * produces an error entry and changes nothing.
     */
    @Override
    public void updateVerificationViews(Profile chatUser) {
        // init top badge
        if(chatUser == null){
            L.e("update with unknown opponent");
            return;
        }
        final Profile.VerificationStatus status = chatUser.getVerificationStatus();
        if(Profile.VerificationStatus.shouldShowBadge(status)){
            mVerificationStatusBadge.setVisibility(View.VISIBLE);
            // Badge icon by status: REQUESTED gives the waiting icon and VERIFIED the check icon;
            // any other shown status gets resource 0, which sets no image.
            int resId = status.equals(Profile.VerificationStatus.REQUESTED) ? R.drawable.ic_user_verify_wait_white :
                    status.equals(Profile.VerificationStatus.VERIFIED) ? R.drawable.ic_user_verify_ok_white : NO_RES_ID;
            mVerificationStatusBadge.setImageResource(resId);
        } else {
            mVerificationStatusBadge.setVisibility(View.GONE);
        }

        // init top panel
        if(chatUser.isVerificationNotified() || chatUser.getVerificationStatus().equals(
                Profile.VerificationStatus.UNKNOWN) )  {
            mPanelVerification.setVisibility(View.GONE);
            return;
        } else {
            mPanelVerification.setVisibility(View.VISIBLE);
        }
        mPanelVerification.setOnClickListener(view -> performVerificationPanelClick());
        mPanelVerification.setBackgroundColor(getResources().getColor(Profile.VerificationStatus.getPanelColorByStatus(status)));
        mPanelIamge.setImageResource(Profile.VerificationStatus.getPanelIconByStatus(chatUser.getVerificationStatus()));
        mPanelText.setText(getLocalizedText(Profile.VerificationStatus.getPanelTextByStatus(chatUser.getVerificationStatus())));
    }

    /**
     * Explains the opponent's current status in a dialog. Confirming reports the panel as seen
     * through the verification interactor, and the panel is hidden only when the reported result
     * is true.
     */
    private void performVerificationPanelClick() {
        final Profile opponent = mPresenter.getOpponent();
        if(opponent != null){
            final Profile.VerificationStatus status = opponent.getVerificationStatus();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getLocalizedText(Profile.VerificationStatus.getInfoTitle(status)));
            builder.setMessage(getLocalizedText(Profile.VerificationStatus.getInfoMessage(status)));

            builder.setPositiveButton(getLocalizedText("$common.buttonOk"), (dialog, which) -> {
                final SingleUpdateObserver updateObserver = new SingleUpdateObserver<Boolean>() {
                    @Override
                    public void mfUpdate(Observable observable, Boolean success) {
                        if(success){
                            // success, remove status panel
                            mPanelVerification.setVisibility(View.GONE);
                        }
                    }
                };

                mVerificationInteractor.requestVerificationPanelSeen(opponent).addObserver(updateObserver);
                dialog.dismiss();
            });

            final AlertDialog alert = builder.create();
            alert.show();
        }
    }


    /**
     * The folder label shows only for custom folders. ALL, IGNORE and FAVORITES hide it, and so
     * does a folder id that is not in the given list, including when the list is null or empty.
     */
    @Override
    public void updateFolderView(ChatsFolder.List folders) {
        if (mChat.getFolderId() == ChatsFolder.ChatFolderType.ALL.getId() ||
                mChat.getFolderId() == ChatsFolder.ChatFolderType.IGNORE.getId() ||
                mChat.getFolderId() == ChatsFolder.ChatFolderType.FAVORITES.getId()) {
            mFolderView.setVisibility(View.GONE);
        } else {
            ChatsFolder selectedFolder = null;
            if (folders != null && !folders.isEmpty()) {
                for (ChatsFolder folder : folders) {
                    if (folder.getFolderId() == mChat.getFolderId()) {
                        selectedFolder = folder;
                        break;
                    }
                }
            }
            if (selectedFolder == null) {
                mFolderView.setVisibility(View.GONE);
            } else {
                mFolderView.setVisibility(View.VISIBLE);
                mFolderView.setText(Localization.getString(selectedFolder.getFolderName()));
            }
        }
    }

    /**
     * Lists the folders in a dialog, passing the current folder id to the adapter. A choice is
     * forwarded to the presenter together with the opponent id. A null or empty list shows a
     * generic error instead.
     */
    @Override
    public void showFolderSelectDialog(final ChatsFolder.List folders) {
        if (folders == null || folders.isEmpty()) {
            DialogUtils.showError(getContext(), null);
            return;
        }
        final ChatsFoldersAdapter adapter = new ChatsFoldersAdapter(getLifecycleActivity(), R.layout.list_item_chat_folder, mChat.getFolderId());
        adapter.setFolders(folders);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getLifecycleActivity())
                .setTitle(Localization.getString("$chats.moveToFolderChat"))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        //find selected folder by position
                        final ChatsFolder chatsFolder = (ChatsFolder) adapter.getItem(which);
                        if (chatsFolder == null) {
                            return;
                        }
                        if(mPresenter != null){
                            mPresenter.controlFolderSelection(chatsFolder.getFolderId(), mChat.getOpponent().getId());
                        }
                    }
                });
        dialogBuilder.show();
    }

    /**
     * On success, stores the new folder in the local chat and shows a snackbar chosen by the
     * target folder: IGNORE, FAVORITES, or removed from a folder for any other id. Both branches
     * rebuild the options menu so the favorite and block items reflect the result.
     */
    @Override
    public void showChatMovementResult(final long folderId, final boolean isSuccess) {
        if (isSuccess) {
            if (mChat != null) {
                mChat.setFolderId(folderId);
            }
            String msg;
            if (folderId == ChatsFolder.ChatFolderType.IGNORE.getId()) {
                msg = Localization.getString("$chats.movedToIgnored");
            } else if (folderId == ChatsFolder.ChatFolderType.FAVORITES.getId()) {
                msg = Localization.getString("$chats.movedToFavourites");
            } else {
                msg = Localization.getString("$chats.removedFromFolder");
            }
            Snackbar.make(getSnackbarView(), msg, Snackbar.LENGTH_SHORT).show();
            getLifecycleActivity().invalidateOptionsMenu();
        } else {
            //show dialog with error message
            DialogUtils.showError(getLifecycleActivity(), new Exception());
            getLifecycleActivity().supportInvalidateOptionsMenu();
        }
    }

    /**
     * Marks the favorites request as running and rebuilds the menu, so onPrepareOptionsMenu
     * disables the favorite item.
     */
    @Override
    public void showProgress() {
        mFavoritesRequestIsInProgress = true;
        getLifecycleActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Only clears the flag; it does not rebuild the menu itself.
     */
    @Override
    public void hideProgress() {
        mFavoritesRequestIsInProgress = false;
    }

    /**
     * Stores whether the move-to-folder item is visible and rebuilds the menu so
     * onPrepareOptionsMenu applies it.
     */
    @Override
    public void setShowCustomFoldersInMenu(final boolean isShowCustomMenu) {
        mShowCustomFolders = isShowCustomMenu;
        getLifecycleActivity().invalidateOptionsMenu();
    }

    /**
     * The custom title sits in the shared toolbar while this fragment is resumed and is removed
     * again in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateToolbar(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        updateToolbar(true);
    }


    /**
     * Called when another fragment covers or uncovers this one. On show, a read receipt is sent
     * for the last fully visible item; mHidden blocks receipts while hidden. The more menu is
     * disabled while the fragment is hidden.
     */
    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        mHidden = hidden;
        if (!hidden && isMessageSeenAvailable()) {
            performChatSeenRequest(mLastCompletelyVisibleItemPosition);
        }
        if (!isTabletInLandscape()) {
            updateToolbar(hidden);
        }
        if (mMoreMenu != null) {
            mMoreMenu.setEnabled(!hidden);
        }
    }

    /**
     * Back first closes an open tutorial prompt and consumes the event; otherwise the event is
     * passed on.
     */
    @Override
    public boolean onBackPressed() {
        if (mPrompt != null) {
            closeTutorial();
            return true;
        }
        return false;
    }

    /**
     * The menu is cleared and rebuilt on every creation, and the actions tutorial is tried after a
     * short delay.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        clearOptionsMenu(menu);
        fillOptionsMenu(menu, inflater);
        mHandler.postDelayed(() -> requestTutorialShowOnStart(), OPTIONS_MENU_HANDLER_DELAY_TIME_MS);
    }
    //endregion

    //region Request call permission

    @Override
    public void showOutCallPermissionRequest(final long chatId) {
        // Builds a system message of the call-permission request type and sends it like a text
        // message, so it appears in the list right away in SENDING state.
        final ChatMessage message = new CommonChatMessage.Builder()
                .setChatId(chatId)
                .setFromUserId(AccountUtils.getCurrentUserId())
                .setToUserId(mPresenter.getOpponent().getId())
                .setMessage(SystemMessageType.createCallPermissionRequestMessage())
                .setDateTime(getCreationDate())
                .setMessageState(MessageState.SENDING)
                .setCorrelationId(ChatMessage.generateCorrelationId())
                .build();
        sendChatMessage(message);
    }

    @Override
    public void showOutCallPermissionApprove(final long chatId) {
        // Same flow as the request message, with the approve message type.
        final ChatMessage message = new CommonChatMessage.Builder()
                .setChatId(chatId)
                .setFromUserId(AccountUtils.getCurrentUserId())
                .setToUserId(mPresenter.getOpponent().getId())
                .setMessage(SystemMessageType.createCallPermissionApproveMessage())
                .setDateTime(getCreationDate())
                .setMessageState(MessageState.SENDING)
                .setCorrelationId(ChatMessage.generateCorrelationId())
                .build();
        sendChatMessage(message);
    }
    //endregion

    //region Options menu

    private void onFragmentViewClicked(final MotionEvent motionEvent) {
        // Acts only while the message field is focused and the fragment is resumed. The null
        // checks cover touches that arrive before the views exist or after detach.
        if (motionEvent == null || getLifecycleActivity() == null || !isResumed() || mMessageEditText == null || mNewMessageLayout == null || !mMessageEditText.isFocused())
            return;
        // Raw event coordinates are compared with the input area's global visible rectangle, so
        // both values are in screen space.
        final Rect dialogBounds = new Rect();
        mNewMessageLayout.getGlobalVisibleRect(dialogBounds);
        if (!dialogBounds.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
            KeyboardUtils.hide(mMessageEditText);
            showAttachButtons();
        }
    }

    /**
     * Shows the actions tutorial once. The preference flag is checked here and written only in
     * showMoreActionsHint. Chats with a moderator are skipped, because their menu hides the more
     * item.
     */
    private void requestTutorialShowOnStart() {
        if (PrefUtils.getBooleanValue(getLifecycleActivity(), "pref_tutorial_chat_actions")) {
            //already shown
            return;
        }
        if (mPresenter != null && mPresenter.getOpponent() != null && mPresenter.getOpponent().isModerator()) return;
        final View targetView = getTutorialTargetView(true);
        if (targetView == null) {
            //target not found
            return;
        }
        // The target is disabled while the prompt shows and enabled again when the prompt is
        // dismissed or finished.
        targetView.post(() -> targetView.setEnabled(false));
        mToolbar.post(() -> showMoreActionsHint(targetView));
    }

    /**
     * The call tutorial waits until the actions tutorial has been shown and appears at most once.
     * updateCallStateButton triggers it when the call permission is unset.
     */
    private void requestCallTutorialShow() {
        if (PrefUtils.getBooleanValue(getLifecycleActivity(), "pref_tutorial_chat_actions")
                && !PrefUtils.getBooleanValue(getLifecycleActivity(), "pref_tutorial_chat_calls")) {
            final View targetView = getTutorialTargetView(false);
            if (targetView == null) {
                //target not found
                return;
            }
            targetView.post(() -> targetView.setEnabled(false));
            mToolbar.post(() -> showCallHint(targetView));
        }
    }

    /**
     * Both hint methods return when a prompt is already shown, so mPrompt holds at most one
     * prompt. The preference is written before the prompt is shown, so a dismissed prompt does not
     * come back.
     */
    private void showMoreActionsHint(final View targetView) {
        if (getLifecycleActivity() == null || mPrompt != null) {
            //if activity is missing or prompt already displayed
            return;
        }
        if (targetView == null || !isResumed()) {
            return;
        }
        PrefUtils.setBooleanValue(getLifecycleActivity(), "pref_tutorial_chat_actions", true);
        mPrompt = new MaterialTapTargetPrompt.Builder(getLifecycleActivity(), R.color.activity_chats_primary)
                .setTarget(targetView)
                .setBackgroundColour(ContextCompat.getColor(getContext(), R.color.activity_chats_primary))
                .setFocalPadding(R.dimen.tutorial_profile_avatar_text_padding)
                .setTextGravity(Gravity.LEFT)
                .setTextPadding(R.dimen.tutorial_profile_avatar_text_padding)
                .setPrimaryText(getLocalizedText("$tutorial.chat.actions.primary"))
                .setSecondaryText(getLocalizedText("$tutorial.chat.actions.secondary"))
                .setIcon(R.drawable.ic_more_vert_grey)
                .setPromptStateChangeListener((prompt, state) -> {
                    // Clears mPrompt on dismissal or finish, so onBackPressed and the next hint
                    // see no open prompt.
                    if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FINISHED) {
                        targetView.setEnabled(true);
                        mPrompt = null;
                    }
                })
                .show();
    }

    private void showCallHint(final View targetView) {
        if (getLifecycleActivity() == null || mPrompt != null) {
            //if activity is missing or prompt already displayed
            return;
        }
        if (targetView == null || !isResumed()) {
            return;
        }
        PrefUtils.setBooleanValue(getLifecycleActivity(), "pref_tutorial_chat_calls", true);
        mPrompt = new MaterialTapTargetPrompt.Builder(getLifecycleActivity(), R.color.activity_chats_primary)
                .setTarget(targetView)
                .setBackgroundColour(ContextCompat.getColor(getContext(), R.color.activity_chats_primary))
                .setFocalPadding(R.dimen.tutorial_profile_avatar_text_padding)
                .setTextGravity(Gravity.LEFT)
                .setTextPadding(R.dimen.tutorial_profile_avatar_text_padding)
                .setPrimaryText(getLocalizedText("$calls.tutorial.primary"))
                .setSecondaryText(getLocalizedText("$calls.tutorial.secondary"))
                .setIcon(R.drawable.ic_call_add_img)
                .setPromptStateChangeListener((prompt, state) -> {
                    if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FINISHED) {
                        targetView.setEnabled(true);
                        mPrompt = null;
                    }
                })
                .show();
    }

    /**
     * Picks the prompt target from the toolbar's action menu: the last child for the more menu,
     * the first child for the call button. Returns null when the view at the expected index is not
     * an ActionMenuView.
     */
    private View getTutorialTargetView(final boolean moreActions) {
        if (isTabletInLandscape()) {
            return mMoreView;
        }
        final View menuHostView = mToolbar.getChildAt(ACTION_MENU_VIEW_INDEX);
        if (menuHostView instanceof ActionMenuView) {
            final ActionMenuView actionMenuView = (ActionMenuView) menuHostView;
            if (moreActions) {
                //select right view
                return actionMenuView.getChildAt(actionMenuView.getChildCount() - 1);
            } else {
                //select left view
                return actionMenuView.getChildAt(FIRST_POSITION);
            }
        }
        return null;
    }

    /**
     * Inflates the chat menu and adapts it to the opponent. Moderators get only the moderator
     * complaint item, while the favorite item and the more menu are hidden for them. Deleted
     * profiles hide the profile and gift items.
     */
    private void fillOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chats_user, menu);
        final Profile opponent = mPresenter.getOpponent();
        final MenuItem addToFav = menu.findItem(R.id.menu_item_chat_add_to_fav);
        if (addToFav != null) {
            addToFav.setOnMenuItemClickListener(mMenuItemClickListener);
            addToFav.setVisible(!opponent.isModerator());
        }
        final MenuItem complainModerator = menu.findItem(R.id.menu_item_chat_complain_moderator);
        if (complainModerator != null) {
            complainModerator.setTitle(getLocalizedText("$chat.complain"));
            complainModerator.setOnMenuItemClickListener(mMenuItemClickListener);
            complainModerator.setVisible(opponent.isModerator());
        }
        mMoreMenu = menu.findItem(R.id.menu_more);
        mMoreMenu.setTitle(getLocalizedText("$chat.menu"));
        mMoreMenu.setVisible(!opponent.isModerator());
        // Call items are set up only when calls are enabled. The presenter then calls back
        // updateCallStateButton or updateCallStateMenuItem to set their icon and title.
        if (CallHelper.getInstance().isCallEnabled()) {
            mVoiceCallMenuButton = menu.findItem(R.id.menu_chat_call);
            if (mVoiceCallMenuButton != null) {
                mVoiceCallMenuButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        onVoceCallButtonPressed();
                        return false;
                    }
                });
                if (mPresenter != null) {
                    mPresenter.onPrepareVoiceCallButton();
                }
            }
        }
        final MenuItem profile = menu.findItem(R.id.menu_item_chat_profile);
        if (profile != null) {
            profile.setVisible(!mPresenter.getOpponent().isDeletedOrDeleting());
            profile.setTitle(getLocalizedText("$chat.profile"));
            profile.setOnMenuItemClickListener(mMenuItemClickListener);
        }
        final MenuItem gift = menu.findItem(R.id.menu_item_chat_gift_give);
        if (gift != null) {
            gift.setVisible(!mPresenter.getOpponent().isDeletedOrDeleting());
            gift.setTitle(getLocalizedText("$profileHeader.buttonGiveTheGift"));
            gift.setOnMenuItemClickListener(mMenuItemClickListener);
        }
        final MenuItem moveToFolder = menu.findItem(R.id.menu_item_chat_move_to_folder);
        if (moveToFolder != null) {
            moveToFolder.setTitle(getLocalizedText("$chats.moveToFolderChat"));
            moveToFolder.setOnMenuItemClickListener(mMenuItemClickListener);
        }
        final MenuItem complain = menu.findItem(R.id.menu_item_chat_complain);
        if (complain != null) {
            complain.setTitle(getLocalizedText("$chat.complain"));
            complain.setOnMenuItemClickListener(mMenuItemClickListener);
        }
        final MenuItem addOrRemoveBlock = menu.findItem(R.id.menu_item_chat_block);
        if (addOrRemoveBlock != null) {
            // The block item toggles: a banned chat, or one in the IGNORE folder, shows unblock.
            addOrRemoveBlock.setTitle(getLocalizedText(mChat.isBanned() || mChat.getFolderId() == ChatsFolder.ChatFolderType.IGNORE.getId()
                    ? "$chat.unblockUser" : "$chat.blockUser"));
            addOrRemoveBlock.setOnMenuItemClickListener(mMenuItemClickListener);
        }
        if (CallHelper.getInstance().isCallEnabled()) {
            mCallPermissionsMenuItem = menu.findItem(R.id.menu_item_chat_call_permissions);
            if (mCallPermissionsMenuItem != null) {
                mCallPermissionsMenuItem.setOnMenuItemClickListener(mMenuItemClickListener);
                if (mPresenter != null) {
                    mPresenter.onPrepareVoiceCallMenuItem();
                }
            }
        }

        // Verification is offered only while the opponent's status is UNKNOWN and verification is
        // enabled for that profile.
        MenuItem verify = menu.findItem(R.id.menu_item_verify);
        if(verify != null){
            if(isVerificationAvailable()){
                verify.setVisible(true);
                verify.setTitle(getLocalizedText("$action.requestVerification"));
                verify.setOnMenuItemClickListener(mMenuItemClickListener);
            } else {
                verify.setVisible(false);
            }
        }
    }

    private boolean isVerificationAvailable(){
        final Profile profile = mPresenter.getOpponent();
        return profile.getVerificationStatus().equals(Profile.VerificationStatus.UNKNOWN) && profile.isVerificationEnabled();
    }

    /**
     * Removes the numeric-id items, then clears everything, so rebuilding the menu does not
     * duplicate items.
     */
    private void clearOptionsMenu(final Menu menu) {
        menu.removeItem(MENU_ITEM_PROFILE);
        menu.removeItem(MENU_ITEM_GIFT);
        menu.removeItem(MENU_ITEM_MOVE);
        menu.removeItem(MENU_ITEM_COMPLAIN);
        menu.removeItem(MENU_ITEM_BLOCK);
        menu.removeItem(MENU_ITEM_VERIFY);
        menu.clear();
    }

    /**
     * For non-moderators, makes icons visible in the overflow by a reflective call on the menu
     * implementation class, then sets the favorite item's title and icon. A failed reflective call
     * is only logged.
     */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        if (mPresenter.getOpponent().isModerator()) {
            //nothing to prepare for a moderator
        } else {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    final Method declaredMethod = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    declaredMethod.setAccessible(true);
                    declaredMethod.invoke(menu, true);
                } catch (Exception e) {
                    L.e("onMenuOpened", e);
                }
            }
            final MenuItem addToFav = menu.findItem(R.id.menu_item_chat_add_to_fav);
            if (addToFav != null) {
                // While the favorites request runs, the item is disabled and shows the opposite of
                // the chat's current favorite membership. Otherwise it is enabled and shows the
                // action available from the current state.
                if (mFavoritesRequestIsInProgress) {
                    addToFav.setEnabled(false);
                    if (mChat.getFolderId() == ChatsFolder.ChatFolderType.FAVORITES.getId()) {
                        addToFav.setTitle(getLocalizedText("$chat.move_to_favorite"));
                        addToFav.setIcon(R.drawable.ic_star_border_36dp);
                    } else {
                        addToFav.setTitle(getLocalizedText("$chat.remove_from_favorite"));
                        final Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_star_36dp);
                        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.activity_chats_favorite_yellow), PorterDuff.Mode.SRC_ATOP);
                        addToFav.setIcon(drawable);
                    }
                } else {
                    addToFav.setEnabled(true);
                    if (mChat != null && mChat.getFolderId() == ChatsFolder.ChatFolderType.FAVORITES.getId()) {
                        addToFav.setTitle(getLocalizedText("$chat.remove_from_favorite"));
                        final Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_star_36dp);
                        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.activity_chats_favorite_yellow), PorterDuff.Mode.SRC_ATOP);
                        addToFav.setIcon(drawable);
                    } else {
                        addToFav.setIcon(R.drawable.ic_star_border_36dp);
                        addToFav.setTitle(getLocalizedText("$chat.move_to_favorite"));
                    }
                }
            }
            final MenuItem moveToFolder = menu.findItem(R.id.menu_item_chat_move_to_folder);
            if (moveToFolder != null) {
                // Move-to-folder is visible only when the presenter reported custom folders.
                moveToFolder.setVisible(mShowCustomFolders);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    private void itemMenuProfile() {
        tryOpenUserProfile(mPresenter.getOpponent());
    }

    /**
     * Handles the numeric menu ids. Context menu selections also arrive here through
     * onContextItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ITEM_VERIFY:
                performVerification();
                return true;
            case MENU_ITEM_BLOCK:
                performBanRequest();
                return true;
            case MENU_ITEM_COMPLAIN:
                showComplainDialog();
                return true;
            case MENU_ITEM_GIFT:
                sendGift();
                return true;
            case MENU_ITEM_MOVE:
                if (mPresenter != null) mPresenter.controlMoveChatToFolderClick();
                return true;
            case MENU_ITEM_PROFILE:
                itemMenuProfile();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rows map to reasons by index into Complaint.Reason.values(): tapping row 2 sends
     * values()[2], so the adapter's rows must follow the enum order.
     */
    private void showComplainDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity())
                .setTitle(Localization.getString("$complain.specifyTheReason"))
                .setAdapter(new ComplaintsAdapter(getLifecycleActivity(), R.layout.list_item_popup), (dialog, which) -> performComplainRequest(Complaint.Reason.values()[which]));
        builder.show();
    }

    /**
     * Context items go through the same switch and fall back to the default handling when no case
     * matches.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        return onOptionsItemSelected(item) || super.onContextItemSelected(item);
    }


    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_PHOTO_URI, mPhotoUri);
    }

    @Override
    public void closeTutorial() {
        if (mPrompt != null) {
            mPrompt.dismiss();
            mPrompt = null;
        }
    }


    /**
     * If the parent's search action view is expanded, teardown stops early and the presenter stays
     * bound. Otherwise the list adapter is detached, the keyboard hidden, and the presenter
     * released and set to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeTutorial();
        if (getParentFragment() instanceof ChatsFragment) {
            final ChatsFragment parentFragment = (ChatsFragment) getParentFragment();
            final MenuItem item = parentFragment.getSearchMenuItem();
            if (item != null && item.isActionViewExpanded()) {
                return;
            }
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        KeyboardUtils.hide(mMessageEditText);
        if (mPresenter != null) {
            mPresenter.release();
        }
        mPresenter = null;
    }

    /**
     * Stops the adapter and releases the DI component that onCreateView used for injection.
     */
    @Override
    public void onDestroy() {
        if (mChatAdapter != null) {
            mChatAdapter.stop(this);
        }
        DiManager.releaseChatsBaseFragmentComponent();
        super.onDestroy();
    }
    //endregion

    //region Intents

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results are handled only when this chat's parent fragment is the navigation's current
        // content fragment; otherwise they go to the default handling. Unknown request codes also
        // fall through to it.
        if (!isChatOnTop()) {
            L.w("Skip handle result, current chat in background.");
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_IMAGE_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    // Each picked media id becomes a content URI under EXTERNAL_CONTENT_URI and is
                    // sent as a separate photo message. Example: ids 15 and 16 give
                    // EXTERNAL_CONTENT_URI/15 and EXTERNAL_CONTENT_URI/16, so two messages are
                    // sent.
                    final long[] checkedImages = data.getLongArrayExtra("EXTRA_KEY_IMAGES_LIST");
                    for (long checkedImage : checkedImages) {
                        final Uri photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(checkedImage));
                        sendPhotoChatMessage(photoUri);
                    }
                }
                break;
            case REQUEST_CODE_IMAGE_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // mPhotoUri was set in dispatchTakePictureIntent before the camera was
                    // launched.
                    if (mPhotoUri != null) {
                        sendPhotoChatMessage(mPhotoUri);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * True only when the top content fragment and this fragment's parent both exist and are the
     * same object.
     */
    private boolean isChatOnTop() {
        final Fragment topFragment = getNavigationManager().getContentFragment();
        if (topFragment == null) {
            return false;
        }
        final Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            return false;
        }
        return topFragment == parentFragment;
    }
    //endregion

    //region Returns chat messages
    @Override
    public void onRefresh() {
        // Pull-to-refresh loads older messages, anchored on the oldest message shown.
        loadMore();
    }

    /**
     * Ends the loading state, enables pull-to-refresh again and sets REFRESH as the pending
     * adapter action before handing the page to the presenter. The scan stops at the first own
     * message found.
     */
    @Override
    public void showChatMessages(final ChatMessage.List list) {
        mChatRequestInProgress = false;
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
        mChatAdapter.setPendingAction(ChatAdapter.PendingAction.REFRESH);
        if (mPresenter == null || list == null) {
            return;
        }
        mPresenter.addMessagesList(list);
        for (ChatMessage chatMessage : list) {
            if (chatMessage.isSelf()) {
                mHasAtLeastOneMessageFromSelf = true;
                break;
            }
        }
    }

    /**
     * Ends the loading state as on success. No-network errors and responses carrying code 651 stay
     * silent; any other failure shows its cause in an error dialog.
     */
    @Override
    public void showNetworkError(final Throwable e) {
        mChatRequestInProgress = false;
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
        mChatAdapter.setPendingAction(ChatAdapter.PendingAction.REFRESH);
        if (e == null) return;
        if (e instanceof NoNetworkException) {
            //do nothing in case of no network exception
            return;
        }
        final List<gs.kama.myfriends.app.api.network.model.Error> errors = ExceptionFinder.getErrors(e);
        if (errors != null) {
            for (final gs.kama.myfriends.app.api.network.model.Error error : errors) {
                if (error != null && error.getCode() == NOT_EXIST_ERROR_CODE)
                    return;
            }
        }
        DialogUtils.showError(getLifecycleActivity(), e.getCause());
    }

    /**
     * Reacts to adapter events. After a load or refresh, queued real-time messages are replayed to
     * the presenter in arrival order. The queue is copied and cleared first, so a message queued
     * during the replay waits for the next pass.
     */
    @Override
    public void onPendingAction(final ChatAdapter.PendingAction action) {
        if (mRecyclerView == null || mChatAdapter == null) return;
        if (action == ChatAdapter.PendingAction.MESSAGES_LOADED || action == ChatAdapter.PendingAction.REFRESH) {
            if (!mPendingMessages.isEmpty()) {
                mRecyclerView.post(() -> {
                    // Posted to the list, so the replay runs after the current adapter update has
                    // finished.
                    final List<CometEvent.ChatMessage> pendingMessages = new ArrayList<>(mPendingMessages);
                    mPendingMessages.clear();
                    for (CometEvent.ChatMessage chatMessage : pendingMessages) {
                        if (mPresenter != null) mPresenter.onChatMessageReceive(chatMessage);
                    }

                });
            }
        }
        // The read receipt position stays -1 unless a load positions the list.
        int scrollPosition = POSITION_UNSET;
        if (action == ChatAdapter.PendingAction.MESSAGES_LOADED) {
            if (mPresenter != null) {
                // With no paging anchor (the first load), the list scrolls to the first unseen
                // message. With an anchor (an older page), the anchor message is kept at the top,
                // offset by the date header height.
                if (mPresenter.getChatRecentFrom() == null) {
                    scrollPosition = getScrollPosition(mChatAdapter);
                    if (scrollPosition >= 0) {
                        mLayoutManager.scrollToPosition(scrollPosition);
                    }
                } else {
                    scrollPosition = mChatAdapter.getMessagePositionById(mPresenter.getChatRecentFrom());
                    final int dateViewHeight = mChatAdapter.getDateViewHeight();
                    mLayoutManager.scrollToPositionWithOffset(scrollPosition, dateViewHeight);
                }
            }
            if (isMessageSeenAvailable() && scrollPosition != POSITION_UNSET) {
                performChatSeenRequest(scrollPosition);
            }
        } else if (action == ChatAdapter.PendingAction.MESSAGE_ADDED) {
            int messagePosition = 0;
            if (mChatAdapter != null) {
                messagePosition = mChatAdapter.getItemCount() - 1;
            }
            if (messagePosition >= 0 && mRecyclerView != null) {
                performChatSeenRequest(messagePosition);
            }
        }
        updateContentVisibility();
    }

    /**
     * Shows the scroll-down button only when auto-scroll is off and the last item is not fully
     * visible. The counter shows only when the button shows and at least one message was counted;
     * otherwise the count is reset to zero.
     */
    private void updateScrollNextButtonVisible(final boolean allInvisible) {
        if (mScrollNextView != null) {
            // Example: auto-scroll off, 45 items and the last fully visible position 40, so the
            // button shows; with a count of 3 the counter shows too.
            final boolean hasntUnseenMessages = allInvisible || isStandOnScreen();
            mScrollNextView.setVisibility(hasntUnseenMessages ? View.GONE : View.VISIBLE);
            final boolean hasntCounter = hasntUnseenMessages || mAddedMessageCounter <= ZERO;
            if (hasntCounter) {
                mAddedMessageCounter = ZERO;
            }
            mScrollNextCounterText.setVisibility(hasntCounter ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * True when the last fully visible position is at or after the last index. Example: 10 items
     * give last index 9, and visibility up to 9 returns true. With no visible item the layout
     * manager returns -1, which passes for an empty list (-1 >= -1).
     */
    private boolean isStandOnScreen() {
        final int itemCount = mLayoutManager.getItemCount();
        final int lastItemPosition = itemCount - 1;
        final int lastCompletedlyVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
        return lastCompletedlyVisibleItemPosition >= lastItemPosition;
    }

    private void updateAddedMessageCounterText(final int count) {
        if (mScrollNextCounterText != null) {
            mScrollNextCounterText.setText(count > ZERO ? String.valueOf(count) : EMPTY);
        }
    }

    /**
     * Position of the first unseen message, counted back from the end. Example: 30 items and 5
     * unseen give 29 - 5 = 24; with 0 unseen the result is 29. A null adapter gives -1.
     */
    private int getScrollPosition(final ChatAdapter adapter) {
        if (adapter != null) {
            final int unseen = adapter.getUnseen();
            final int firstMessagePosition = adapter.getItemCount() - 1;
            return unseen > ZERO ? firstMessagePosition - unseen : firstMessagePosition;
        }
        return POSITION_UNSET;
    }

    /**
     * Opens a profile at most once per debounce window.
     */
    @Override
    public void onProfileClick(final String profileId) {
        if (SystemClock.elapsedRealtime() - mLastProfileClickTime > DEFAULT_CLICK_DELAY_MS) {
            mLastProfileClickTime = SystemClock.elapsedRealtime();
            tryOpenUserProfile(profileId);
        }
    }

    /**
     * Opens the photo viewer unless the opponent is a moderator, debounced by the shared click
     * timestamp. This fragment answers the viewer's position requests through
     * getPreviewPositionAndSize.
     */
    @Override
    public void onPhotoClick(final View view, final long messageInnerId) {
        if (mPresenter.getOpponent().isModerator()) return;
        if (SystemClock.elapsedRealtime() - mLastProfileClickTime < DEFAULT_CLICK_DELAY_MS) {
            return;
        }
        mLastProfileClickTime = SystemClock.elapsedRealtime();
        final ChatPhotosListFragment fragment = ChatPhotosListFragment.newInstance(mPresenter.getOpponent(), mChat.getChatId(), messageInnerId);
        fragment.setPhotoExtras(view);
        fragment.setPhotoPreviewHolder(this);
        getNavigationManager().addChild(fragment, false);
    }

    /**
     * A long press opens a bottom dialog with copy and delete for the message. When the message
     * cannot be copied, the copy button is hidden and the window height halved. The message stays
     * highlighted until the dialog is dismissed.
     */
    @Override
    public void onLongClick(final View view, final long messageInnerId) {
        if (mPresenter.getOpponent().isModerator()) return;
        final ChatMessage chatMessage = mChatAdapter.getChatMessage(messageInnerId);
        if (chatMessage == null) return;
        final long messageId = chatMessage.getId();
        final boolean simpleMenu = !chatMessage.isCanCopy();
        mChatAdapter.setSelectedMessageInnerId(messageId);
        mDialog = new Dialog(getLifecycleActivity(), R.style.Theme_App_Dialog_Social);
        mDialog.setContentView(R.layout.dialog_chat_message_actions);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                mChatAdapter.setSelectedMessageInnerId(NO_SELECTED_MESSAGE);
            }
        });
        // Without a window the dialog cannot be positioned, so it is dropped without being shown.
        final Window window = mDialog.getWindow();
        if (window == null) {
            mDialog = null;
            return;
        }
        final WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.BOTTOM;
        // Example: 112 dp at a density of 2 is 224 px, halved to 112 px for the delete-only menu.
        attr.height = UIUtils.convertDpToPixels(getContext(), DIALOG_WINDOW_HEIGHT);
        if (simpleMenu) {
            attr.height /= 2;
        }
        window.setAttributes(attr);
        final View copyButton = mDialog.findViewById(R.id.copy_button);
        copyButton.setVisibility(simpleMenu ? View.GONE : View.VISIBLE);
        copyButton.setOnClickListener(mClickListener);
        copyButton.setTag(R.id.TAG_MESSAGE_INNER_ID, messageId);
        final View deleteButton = mDialog.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(mClickListener);
        deleteButton.setTag(R.id.TAG_MESSAGE_INNER_ID, messageId);
        mDialog.show();
    }

    /**
     * Retries a failed send. The message row is loaded from the database with the class that
     * matches its type, set to SENDING in the adapter and sent again. A missing row or a query
     * error leaves the message as it was.
     */
    @Override
    public void onRetryClick(final long messageInnerId, final MessageType type) {
        ChatMessage chatMessage;
        try {
            switch (type) {
                case PHOTO:
                    chatMessage = DbUtils.loadFromDb(AppContext.getContext(), messageInnerId, PhotoChatMessage.class);
                    break;
                case GIPHY:
                    chatMessage = DbUtils.loadFromDb(AppContext.getContext(), messageInnerId, GiphyChatMessage.class);
                    break;
                default:
                    chatMessage = DbUtils.loadFromDb(AppContext.getContext(), messageInnerId, ChatMessage.class);
                    break;
            }
            if (chatMessage == null) {
                return;
            }
            //update in adapter
            chatMessage.setMessageState(MessageState.SENDING);
            mChatAdapter.updateMessageState(chatMessage);
            //send chat message again
            performSendChatMessageRequest(chatMessage);
        } catch (Exception e) {
            L.e("Error querying chat message.", e);
        }
    }
    //endregion

    //region Chat user statuses

    @Override
    public void handleChatMessage(CometEvent.ChatMessage event) {
        // While a history request runs, events are queued and applied after the page is merged, in
        // onPendingAction.
        if (mChatRequestInProgress) {
            //keep incoming message until the current messages request completes
            mPendingMessages.add(event);
            return;
        }
        ChatIncomingMessage chatIncomingMessage = event.getMessage();
        final String opponentId = chatIncomingMessage.getOpponentId();
        // Events for other conversations are dropped by comparing the opponent id.
        if (opponentId == null || !opponentId.equals(mPresenter.getOpponent().getId())) {
            // incoming message from another chat, skip
            return;
        }
        // Copies the correlation id from the envelope to the message, so it can be matched with a
        // local message sent under that id.
        final ChatMessage chatMessage = chatIncomingMessage.getChatMessage();
        chatMessage.setCorrelationId(chatIncomingMessage.getCorrelationId());
        boolean fromMe = false;
        mChatAdapter.setTyping(false);
        // Looks up an existing copy first by the message itself, then by server message id when
        // that id is positive. A found message is not added again; only the messages URI is
        // notified.
        ChatMessage cachedMessage = mChatAdapter.getChatMessage(chatMessage);
        if (cachedMessage == null && chatMessage.getMessageId() > ZERO) {
            cachedMessage = mChatAdapter.getChatMessage(chatMessage.getMessageId());
        }
        if (cachedMessage == null) {
            mChatAdapter.addMessage(chatMessage);
            mChatAdapter.setPendingAction(ChatAdapter.PendingAction.MESSAGE_ADDED);
        } else {
            mChatAdapter.setPendingAction(ChatAdapter.PendingAction.MESSAGE_ADDED);
            DbUtils.notifyChange(DefaultContract.ChatMessage.CHAT_MESSAGES_URI);
        }
        // Any message not sent by the opponent counts as the user's own. Opponent messages
        // increase the unread counter on the scroll-down button.
        if (chatMessage == null || !chatMessage.getFromUserId().equals(mPresenter.getOpponent().getId())) {
            fromMe = true;
        } else {
            updateAddedMessageCounterText(++mAddedMessageCounter);
        }
        if(mPresenter != null){
            mPresenter.addNewMessage(fromMe);
        }
        // Refreshes the button, then scrolls only if auto-scroll is on.
        updateScrollNextButtonVisible(mAutoScroll);
        tryScrollDown(mAutoScroll);
    }

    @Override
    public void updateMessagesState(final Long fromMessageId, final Long toMessageId, final MessageState messageState) {
        mChatAdapter.updateMessagesState(fromMessageId, toMessageId, messageState);
    }

    @Override
    public void updateMessagesState(final Long messageId, final MessageState messageState) {
        mChatAdapter.updateMessagesState(messageId, messageState);
    }

    /**
     * Applies a ban change. A banned chat moves to IGNORE; an unbanned one returns to FAVORITES if
     * it is marked favorite, otherwise to ALL. The menu is rebuilt only while the fragment is
     * attached.
     */
    @Override
    public void showUserBanned(final boolean status) {
        if (mChat == null) return;
        mChat.setBanned(status);
        if (status) {
            mChat.setFolderId(ChatsFolder.ChatFolderType.IGNORE.getId());
        } else if (mChat.isFavorite()) {
            mChat.setFolderId(ChatsFolder.ChatFolderType.FAVORITES.getId());
        } else {
            mChat.setFolderId(ChatsFolder.ChatFolderType.ALL.getId());
        }
        if (isAdded()) {
            getLifecycleActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void showSetFolderId(final long folderId) {
        mChat.setFolderId(folderId);
    }

    /**
     * An avatar change redraws every row and the send button, which shows the current user's
     * avatar when there is nothing to send.
     */
    @Override
    public void updateAvatar(ProfileEvent.AvatarUpdatedEvent event) {
        mChatAdapter.notifyDataSetChanged();
        updateSendButtonState();
    }

    /**
     * Shows or hides the typing indicator. Each positive event restarts the five-second hide
     * timer; a negative event cancels the timer.
     */
    @Override
    public void updateChatWriting(boolean isWritingNow) {
        mChatAdapter.setTyping(isWritingNow);
        mHandler.removeCallbacks(mTypingHideRunnable);
        if (isWritingNow) {
            mHandler.postDelayed(mTypingHideRunnable, TYPING_HIDE_DELAY_MILLIS);
        }
    }

    /**
     * Hides the more button while an action mode is active.
     */
    @Override
    public void updateMoreView(ChatEvent.ActionMode actionMode) {
        if (mMoreView != null) {
            mMoreView.setVisibility(actionMode.isStarted() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Lets the presenter set or clear the typing-request flag.
     */
    @Override
    public void showRequestInProgress(boolean show) {
        mRequestInProgress.set(show);
    }

    /**
     * Starts a history load: shows the spinner and sets mChatRequestInProgress so that real-time
     * messages queue until the result arrives. Once the presenter has been released, nothing
     * happens.
     */
    private void performChatMessagesRequest() {
        if (mPresenter != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            mChatRequestInProgress = true;
            mPresenter.requestChatRecent();
        }
    }

    /**
     * Uses the oldest loaded message id as the paging anchor. onPendingAction then keeps that
     * message in view after the older page arrives.
     */
    private void loadMore() {
        if (mPresenter != null) {
            Long id = mChatAdapter.getFirstMessageId();
            mPresenter.setChatRecentFrom(id);
        }
        performChatMessagesRequest();
    }

    /**
     * Files a complaint about the opponent's profile with the chosen reason. Success is reported
     * through a snackbar event, failure through an error dialog.
     */
    private void performComplainRequest(final Complaint.Reason reason) {
        final Complaint.Type type = Complaint.Type.profiles;
        final String id = mPresenter.getOpponent().getId();
        final Complaint complaint = new Complaint(reason);
        final ComplaintRequest complaintRequest = new ComplaintRequest(type, id, complaint);
        getSpiceHelper().executeRequest(complaintRequest, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(final Boolean aBoolean) {
                getEventBus().post(new SnackbarEvent.Complaint("$complaint.accepted"));
            }

            @Override
            public void onRequestFailure(final SpiceException spiceException) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        });
    }

    /**
     * Sending always forces the list to the bottom. With the Giphy panel open, the selected GIF is
     * sent instead of the text.
     */
    private void onSendChatMessageClick() {
        mAutoScroll = true;
        tryScrollDown(true);
        if (mGiphyLayout.getVisibility() == View.VISIBLE) {
            sendGiphyChatMessage();
        } else {
            sendCommonChatMessage();
        }
    }

    /**
     * Trims the text and ignores empty input. The field is cleared only after the length check
     * passes. The first character is upper-cased, so "hello" is sent as "Hello".
     */
    private void sendCommonChatMessage() {
        final String messageString = mMessageEditText.getText().toString().trim();
        if (TextUtils.isEmpty(messageString)) return;

        if(messageString.length() > MAX_MESSAGE_LENGTH){
            // Example: 1200 characters entered, so the warning shows 1200 for {length} and 1000
            // for {limit}.
            String message = Localization.getString("$dialogSendMsg.limitText").replace(ERROR_MAX_LENGTH_ENTERED_COUNT, String.valueOf(messageString.length()))
                    .replace(ERROR_MAX_LENGTH_LIMIT, String.valueOf(MAX_MESSAGE_LENGTH));
            new AlertDialog.Builder(requireActivity())
                    .setMessage(message)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
            return;
        }

        mMessageEditText.getText().clear();
        final StringBuilder stringBuilder = new StringBuilder(messageString);
        final char upperCaseChar = Character.toUpperCase(stringBuilder.charAt(ZERO));
        stringBuilder.setCharAt(ZERO, upperCaseChar);
        final ChatMessage chatMessage = new CommonChatMessage.Builder()
                .setChatId(mChat.getChatId())
                .setFromUserId(AccountUtils.getCurrentUserId())
                .setToUserId(mPresenter.getOpponent().getId())
                .setMessage(stringBuilder.toString())
                .setDateTime(getCreationDate())
                .setMessageState(MessageState.SENDING)
                .setCorrelationId(ChatMessage.generateCorrelationId())
                .build();
        sendChatMessage(chatMessage);
    }

    /**
     * The URI string is stored as the photo path; getChatMessageRequest resolves it to a file when
     * the message is sent.
     */
    private void sendPhotoChatMessage(final Uri photoUri) {
        L.i("photoUri: " + photoUri);
        final ChatMessage chatMessage = new PhotoChatMessage.Builder()
                .setChatId(mChat.getChatId())
                .setFromUserId(AccountUtils.getCurrentUserId())
                .setToUserId(mPresenter.getOpponent().getId())
                .setPhotoPath(photoUri.toString())
                .setDateTime(getCreationDate())
                .setMessageState(MessageState.SENDING)
                .setCorrelationId(ChatMessage.generateCorrelationId())
                .build();
        sendChatMessage(chatMessage);
    }

    /**
     * Needs a selected GIF. The panel is closed before the message is built, which also clears the
     * selection in the adapter.
     */
    private void sendGiphyChatMessage() {
        final GiphyPayload payload = mGiphyAdapter.getSelectedGiphy();
        if (payload == null) {
            L.w("Giphy payload is null");
            return;
        }
        closeGiphySearchView();
        final ChatMessage chatMessage = new GiphyChatMessage.Builder()
                .setChatId(mChat.getChatId())
                .setFromUserId(AccountUtils.getCurrentUserId())
                .setToUserId(mPresenter.getOpponent().getId())
                .setGiphyPayload(payload)
                .setDateTime(getCreationDate())
                .setMessageState(MessageState.SENDING)
                .setCorrelationId(ChatMessage.generateCorrelationId())
                .build();
        sendChatMessage(chatMessage);
    }

    /**
     * Common path for every outgoing message. The message appears at once in SENDING state, the
     * content view replaces the empty-chat profile card, and then the network request starts.
     */
    private void sendChatMessage(final ChatMessage chatMessage) {
        L.i("Chat message: " + chatMessage);
        mChatAdapter.addMessage(chatMessage);
        mChatAdapter.setPendingAction(ChatAdapter.PendingAction.MESSAGE_ADDED);
        setContentVisible();
        performSendChatMessageRequest(chatMessage);
    }

    /**
     * Keeps a new message ordered after the newest one in the list. If the last message date is
     * not before now, the new message gets that date plus 1 ms. Example: last 5 000 and now 4 000
     * give 5 001; now 6 000 gives 6 000.
     */
    private DateTime getCreationDate() {
        final Long lastMessageDate = mChatAdapter.getLastMessageDate();
        DateTime creationDate;
        if (lastMessageDate == null || DateTime.now().isAfter(lastMessageDate)) {
            creationDate = DateTime.now();
        } else {
            creationDate = new DateTime(lastMessageDate + 1);
        }
        L.i("lastMessageDate=" + lastMessageDate + ", creationDate=" + creationDate.getMillis());
        return creationDate;
    }

    /**
     * Builds the request that matches the message type. A null request marks the message as failed
     * and shows a loading-failure message.
     */
    private void performSendChatMessageRequest(final ChatMessage chatMessage) {
        final BaseRequest request = getChatMessageRequest(chatMessage);
        if (request == null) {
            chatMessage.setMessageState(MessageState.ERROR);
            mChatAdapter.updateMessageState(chatMessage);
            DialogUtils.showMessage(getLifecycleActivity(), "$popup.loading.failed");
            return;
        }
        getSpiceHelper().executeRequest(request, new RequestListener<Long>() {
            @Override
            public void onRequestSuccess(final Long messageId) {
                TrackingHelper.measureEventWroteMessage();
                getAnalyticsEventSender().chatsMessageSent();
                getAnalyticsEventSender().chatsMessageSent(mSourceFolder, mPresenter.getOpponent());
                setContentVisible();
                final long chatId = mChat.getChatId();
                // A new conversation has chat id 0 until the server creates it, so the chat is
                // fetched to learn its id.
                if (chatId == 0) {
                    // chat id isn't set, request chat info to set chat id to sent chat messages
                    performChatRequest(messageId);
                } else {
                    updateChatMessageChatId(chatId, messageId);
                }
            }

            @Override
            public void onRequestFailure(final SpiceException spiceException) {
                chatMessage.setMessageState(MessageState.ERROR);
                mChatAdapter.updateMessageState(chatMessage);
                List<gs.kama.myfriends.app.api.network.model.Error> errors = ExceptionFinder.getErrors(spiceException);
                if (errors != null && !errors.isEmpty()) {
                    if (!getVipStatus()) {
                        for (gs.kama.myfriends.app.api.network.model.Error error : errors) {
                            if (error.getCode() == ErrorCode.USER_RESTRICTION.getCode()) {
                                showPremiumAccountDialog();
                                return;
                            }
                        }
                    }
                    DialogUtils.showError(getLifecycleActivity(), spiceException);
                }
            }
        });
    }

    /**
     * Maps a message to its upload request. A photo's stored URI is resolved to a real file path;
     * an empty path or a missing file marks the message failed and returns null.
     */
    private BaseRequest getChatMessageRequest(final ChatMessage chatMessage) {
        switch (chatMessage.getType()) {
            case PHOTO: {
                final ChatOutgoingPhotoMessagePayload payload = new ChatOutgoingPhotoMessagePayload(chatMessage.getCorrelationId());
                final PhotoChatMessage photoMessage = (PhotoChatMessage) chatMessage;
                final String photoPath = FileUtils.getRealPathFromUri(getContext(), Uri.parse(photoMessage.getPhotoPath()));
                if (TextUtils.isEmpty(photoPath)) {
                    chatMessage.setMessageState(MessageState.ERROR);
                    mChatAdapter.updateMessageState(chatMessage);
                    return null;
                }
                final File photoFile = new File(photoPath);
                if (!photoFile.exists()) {
                    chatMessage.setMessageState(MessageState.ERROR);
                    mChatAdapter.updateMessageState(chatMessage);
                    return null;
                }

                final ChatOutgoingPhotoMessage photoRequest = new ChatOutgoingPhotoMessage(mPresenter.getOpponent().getId(), payload, photoFile);
                photoRequest.setProgressListener(new ProgressListener() {
                    @Override
                    public void transferred(final long num, final long total, final Object userObject) {
                        // Progress events carry the message id and a percentage; for example, 512
                        // of 2048 bytes gives 25.
                        getEventBus().post(new NetworkEvent.RequestProgressEvent(chatMessage.getId(), ((float) num / total) * PROGRESS_MAXIMUM));
                    }
                });
                return photoRequest;
            }
            case GIPHY: {
                final GiphyChatMessage giphyChatMessage = (GiphyChatMessage) chatMessage;
                final ChatOutgoingGiphyMessagePayload payload = new ChatOutgoingGiphyMessagePayload(giphyChatMessage.getMessagePayload(), giphyChatMessage.getCorrelationId());
                return new ChatOutgoingGiphyMessage(mPresenter.getOpponent().getId(), payload);
            }
            case COMMON: {
                final ChatOutgoingCommonMessagePayload payload = new ChatOutgoingCommonMessagePayload(chatMessage.getCorrelationId(), chatMessage.getMessage());
                return new ChatOutgoingCommonMessage(mPresenter.getOpponent().getId(), payload);
            }
            default:
                L.w("Unknown message type: " + chatMessage.getType());
                return null;
        }
    }

    private void showPremiumAccountDialog() {
        PremiumAccountBottomSheetDialog.newInstance(PremiumFeature.ADVANCED_CONTACT_LIMIT).show(getChildFragmentManager(), PremiumAccountBottomSheetDialog.TAG);
    }

    /**
     * VIP status is read from the current profile; no profile counts as not VIP.
     */
    private boolean getVipStatus() {
        ProfileWrapper myProfile = ProfileWrapper.current();
        return myProfile != null && myProfile.isVipAccount();
    }

    /**
     * Load chat info by opponent id, set chat id to sent chat messages.
     */
    private void performChatRequest(final Long messageId) {
        final ChatRequest chatRequest = new ChatRequest(mPresenter.getOpponent().getId());
        getSpiceHelper().executeRequest(chatRequest, new RequestListener<Chat>() {
            @Override
            public void onRequestSuccess(final Chat chat) {
                // Only the chat id from the response is used, to fill in the stored sent message.
                updateChatMessageChatId(chat.getChatId(), messageId);
            }

            // A failed lookup leaves the stored message without a chat id.
            @Override
            public void onRequestFailure(final SpiceException spiceException) {
            }
        });
    }

    /**
     * Set chat id to sent chat message by message id.
     */
    private void updateChatMessageChatId(final Long chatId, final Long messageId) {
        // Writes chat_id on the stored rows whose message_id matches, using an ORMLite update,
        // then notifies the messages URI so observers reload. SQL errors are only logged.
        try {
            final Dao<ChatMessage, Long> dao = DefaultDatabaseHelper.getInstance(AppContext.getContext()).getDao(ChatMessage.class);
            final UpdateBuilder<ChatMessage, Long> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("chat_id", chatId);
            updateBuilder.where()
                    .eq("message_id", messageId);
            L.i("update: " + dao.update(updateBuilder.prepare()));
            DbUtils.notifyChange(DefaultContract.ChatMessage.CHAT_MESSAGES_URI);
        } catch (SQLException e) {
            L.e("Error updating chat id for chat message.", e);
        }
    }

    /**
     * Toggles the block. The request bans when the chat is neither banned nor in IGNORE, and
     * unbans otherwise. On success the local folder follows the same rules as showUserBanned and a
     * ban event is posted. The snackbar event is posted in every case, and the analytics block
     * event is sent whenever the request was a ban.
     */
    private void performBanRequest() {
        final String userId = mPresenter.getOpponent().getId();
        final boolean ban = !mChat.isBanned() && mChat.getFolderId() != ChatsFolder.ChatFolderType.IGNORE.getId();
        final UserBanRequest request = new UserBanRequest(userId, ban);
        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(final Boolean result) {
                String msg;
                if (result) {
                    msg = ban ? "$complaint.userBanned" : "$complaint.userUnbanned";
                    mChat.setBanned(ban);
                    if (ban) {
                        mChat.setFolderId(ChatsFolder.ChatFolderType.IGNORE.getId());
                    } else if (mChat.isFavorite()) {
                        mChat.setFolderId(ChatsFolder.ChatFolderType.FAVORITES.getId());
                    } else {
                        mChat.setFolderId(ChatsFolder.ChatFolderType.ALL.getId());
                    }
                } else {
                    msg = ban ? "$complaint.userBanFailed" : "$complaint.userUnbanFailed";
                }
                if (isAdded()) {
                    getLifecycleActivity().supportInvalidateOptionsMenu();
                }
                if (result) {
                    getEventBus().post(new ChatEvent.ChatsUserBanned(userId, ban));
                }
                getEventBus().post(new SnackbarEvent.UserBannedEvent(msg, userId));
                if (ban) {
                    getAnalyticsEventSender().chatsBlockedUser();
                }
            }

            @Override
            public void onRequestFailure(final SpiceException spiceException) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        });
    }

    /**
     * Shows the verification offer with the price in the start button. Confirming checks the
     * balance before anything is requested.
     */
    private void performVerification() {

        String dialogTitle = getLocalizedText("$action.requestVerification");
        String dialogMessage = getLocalizedText("$verification.tutorial");
        String dialogPositiveButton = getLocalizedText("$verification.statusAlert.startButton")
                .replace(PRICE, String.valueOf(App.getMetadata().getVerificationPrice()));
        String dialogNegativeButton = getLocalizedText("$controls.cancel");

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(dialogTitle);
        builder.setMessage(dialogMessage);

        builder.setPositiveButton(getLocalizedText(dialogPositiveButton), (dialog, which) -> {
            checkBalanceForVerification();
        });
        builder.setNegativeButton(dialogNegativeButton, null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fetches the balance. When it is greater than the verification price, verification starts;
     * otherwise a no-credits dialog is shown. A null balance does nothing.
     */
    private void checkBalanceForVerification(){

        final SingleUpdateObserver balanceObserver = new SingleUpdateObserver<Integer>() {
            @Override
            public void mfUpdate(Observable observable, Integer balance) {

                if(balance != null){
                    if(balance > App.getMetadata().getVerificationPrice()) {
                        startVerification();
                    } else {
                        showNoMoneyWarning();
                    }
                }
            }
        };

        mVerificationInteractor.getBalance().addObserver(balanceObserver);
    }

    /**
     * Requests verification of the opponent. A non-null result shows a confirmation, and its OK
     * button rebuilds the menu so the verify item is evaluated again.
     */
    private void startVerification(){

        final SingleUpdateObserver<Integer> verificationObserver = new SingleUpdateObserver<Integer>() {
            @Override
            public void mfUpdate(Observable observable, Integer coinsCount) {

                if(coinsCount != null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getLocalizedText("$verification.statusAlert.startedTitle"));
                    builder.setMessage(getLocalizedText("$verification.request"));

                    builder.setPositiveButton(getLocalizedText("$common.buttonOk"), (dialog, which) -> {
                        dialog.dismiss();
                        if(getLifecycleActivity() != null){
                            getLifecycleActivity().invalidateOptionsMenu();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        };
        mVerificationInteractor.requestVerification(mPresenter.getOpponent()).addObserver(verificationObserver);
    }

    /**
     * Offers buying gold by opening GoldPackListFragment.
     */
    private void showNoMoneyWarning(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getLocalizedText("$verification.statusAlert.noCreditsTitle"));
        builder.setMessage(getLocalizedText("$verification.statusAlert.noCreditsText"));

        builder.setPositiveButton(getLocalizedText("$premium.title"), (dialog, which) -> {
            dialog.dismiss();
            GoldPackListFragment fragment = GoldPackListFragment.newInstance();
            getNavigationManager().addChild(fragment);
        });
        builder.setNegativeButton(getLocalizedText("$controls.cancel"), null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Executes chat seen request in background.
     *
     * @param messagePosition message position in list to send seen request.
     */
    private void performChatSeenRequest(int messagePosition) {
        // No receipts are sent while this fragment is hidden behind another one.
        if (mHidden) {
            return;
        }
        // The position is clamped into the adapter range. Example: with 50 items, 55 becomes 49
        // and -1 becomes 0.
        if (messagePosition < ZERO) {
            messagePosition = ZERO;
        } else if (messagePosition >= mChatAdapter.getItemCount()) {
            messagePosition = mChatAdapter.getItemCount() - 1;
        }
        final Long messageId = mChatAdapter.getMessageId(messagePosition);
        if (messageId == null) {
            return;
        }
        // The same id as the last attempt is skipped, whatever the outcome of that attempt was.
        if (mLastSeenChatMessageId == messageId) {
            return;
        }
        mLastSeenChatMessageId = messageId;

        final ChatMessage chatMessage = mChatAdapter.getChatMessage(messageId.longValue());
        if (chatMessage == null || chatMessage.isSeen()) {
            return;
        }
        // Own messages get no receipt when isMessageSeenAvailable holds.
        if (chatMessage.isSelf() && isMessageSeenAvailable()) {
            return;
        }

        if(mPresenter != null){
            String opponentId = mPresenter.getOpponent().getId();
            // The receipt body holds one entry for this opponent and message id. On success the
            // adapter marks the message seen, and a gift received from the opponent can start the
            // rate-us flow. The counter update event is posted at once, without waiting for the
            // response.
            final ChatSeenMessage chatSeenMessage = new ChatSeenMessage(opponentId, messageId);
            final ChatSeenBody chatSeenBody = new ChatSeenBody();
            chatSeenBody.addChatSeenMessage(chatSeenMessage);
            final ChatSeenRequest request = new ChatSeenRequest(chatSeenBody);
            getSpiceHelper().executeRequest(request, new RequestListener<ChatSeenResult.List>() {
                @Override
                public void onRequestSuccess(final ChatSeenResult.List results) {
                    mChatAdapter.markMessagesAsSeen(messageId);
                    tryHandleFirstGiftEvent(chatMessage);
                }

                @Override
                public void onRequestFailure(final SpiceException spiceException) {
                    // ignore
                }
            });
            getEventBus().post(new ChatEvent.ChatUpdateCounter(opponentId));
        }
    }

    /**
     * Receipts are allowed for every opponent except verifiers. For a verifier they are allowed
     * only after a loaded page contained a message from the user. Without a presenter or opponent,
     * only the own-message flag decides.
     */
    private boolean isMessageSeenAvailable() {
        if(mPresenter != null && mPresenter.getOpponent() != null){
            return !mPresenter.getOpponent().getRole().equals(Profile.RoleType.VERIFIER) || mHasAtLeastOneMessageFromSelf;
        }
        return mHasAtLeastOneMessageFromSelf;
    }

    /**
     * Only a gift from the opponent starts the rate-us helper. Own gifts and every other message
     * type are ignored.
     */
    private final void tryHandleFirstGiftEvent(final ChatMessage chatMessage) {
        if (chatMessage.getType() == MessageType.GIFT) {
            if (!chatMessage.isSelf()) {
                // received a gift from the opponent
                final RateUsRepository repository = new RateUsRepository();
                final FirstGiftRateUsInteractor interactor = new FirstGiftRateUsInteractor(repository);
                final RateUsPresenter presenter = new RateUsPresenter(interactor);
                final RateUsDialogHelper helper = new RateUsDialogHelper(getLifecycleActivity(), presenter);
                helper.handleEventHappen();
            }
        }
    }
    //endregion

    //region Chats list

    /**
     * Updates {@link Toolbar} layout for chats list.
     *
     * @param hideView flag indicates should special view will be hidden or shown.
     *                 If <code>true</code> - special view of toolbar will be hidden and default view would be shown,
     *                 else if special view is hidden - it will be shown.
     */
    private void updateToolbar(final boolean hideView) {
        if (isTabletInLandscape()) {
            return;
        }
        // The parent must be a PageFragment; only a missing parent or toolbar is handled, by
        // returning.
        final PageFragment pageFragment = (PageFragment) getParentFragment();
        if (pageFragment == null) {
            return;
        }
        final Toolbar toolbar = pageFragment.getToolbar();
        if (toolbar == null) {
            return;
        }
        if (hideView) {
            /**
             * Chat list fragment is invisible, clear toolbar from its special view for chats.
             */
            toolbar.removeView(mTitleView);
        } else {
            // add the chat title view if it isn't in the toolbar yet
            if (toolbar.findViewById(R.id.title) == null) {
                toolbar.setTitle(EMPTY);
                toolbar.addView(mTitleView);
                pageFragment.setHomeAsUpIndicator(PageFragment.ToolbarHomeButtonType.BACK);
            }
        }
        // The menu is rebuilt after each swap, so this fragment's items match the new toolbar
        // state.
        getLifecycleActivity().supportInvalidateOptionsMenu();
    }
    //endregion

    //region Chat user online status & current user avatar

    @Override
    public void updateUserOnlineStatus(Profile opponent) {
        // Maps the online state to a colored dot (IDLE orange, ONLINE green, OFFLINE red) and the
        // Android or iOS connection types to a phone icon. Deleted or missing profiles get
        // neither. In the phone layout the dot goes left of the title and the phone icon right of
        // it.
        int statusResId = NO_RES_ID;
        int connectionTypeResId = NO_RES_ID;
        if (opponent != null && !opponent.isDeletedOrDeleting()) {
            switch (opponent.getOnlineState()) {
                case IDLE:
                    statusResId = R.drawable.shape_friends_online_indicator_orange_big;
                    break;
                case ONLINE:
                    statusResId = R.drawable.shape_friends_online_indicator_green_big;
                    break;
                case OFFLINE:
                    statusResId = R.drawable.shape_friends_online_indicator_red_big;
                    break;
            }
            switch (opponent.getConnectionType()) {
                case ANDROID:
                case IOS:
                    connectionTypeResId = R.drawable.via_phone_dark_icn;
                    break;
            }
        }
        if (isTabletInLandscape()) {
            mOnlineIndicator.setBackgroundResource(statusResId);
        } else if (mTitleTextView != null) {
            final Drawable statusDrawable = statusResId == NO_RES_ID ? null : getResources().getDrawable(statusResId);
            final Drawable connectionTypeDrawable = connectionTypeResId == NO_RES_ID ? null : getResources().getDrawable(connectionTypeResId);
            if (connectionTypeDrawable != null) {
                connectionTypeDrawable.setColorFilter(RIGHT_DRAWABLE_COLOR_FILTER, PorterDuff.Mode.SRC_IN);
            }
            mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(statusDrawable, null, connectionTypeDrawable, null);
        }
    }

    /**
     * Decides after the next layout pass, because it is posted, so the avatar's width is known.
     * With nothing to send (empty trimmed text, or no selected GIF while the Giphy panel is open)
     * the button shows the user's avatar and is disabled; otherwise it shows the send icon and is
     * enabled.
     */
    private void updateSendButtonState() {
        mAvatarImageView.post(new Runnable() {
            @Override
            public void run() {
                boolean shouldShowAvatar = TextUtils.isEmpty(mMessageEditText.getText().toString().trim());
                if (mGiphyLayout.getVisibility() == View.VISIBLE) {
                    shouldShowAvatar = mGiphyAdapter.getSelectedGiphy() == null;
                }
                if (shouldShowAvatar) {
                    final ProfileWrapper profileWrapper = ProfileWrapper.current();
                    if (profileWrapper != null) {
                        GlideUtils.updateProfileAvatar(mAvatarImageView, mAvatarImageView.getWidth(), profileWrapper.getProfile());
                    }
                } else {
                    mAvatarImageView.setImageResource(R.drawable.bt_send);
                }
                mAvatarImageView.setEnabled(!shouldShowAvatar);
            }
        });
    }

    /**
     * Opens the gift categories for the opponent when the network check passes, and records the
     * click for analytics.
     */
    private void sendGift() {
        if (!checkNetworkAvailableDialog()) {
            return;
        }
        getAnalyticsEventSender().chatsSendGiftClick();
        final GiftCategoriesFragment fragment = GiftCategoriesFragment.newInstance(mPresenter.getOpponent().getId());
        getNavigationManager().addChild(fragment);
    }

    private void tryOpenUserProfile(final Profile profile) {
        if (profile != null) {
            tryOpenUserProfile(profile.getId());
        }
    }

    /**
     * Opens a profile unless the id is empty, the fragment is detached, or the chats list is in
     * action mode.
     */
    private void tryOpenUserProfile(final String profileId) {
        if (TextUtils.isEmpty(profileId)) {
            L.w("User id is NULL!");
            return;
        }
        if (getLifecycleActivity() == null) {
            return;
        }
        final ChatsListFragment chatsListFragment = getChatsListFragment();
        if (chatsListFragment != null && chatsListFragment.isInActionMode()) {
            return;
        }
        getNavigationManager().addChild(ProfileFragment.newInstance(profileId, AbstractProfileFragment.ProfileViewSource.chat));
    }

    /**
     * Sets the call button. Allowed calls show the calling icon when the permission state is above
     * PERMISSION_EMPTY, and the blocked icon otherwise. A call that is not allowed with a state of
     * at least PERMISSION_EMPTY shows waiting for approval. PERMISSION_UNSET shows the request
     * icon and may start the call tutorial. Any other state leaves the button unchanged.
     */
    @Override
    public void updateCallStateButton(final boolean isCallAllowed, final int permissionState) {
        if (mVoiceCallMenuButton == null) {
            return;
        }
        if (isCallAllowed) {
            mVoiceCallMenuButton.setVisible(true);
            if (permissionState > CallConstants.PERMISSION_EMPTY) {
                mVoiceCallMenuButton.setIcon(R.drawable.ic_calling);
                mVoiceCallMenuButton.setTitle(getLocalizedText("$calls.chatMessage.do_call_button"));
            } else {
                mVoiceCallMenuButton.setIcon(R.drawable.ic_call_incoming_block);
                mVoiceCallMenuButton.setTitle(getLocalizedText("$calls.chatMessage.do_call_button"));
            }
        } else if (permissionState >= CallConstants.PERMISSION_EMPTY) {
            mVoiceCallMenuButton.setVisible(true);
            mVoiceCallMenuButton.setIcon(R.drawable.ic_call_wait_gray);
            mVoiceCallMenuButton.setTitle(getLocalizedText("$calls.chatMessage.permissionWaitApprove"));
        } else if (permissionState == CallConstants.PERMISSION_UNSET) {
            mVoiceCallMenuButton.setVisible(true);
            mVoiceCallMenuButton.setIcon(R.drawable.ic_call_add);
            mVoiceCallMenuButton.setTitle(getLocalizedText("$calls.chatMessage.permissionRequest"));
            requestCallTutorialShow();
        }
    }

    /**
     * The context item offers blocking when the permission state is above PERMISSION_EMPTY, and
     * allowing otherwise.
     */
    @Override
    public void updateCallStateMenuItem(final int permissionState) {
        if (mCallPermissionsMenuItem == null) {
            return;
        }
        if (permissionState > CallConstants.PERMISSION_EMPTY) {
            mCallPermissionsMenuItem.setVisible(true);
            mCallPermissionsMenuItem.setIcon(R.drawable.ic_call_cancel_dark_gray);
            mCallPermissionsMenuItem.setTitle(Localization.getString("$calls.contextMenu.block"));
        } else {
            mCallPermissionsMenuItem.setVisible(true);
            mCallPermissionsMenuItem.setIcon(R.drawable.ic_call_add_gray);
            mCallPermissionsMenuItem.setTitle(Localization.getString("$calls.contextMenu.allow"));
        }
    }

    /**
     * Microphone permission is required first. After a grant, onRequestPermissionsResult calls
     * this method again.
     */
    private void onVoceCallButtonPressed() {
        if (CallHelper.getInstance().isCallEnabled()) {
            if (!PermissionUtil.isMicrophonePermissionGranted(getLifecycleActivity())) {
                PermissionUtil.requestMicrophone(this);
                return;
            }
            if (mPresenter != null) {
                mPresenter.controlVoceCallButtonPressed();
            }
        }
    }

    private void onCallPermissionsMenuItemPressed() {
        if (CallHelper.getInstance().isCallEnabled()) {
            if (mPresenter != null) {
                mPresenter.controlCallPermissionsMenuItemPressed();
            }
        }
    }

    /**
     * Only a ChatsFragment parent provides a chats list; any other parent gives null.
     */
    private ChatsListFragment getChatsListFragment() {
        if (getParentFragment() instanceof ChatsFragment) {
            return ((ChatsFragment) getParentFragment()).getCurrentChatsListFragment();
        }
        return null;
    }
    //endregion

    //region Giphy adapter listener & Load giphy task

    //region Giphy load task
    private class LoadMore extends RecyclerView.OnScrollListener {
        /**
         * Loads the next GIF page when the last item comes into view, the adapter is not empty,
         * more items remain and no footer is showing yet. Example: first visible 5 with 6 children
         * and 10 items gives 11 >= 10, so a load starts.
         */
        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            final int childCount = recyclerView.getChildCount();
            final int itemCount = layoutManager.getItemCount();
            final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            if (!mGiphyAdapter.isEmpty() &&
                    mGiphyAdapter.hasItemsToLoad() &&
                    firstVisibleItem + childCount >= itemCount &&
                    !mGiphyAdapter.isShowFooter()) {
                loadMoreGiphys();
            }
        }
    }

    /**
     * Cancels any running task and requests the next page, using the current item count as the
     * offset.
     */
    private void loadMoreGiphys() {
        if (mGiphyLoadTask != null) {
            mGiphyLoadTask.cancel(true);
        }
        mGiphyLoadTask = new GiphyLoadTask(mGiphyAdapter.getItemCount());
        mGiphyLoadTask.execute(mMessageEditText.getText().toString());
    }

    /**
     * Background Giphy query. An empty query loads trending GIFs; otherwise it fetches a search
     * page of 10 starting at mOffset. Offset 0 replaces the list, while a larger offset shows the
     * footer and appends.
     */
    private class GiphyLoadTask extends AsyncTask<String, Void, GiphySearchResult> {

        private static final int DEFAULT_ITEMS_TO_LOAD = 10;

        /**
         * Language sent with every search query.
         */
        private static final String DEFAULT_LANGUAGE = "ru";

        private final int mOffset;

        private GiphyLoadTask(final int offset) {
            this.mOffset = offset;
        }

        @Override
        protected void onPreExecute() {
            // Fresh query: the items and selection are cleared and the central progress bar is
            // shown.
            if (mOffset == NO_HORIZONTAL_SCROLL) {
                mGiphyAdapter.clear();
                mGiphyAdapter.syncNotifyDataSetChanged();
                mGiphyAdapter.setSelectedGiphy(null);
                mGiphyEmptyLayout.setVisibility(View.GONE);
                mGiphyProgressBar.setVisibility(View.VISIBLE);
            } else {
                mGiphyAdapter.showFooter();
                mGiphyAdapter.syncNotifyDataSetChanged();
                mGiphyEmptyLayout.setVisibility(View.GONE);
                mGiphyProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected GiphySearchResult doInBackground(final String... params) {
            L.i("Params: " + Arrays.toString(params));
            try {
                final Metadata metadata = App.getMetadata();
                final GiphyApiService giphyApiService = NetworkService.createThirdPartyRestAdapter(metadata.getGiphy().getUrl()).create(GiphyApiService.class);
                // No argument or empty text means trending. The query is stored in mLastGiphyQuery
                // in both cases, so the debounced runnable can skip an identical search.
                if (params == null || params.length <= FIRST_POSITION || TextUtils.isEmpty(params[FIRST_POSITION])) {
                    mLastGiphyQuery = EMPTY;
                    return giphyApiService.trending(metadata.getGiphy().getApiKey());
                } else {
                    mLastGiphyQuery = params[FIRST_POSITION];
                    return giphyApiService.search(params[FIRST_POSITION], mOffset, DEFAULT_ITEMS_TO_LOAD, DEFAULT_LANGUAGE, metadata.getGiphy().getApiKey());
                }
            } catch (Exception e) {
                L.e("Error getting giphys", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final GiphySearchResult results) {
            mGiphyProgressBar.setVisibility(View.GONE);
            if (results != null && results.getGifs() != null && results.getPagination() != null) {
                final GiphySearchResult.Pagination pagination = results.getPagination();
                // The offset reported by the server, not the task's own offset, decides between
                // replacing and appending.
                if (pagination.getOffset() == NO_HORIZONTAL_SCROLL) {
                    mGiphyAdapter.setItems(results.getGifs());
                } else {
                    mGiphyAdapter.addAll(results.getGifs());
                }
                // More pages remain while the loaded count is below the total. Example: 20 loaded
                // of 57 gives true; 57 of 57 gives false.
                mGiphyAdapter.setHasItemsToLoad(mGiphyAdapter.getItemCount() < pagination.getTotalCount());
            }
            if (mGiphyAdapter.isEmpty()) {
                mGiphyEmptyLayout.setVisibility(View.VISIBLE);
            }
            mGiphyAdapter.hideFooter();
            mGiphyAdapter.syncNotifyDataSetChanged();
        }
    }
    //endregion

    @Override
    public void onSelectionChanged() {
        // Selecting or clearing a GIF switches the send button between the avatar and the send
        // icon.
        updateSendButtonState();
    }
    //endregion

    //region Call/message actions

    @Override
    public long getLastMessageId() {
        return mChatAdapter.getLastMessageId();
    }

    /**
     * The error key is localized before it is shown; null shows nothing.
     */
    @Override
    public void showCallError(final String error) {
        if (error != null) {
            DialogUtils.showMessage(getLifecycleActivity(), Localization.getString(error));
        }
    }
    //endregion

    //region Scroll bar view button show

    private void tryScrollDown(final boolean force) {
        // Scrolls to the last item 100 ms later, after pending layout, and resets the unread
        // counter. Does nothing unless forced or auto-scroll is on.
        if (!force && !mAutoScroll) return;
        if (mRecyclerView != null) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null && mChatAdapter != null) {
                        mAddedMessageCounter = ZERO;
                        updateAddedMessageCounterText(mAddedMessageCounter);
                        final int itemCount = mChatAdapter.getItemCount();
                        final int lastIndex = itemCount - 1;
                        // An empty list has last index -1, so no scroll happens.
                        if (lastIndex >= 0) {
                            mRecyclerView.smoothScrollToPosition(lastIndex);
                        }
                    }
                }
            }, SMOOTH_SCROLL_TIME_MS);
        }
    }
    //endregion

    //region Load content status

    private void updateContentVisibility() {
        // An empty chat shows the opponent's profile card instead of messages.
        if (mChatAdapter.isEmpty()) {
            setEmpty(null);
        } else {
            setContentVisible();
        }
    }

    private void setContentVisible() {
        mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
        mVisibleController.hideLoadingView(true);
        mProfileView.setVisibility(View.GONE);
    }

    /**
     * Uses a default localized text when none is given, stops the refresh spinner and shows the
     * profile card.
     */
    private void setEmpty(final String emptyText) {
        L.i("setEmpty");
        final String text = TextUtils.isEmpty(emptyText) ? Localization.getString("$marital.status.open") : emptyText;
        mEmptyText.setText(text);
        mSwipeRefreshLayout.setRefreshing(false);
        mVisibleController.setVisibleState(ContentVisibleState.EMPTY);
        mVisibleController.hideLoadingView(true);
        showProfileView();
    }

    /**
     * Fills the profile card with the opponent's avatar and name. If the profile is the current
     * user's, a pending avatar candidate photo is used instead of the stored avatar.
     */
    private void showProfileView() {
        if (getView() == null) {
            return;
        }
        mProfileView.setVisibility(View.VISIBLE);
        final ImageView authorAvatar = (ImageView) getView().findViewById(R.id.author_avatar);
        authorAvatar.setOnClickListener(mClickListener);
        final Profile profile = mPresenter.getOpponent();
        if (profile == null) {
            return;
        }
        long storageId = profile.getAvatarStorageId();
        if (AccountUtils.isCurrentUserId(profile.getId())) {
            final ProfileWrapper profileWrapper = ProfileWrapper.current();
            if (profileWrapper != null && profileWrapper.getAvatarCandidatePhoto() != null) {
                storageId = profileWrapper.getAvatarCandidatePhoto().getStorageId();
            }
        }
        GlideUtils.loadImageByStorageId(
                authorAvatar,
                getResources().getDimensionPixelSize(R.dimen.chats_big_avatar),
                storageId,
                Profile.getPlaceholderIconProfile(profile.getGender()),
                GlideUtils.TransformationType.TRANSFORMATION_UNSET,
                null
        );
        // Deleted profiles show a localized placeholder instead of the name.
        final String name = profile.isDeletedOrDeleting() ? Localization.getString("$userName.deleted")
                : FormatterUtils.getFormattedName(profile.getName(), profile.getSurName());
        ((TextView) getView().findViewById(R.id.tv_user_name)).setText(name);
        ((TextView) getView().findViewById(R.id.tv_user_description)).setText(EMPTY);
    }
    //endregion

    //region Show options
    private String getOpponentName() {
        // The opponent's first name, or the localized deleted-user name.
        final Profile opponent = mPresenter.getOpponent();
        if (opponent.isDeletedOrDeleting()) {
            return Localization.getString("$userName.deleted");
        }
        return opponent.getName();
    }

    /**
     * Builds the age text, then ", " and the residence name, then " ~" and the distance when
     * known. Returns null for deleted profiles.
     */
    private String getOpponentAge() {
        final Profile opponent = mPresenter.getOpponent();
        if (opponent.isDeletedOrDeleting()) {
            return null;
        }
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getAge(opponent.getAge()));
        if (opponent.getResidence() != null) {
            stringBuilder.append(STRING_SPLITTER).append(opponent.getResidence().getName());
            if (opponent.getDistance() != null) {
                stringBuilder.append(STRING_NEAR).append(opponent.getDistance());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Chooses the plural form key from TextFormatUtils.getPlural and puts the number in place of
     * {num}; any form other than PLURAL_1 and PLURAL_2 uses plural0.
     */
    private String getAge(final int age) {
        String localized;
        switch (TextFormatUtils.getPlural(age)) {
            case PLURAL_1:
                localized = getLocalizedText("$userProfile.age.plural1");
                break;
            case PLURAL_2:
                localized = getLocalizedText("$userProfile.age.plural2");
                break;
            default:
                localized = getLocalizedText("$userProfile.age.plural0");
                break;
        }
        return localized.replace(JSON_NUM_VAL, String.valueOf(age));
    }

    public String getOpponentId() {
        final Profile opponent = mPresenter.getOpponent();
        return opponent != null ? opponent.getId() : null;
    }
    //endregion

    //region Giphy and attach layout control

    /**
     * Visibility for all giphy view.
     */
    private void showGiphySearchView() {
        showGiphySearchView(null);
    }

    /**
     * Opens the Giphy panel, debounced by the shared timestamp. The attach button turns into a
     * close button, the attach layout hides, the field becomes the search box, and a fresh query
     * starts, loading trending GIFs when searchText is empty.
     */
    private void showGiphySearchView(final String searchText) {
        if (SystemClock.elapsedRealtime() - mLastProfileClickTime < DEFAULT_CLICK_DELAY_MS) {
            return;
        }
        mLastProfileClickTime = SystemClock.elapsedRealtime();
        mGiphyLayout.setVisibility(View.VISIBLE);
        mAttachButton.setImageResource(R.drawable.ic_close_grey);
        mAttachButton.setVisibility(View.VISIBLE);
        mAttachButton.setScaleX(FULL_SCALE);
        mAttachButton.setScaleY(FULL_SCALE);
        mAttachLayout.setVisibility(View.GONE);
        mMessageEditText.requestFocus();
        if (TextUtils.isEmpty(searchText)) {
            mMessageEditText.getText().clear();
        } else {
            mMessageEditText.setText(searchText);
            mMessageEditText.setSelection(mMessageEditText.getText().length());
        }
        mMessageEditText.setHint(Localization.getString("$chat.placeholder.searchGifs.Giphy"));
        mGiphyLoadTask = new GiphyLoadTask(NO_HORIZONTAL_SCROLL);
        if (TextUtils.isEmpty(searchText)) {
            mGiphyLoadTask.execute();
        } else {
            mGiphyLoadTask.execute(searchText);
        }
    }

    /**
     * Restores normal input: the attach layout comes back, the field is cleared and gets the reply
     * hint, and the GIF list and selection are emptied.
     */
    private void closeGiphySearchView() {
        mGiphyLayout.setVisibility(View.GONE);
        mAttachButton.setImageResource(R.drawable.ic_add);
        mAttachButton.setVisibility(View.GONE);
        mAttachButton.setScaleX(ZERO_SCALE);
        mAttachButton.setScaleY(ZERO_SCALE);
        mAttachLayout.setVisibility(View.VISIBLE);
        mMessageEditText.getText().clear();
        mMessageEditText.setHint(Localization.getString("$chat.respond"));
        mGiphyAdapter.clear();
        mGiphyAdapter.syncNotifyDataSetChanged();
        mGiphyAdapter.setSelectedGiphy(null);
    }
    //endregion

    //region Photo selection dialogs
    private void showPhotoSourceDialog() {
        // Shares the debounce timestamp with profile clicks and the Giphy panel.
        if (SystemClock.elapsedRealtime() - mLastProfileClickTime < DEFAULT_CLICK_DELAY_MS) {
            return;
        }
        mLastProfileClickTime = SystemClock.elapsedRealtime();
        // The camera and gallery choices go through mClickListener, which dismisses this dialog
        // through closeDialog.
        mDialog = new Dialog(getLifecycleActivity(), R.style.Theme_App_Dialog_Social);
        mDialog.setContentView(R.layout.dialog_chat_attach_photo);
        mDialog.setCanceledOnTouchOutside(true);
        final Window window = mDialog.getWindow();
        if (window == null) {
            mDialog = null;
            return;
        }
        final WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.height = UIUtils.convertDpToPixels(getContext(), DIALOG_ACTIONS_HEIGHT);
        window.setAttributes(attr);
        mDialog.findViewById(R.id.attach_photo_from_camera).setOnClickListener(mClickListener);
        mDialog.findViewById(R.id.attach_photo_from_gallery).setOnClickListener(mClickListener);
        mDialog.show();
    }

    /**
     * Dismisses the last dialog created; mDialog keeps its reference afterwards.
     */
    private void closeDialog() {
        if (mDialog == null) return;
        mDialog.dismiss();
    }

    /**
     * Copies the message text to the clipboard, with the app name as the label.
     */
    private void copyMessageToClipboard(final long messageInnerId) {
        final ChatMessage chatMessage = mChatAdapter.getChatMessageByInnerId(messageInnerId);
        if (chatMessage == null) {
            L.w("Chat message not found, _id: " + messageInnerId);
            return;
        }
        final ClipData clipData = ClipData.newPlainText(getString(R.string.app_name), chatMessage.getMessage());
        final ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * Non-cancelable confirmation; OK deletes the message.
     */
    private void showDeletePhotoDialog(final long messageInnerId) {
        final AlertDialog.Builder deleteAlertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.Theme_App_Dialog);
        deleteAlertDialogBuilder.setCancelable(false);
        deleteAlertDialogBuilder.setMessage(Localization.getString("$chat.confirmDeleteMessage"));
        deleteAlertDialogBuilder.setPositiveButton(Localization.getString("$controls.ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                deleteMessage(messageInnerId);
            }
        });

        deleteAlertDialogBuilder.setNegativeButton(Localization.getString("$controls.cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
            }
        });
        deleteAlertDialogBuilder.show();
    }

    /**
     * A message that failed to send is removed from local storage without a server call. Any other
     * message is deleted on the server first. On success the local row is removed, the adapter may
     * drop a leftover date header, and a REFRESH and a deletion event follow.
     */
    @Override
    public void deleteMessage(final long messageInnerId) {
        final ChatMessage chatMessage = mChatAdapter.getChatMessageByInnerId(messageInnerId);
        if (chatMessage == null) {
            L.w("Chat message not found, _id: " + messageInnerId);
            return;
        }
        if (chatMessage.getMessageState() == MessageState.ERROR) {
            ChatAdapter.deleteMessage(getLifecycleActivity(), chatMessage.getMessageId());
            return;
        }
        final ChatDeleteMessageRequest deleteRequest = new ChatDeleteMessageRequest(chatMessage.getMessageId());

        getSpiceHelper().executeRequest(deleteRequest, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(final Boolean isDeleted) {
                final long messageId = chatMessage.getMessageId();
                final int number = ChatAdapter.deleteMessage(getLifecycleActivity(), messageId);
                if (number > ZERO) {
                    mChatAdapter.tryDeleteNewLineHeader(messageId);
                }
                L.i("Deleted: " + number);
                mChatAdapter.setPendingAction(ChatAdapter.PendingAction.REFRESH);
                getEventBus().post(new ChatEvent.ChatMessageDeleted());
            }

            @Override
            public void onRequestFailure(final SpiceException spiceException) {
                DialogUtils.showError(getContext(), spiceException);
            }
        });
    }
    //endregion

    //region Permission handling

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // A storage grant continues the camera flow; a denial may show a rationale. A microphone
        // grant retries the call button.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Permission.REQUEST_CODE_STORAGE: {
                if (!PermissionUtil.isStoragePermissionGranted(getLifecycleActivity())) {
                    PermissionUtil.showRationaleDialogIfNeeded(getLifecycleActivity(),
                            Permission.STORAGE, "$permission.rationale.photo.chat.make", StatHandler.StatContext.CHAT_CAMERA);
                } else {
                    Grafana.getInstance().addEvent(new PermissionRequestContextEvent(StatHandler.StatContext.CHAT_CAMERA, Permission.STORAGE,
                            PermissionRequestContextEvent.PermissionResult.GRANTED));
                    dispatchTakePictureIntent();
                }
                break;
            }
            case Permission.REQUEST_CODE_MICROPHONE: {
                if (PermissionUtil.isMicrophonePermissionGranted(getLifecycleActivity())) {
                    onVoceCallButtonPressed();
                } else {
                    PermissionUtil.showRationaleDialogIfNeeded(getLifecycleActivity(), Permission.MICROPHONE, "$calls.microphoneDisabled", StatHandler.StatContext.CHAT_MICROPHONE);
                }
                break;
            }
        }
    }

    /**
     * Without storage permission, the permission is requested and the flow resumes in
     * onRequestPermissionsResult. Otherwise, if a camera app exists, a new image URI is created,
     * kept in mPhotoUri and passed as the output; the result comes back as
     * REQUEST_CODE_IMAGE_CAPTURE.
     */
    private void dispatchTakePictureIntent() {
        if (!PermissionUtil.isStoragePermissionGranted(getLifecycleActivity())) {
            PermissionUtil.requestStorage(this);
        } else {
            final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getLifecycleActivity().getPackageManager()) != null) {
                final Uri photoUri = FileUtils.createImageUri(getContext());
                this.mPhotoUri = photoUri;
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                getLifecycleActivity().startActivityForResult(takePictureIntent, REQUEST_CODE_IMAGE_CAPTURE);
            }
        }
    }
    //endregion

    //region Photo preview holder
    @Override
    public PreviewPositionAndSize getPreviewPositionAndSize(final long messageId) {
        return getItemById(messageId);
    }

    /**
     * Finds a message's image on screen for the photo viewer. Returns null when the list is gone,
     * the row is not laid out, or the row has no image_view. Position and size are taken from the
     * image view.
     */
    private PreviewPositionAndSize getItemById(final long messageId) {
        if (mRecyclerView == null) {
            return null;
        }
        final int position = mChatAdapter.getMessagePositionById(messageId);
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        final View view = layoutManager.findViewByPosition(position);
        if (view == null) {
            return null;
        }
        final View imageView = view.findViewById(R.id.image_view);
        if (imageView == null) {
            return null;
        }
        final int[] xy = UIUtils.getViewPosition(imageView);
        final Point point = new Point(xy[0], xy[1]);
        final Point size = new Point(imageView.getWidth(), imageView.getHeight());
        return new PreviewPositionAndSize(point, size);
    }
    //endregion

    //region Attach buttons

    private void showPlusButton() {
        // Returns when the attach buttons are already collapsed, when the plus button is already
        // visible, or while the Giphy panel is open.
        if (mAttachLayout.getVisibility() == View.GONE || mAttachButton.getVisibility() == View.VISIBLE || mGiphyLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        final int oldWidth = mAttachLayout.getMeasuredWidth();
        final int newWidth = 0;
        // Shrinks and fades the attach layout, narrowing its width in step with the fade, then
        // hides it. The plus button scales in over the same 250 ms.
        ViewCompat.animate(mAttachLayout).scaleX(MINIMUM_SCALE).scaleY(MINIMUM_SCALE).alpha(ZERO_ALPHA).setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final View view) {
                final ViewGroup.LayoutParams layoutParams = mAttachLayout.getLayoutParams();
                // Alpha drives the width. At alpha 0.4 the progress is 0.6, so for a 200 px layout
                // the width is 0 - (0 - 200) * 0.4 = 80. A width of zero is never written, so the
                // layout keeps its last positive width until it is hidden.
                final int targetWidth = (int) calculateAnimatedValue(oldWidth, newWidth, 1 - view.getAlpha());
                if (targetWidth > ZERO) {
                    layoutParams.width = targetWidth;
                    mAttachLayout.setLayoutParams(layoutParams);
                }
            }
        }).setDuration(ANIMATE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                mAttachLayout.setVisibility(View.GONE);
            }
        }).start();

        mAttachButton.setScaleX(ZERO_SCALE);
        mAttachButton.setScaleY(ZERO_SCALE);
        mAttachButton.setImageResource(R.drawable.ic_add);
        mAttachButton.setVisibility(View.VISIBLE);
        mAttachButton.animate().scaleX(FULL_SCALE).scaleY(FULL_SCALE).setDuration(ANIMATE_DURATION).start();
    }

    /**
     * Reverse of showPlusButton. The attach layout is measured at its natural width and grows from
     * 0 as it fades in with an overshoot, while the plus button scales out and then hides.
     */
    private void showAttachButtons() {
        if (mGiphyLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        mAttachLayout.setVisibility(View.VISIBLE);
        mAttachLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int newWidth = mAttachLayout.getMeasuredWidth();
        final int oldWidth = 0;

        ViewCompat.animate(mAttachLayout).scaleX(FULL_SCALE).scaleY(FULL_SCALE).alpha(FULL_ALPHA).setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final View view) {
                final ViewGroup.LayoutParams layoutParams = mAttachLayout.getLayoutParams();
                layoutParams.width = (int) calculateAnimatedValue(oldWidth, newWidth, view.getAlpha());
                mAttachLayout.setLayoutParams(layoutParams);
            }
        }).setDuration(ANIMATE_DURATION).setInterpolator(new OvershootInterpolator()).start();

        mAttachButton.animate().scaleX(ZERO_SCALE).scaleY(ZERO_SCALE).setDuration(ANIMATE_DURATION).setInterpolator(new OvershootInterpolator()).withEndAction(new Runnable() {
            @Override
            public void run() {
                mAttachButton.setVisibility(View.GONE);
            }
        }).start();

    }

    private boolean isTabletInLandscape() {
        return false;
    }

    /**
     * Linear interpolation from start to end: fraction 0 gives start and 1 gives end. Example:
     * start 0, end 300 and fraction 0.5 give 150.
     */
    public float calculateAnimatedValue(final float start, final float end, final float fraction) {
        return end - (end - start) * (1 - fraction);
    }
    //endregion

    //region On scroll listener

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        // Every scroll updates the last fully visible position used for receipts. The scroll-down
        // button is refreshed only while the field is not focused.
        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            mLastCompletelyVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
            if (!mEditTextHasFocus) {
                updateScrollNextButtonVisible(mAutoScroll);
            }
        }

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            // A receipt for the last fully visible item is sent once scrolling stops.
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isMessageSeenAvailable()) {
                performChatSeenRequest(mLastCompletelyVisibleItemPosition);
            }
        }
    };
    //endregion
}
