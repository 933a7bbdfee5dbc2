/*
 * Shows a user's photos in a full-screen pager, either a whole album or the single photo of one
 * post. It zooms in from the thumbnail the user tapped and shrinks back to it on close. The caller
 * builds the fragment with a newInstance factory and may call setPhotoExtras, which stores the
 * thumbnail's bitmap bytes and screen bounds in the arguments. onCreate decodes that preview,
 * onViewCreated measures the offsets in a pre-draw pass and runs the enter animation, and
 * onActivityCreated starts either one action-details request or a count request followed by a list
 * request. Each page selection reloads the post details, and updateControls binds them to the
 * toolbar, likes, comments, quest button and author buttons. Taps toggle the overlay controls
 * through a delayed runnable, and EventBus events keep likes, follow state, deleted posts and
 * snackbars in sync.
 */
package gs.kama.myfriends.app.ui.fragment.albums;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.LayoutTransition;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.makeramen.roundedimageview.RoundedImageView;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.feed.OnHashTagClickListener;
import gs.kama.myfriends.app.adapter.photo.PhotoPagerAdapter;
import gs.kama.myfriends.app.analytics.TrackingHelper;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.QuestContextEvent;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.api.model.IntegerWrapper;
import gs.kama.myfriends.app.api.model.Photo;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.feed.Comments;
import gs.kama.myfriends.app.api.model.feed.Likeable;
import gs.kama.myfriends.app.api.model.feed.PostAction;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.api.model.profile.AvatarPhoto;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.request.action.ActionDetailsRequest;
import gs.kama.myfriends.app.api.network.request.like.LikeRequest;
import gs.kama.myfriends.app.api.network.request.like.UnlikeRequest;
import gs.kama.myfriends.app.api.network.request.photo.PhotosCountRequest;
import gs.kama.myfriends.app.api.network.request.photo.PhotosRequest;
import gs.kama.myfriends.app.api.network.request.subscription.FollowRequest;
import gs.kama.myfriends.app.api.network.service.SortOrder;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.clean.presentation.quest.detail.view.QuestFragment;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.SnackbarEventListener;
import gs.kama.myfriends.app.event.feed.ActionEvent;
import gs.kama.myfriends.app.event.feed.ActionEventListener;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.event.profile.ProfileEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.dialog.SocialShareDialog;
import gs.kama.myfriends.app.ui.dialog.feed.CommentsBottomSheetDialog;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.chats.ChatFragment;
import gs.kama.myfriends.app.ui.fragment.feed.FeedFragment;
import gs.kama.myfriends.app.ui.fragment.feed.ISharePostSocialNetwork;
import gs.kama.myfriends.app.ui.fragment.gifts.GiftCategoriesFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.listener.PhotoOnTouchListener;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.ExpandableHashTagsTextView;
import gs.kama.myfriends.app.ui.view.LikeTextView;
import gs.kama.myfriends.app.ui.view.PostActionsView;
import gs.kama.myfriends.app.ui.view.image.CircularImageView;
import gs.kama.myfriends.app.ui.view.image.PhotoView;
import gs.kama.myfriends.app.ui.view.pager.ExViewPager;
import gs.kama.myfriends.app.util.BitmapLoadUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.FormatterUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.RequestFactory;
import gs.kama.myfriends.app.util.UIUtils;
import gs.kama.myfriends.app.util.simple.SimpleAnimationListener;

import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;

/**
 * Runs in one of two modes, chosen by mActionId. NOT_SELECTED means album browsing with a
 * "position/count" header and a list loaded by user and album. Any other value means single-post
 * viewing, with an author header and gift, message and follow buttons bound from the post's action
 * details.
 */
public class PhotoDetailsListFragment extends PageFragment implements ViewPager.OnPageChangeListener, OnHashTagClickListener, ActionEventListener.ActionDeleted, ActionEventListener.LikedUnliked, ActionEventListener.CommentAdded, ActionEventListener.CommentDeleted, ProfileEventListener.FollowEvent, ProfileEventListener.UnfollowEvent, ISharePostSocialNetwork, SnackbarEventListener.Complaint, SnackbarEventListener.GiftPresented, SnackbarEventListener.UserBannedEvent, SnackbarEventListener.PostSubscribed, SnackbarEventListener.PhotoMovedToPersonal {

    /**
     * Supplied by the screen that opened the viewer. runExitAnimation calls getPreviewPosition
     * with the current photo id to get the thumbnail's screen x and y as the shrink target; a null
     * result makes the photo shrink in place around its centre.
     */
    public interface PhotoPreviewHolder {
        void scrollToAction(long actionId);

        int[] getPreviewPosition(long actionId);
    }

    /**
     * Called right before the fragment pops itself in runExitAnimation, both after the shrink
     * animation and on the path with no animation when there is no preview bitmap.
     */
    public interface OnPhotoCloseListener {
        void onPhotoClose();
    }

    /**
     * Thumbnail geometry keys. setPhotoExtras writes them into the arguments, onViewCreated reads
     * them for the enter animation, and runExitAnimation reads the width again for the
     * round-corner animation; each missing value reads as ZERO.
     */
    protected static final String EXTRA_KEY_LEFT = "EXTRA_KEY_LEFT";
    protected static final String EXTRA_KEY_TOP = "EXTRA_KEY_TOP";
    protected static final String EXTRA_KEY_WIDTH = "EXTRA_KEY_WIDTH";
    protected static final String EXTRA_KEY_HEIGHT = "EXTRA_KEY_HEIGHT";
    protected static final String EXTRA_KEY_ORIENTATION = "EXTRA_KEY_ORIENTATION";
    /**
     * Holds the JPEG bytes of the thumbnail. loadPreview reads this key once and then overwrites
     * it with null.
     */
    protected static final String EXTRA_KEY_BITMAP = "EXTRA_KEY_BITMAP";
    protected static final String EXTRA_KEY_ROUND = "EXTRA_KEY_ROUND";
    protected static final String EXTRA_KEY_STAT_CONTEXT = "EXTRA_KEY_STAT_CONTEXT";
    /**
     * The user id and album id keys are written and read as inline literals in getBundleAlbumUser,
     * onCreate and init rather than through constants like these.
     */
    private static final String EXTRA_KEY_ACTION_ID = "EXTRA_KEY_ACTION_ID";
    private static final String EXTRA_KEY_PHOTO_ID = "EXTRA_KEY_PHOTO_ID";
    private static final String EXTRA_KEY_PHOTO = "EXTRA_KEY_PHOTO";
    /**
     * Also used as the saved-state key for mLastAction, so onCreate restores the last bound post
     * after recreation.
     */
    protected static final String EXTRA_KEY_ACTION = "EXTRA_ACTION_WRAPPER";
    protected static final String EXTRA_KEY_SHOW_COMMENTS = "EXTRA_KEY_SHOW_COMMENTS";

    protected static final TimeInterpolator sDecelerator = new DecelerateInterpolator();

    /**
     * Filled with the 1-based current position and the adapter count; for example, item index 2 of
     * 12 shows "3/12".
     */
    private static final String HEADER_FORMAT = "%d/%d";
    protected static final String TIME_FORMAT = "dd MMM HH:mm";

    /**
     * Upper bound for the IntEvaluator animations that fade the background drawable and the
     * preview image on the 0–255 alpha scale.
     */
    private static final int ALPHA_255 = 255;
    protected static final int ALPHA_ZERO = 0;

    protected static final int ANIM_DURATION = 250;

    protected static final String FOLLOW_MESSAGE_PARAM_NAME = "{name}";
    protected static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    /**
     * The enter animation takes the corner radius from half the preview width down to 0. A square
     * view therefore starts as a circle and ends as a rectangle.
     */
    protected static final int CORNER_ANIMATION_TO_ZERO = 0;
    protected static final int CORNER_ANIMATION_FROM_DIVIDER = 2;
    protected static final int WEIGHT_SUM_1_ITEM = 1;
    protected static final int WEIGHT_SUM_2_ITEMS = 2;
    protected static final int WEIGHT_SUM_3_ITEMS = 3;
    /**
     * updateToolbar multiplies the toolbar height by these values: one toolbar height for the
     * viewer's own post, two for anyone else's, where the gift, message and follow row also
     * appears.
     */
    protected static final int TOOLBAR_SIZE_MULT_MYPOST = ONE;
    protected static final int TOOLBAR_SIZE_MULT_OTHER_POST = TWO;
    /**
     * JPEG quality that setPhotoExtras uses to compress the thumbnail into the arguments.
     */
    private static final int QUALITY = 50;
    protected static final int SNACKBAR_DELAY = 1000;
    /**
     * Marks an id that was not supplied. mActionId, mPhotoId and mAlbumId take this value when the
     * argument is missing, and the mode checks compare against it.
     */
    protected static final int NOT_SELECTED = -1;
    protected static final int IMMEDIATE = 0;

    /**
     * Passed as float alpha values to the toolbar and bottom layout; the controls count as hidden
     * exactly when the toolbar alpha equals FULL_TRANSPARENT.
     */
    protected static final int FULL_TRANSPARENT = 0;
    protected static final int FULL_OPAQUE = 1;

    protected static final int SHOW_HIDE_DURATION = 200;
    /**
     * A tap that comes less than this many milliseconds after the previous pager tap counts as a
     * double tap. It is also the delay before a single tap toggles the controls.
     */
    protected static final int DOUBLE_TAP_TIME = 200;

    protected final Handler mHandler = new Handler();
    /**
     * Posted by onViewPagerTap for a single tap. It is removed again by a second quick tap, by any
     * page scroll and by page selection, so that swipes and double taps never toggle the controls.
     */
    protected final Runnable mToggleControlsVisibilityRunnable = new Runnable() {
        @Override
        public void run() {
            toggleControlsVisibility();
        }
    };

    /**
     * Starts false, so the toolbar and bottom layout start hidden and the controls that read this
     * flag start disabled; toggleControlsVisibility is the only place that flips it.
     */
    protected boolean mControlsVisible;

    protected ExViewPager mPager;
    protected PhotoPagerAdapter mPhotoPagerAdapter;

    protected TextView mCounterTextView;

    protected ImageView mAvatarImageView;
    protected TextView mNameTextView;
    protected TextView mTimeTextView;

    protected RoundedImageView mPreviewImageView;

    protected ExpandableHashTagsTextView mDescriptionTextView;
    protected LikeTextView mLikesTextView;
    protected TextView mCommentsTextView;

    protected ViewGroup mBottomLayout;

    protected LinearLayout mPostActionsButtonsContainer;

    protected FloatingActionButton mQuestButton;

    protected Toolbar mToolbar;

    protected View mSnackbarAnchor;

    protected PostActionsView mPostActionsView;

    /**
     * The decoded, screen-fitted thumbnail used for the enter animation. savePreviewBitmap may
     * later replace it with a copy of the current page's bitmap. While it is null,
     * runExitAnimation pops the fragment without animating.
     */
    protected Bitmap mPreviewBitmap;
    /**
     * Offsets in pixels from the preview's laid-out position to the thumbnail's position, set in
     * the pre-draw pass and recomputed in runExitAnimation when a PhotoPreviewHolder supplies a
     * target.
     */
    protected int mLeftDelta;
    protected int mTopDelta;
    /**
     * Ratio of the thumbnail's size to the preview bitmap's size. Both stay 0.0 when no preview
     * bitmap exists.
     */
    protected float mWidthScale;
    protected float mHeightScale;

    /**
     * True when the thumbnail came from a CircularImageView; it turns on the corner-radius
     * animations on enter and exit.
     */
    protected boolean mRound;

    /**
     * Set once onPhotoLoaded confirms that the start photo has loaded. After that, onPageSelected
     * no longer shows the preview overlay when the user returns to that page.
     */
    protected boolean isStartPhotoLoaded;
    /**
     * Mirrors whether updateControls last received an action. onViewPagerTap ignores taps on a
     * post page while this is false.
     */
    protected boolean mIsActionLoaded;
    protected long mLastViewPagerTapTime;

    /**
     * The list behind the pager. When saved state exists, initPagerAdapter hands it back to the
     * adapter instead of rebuilding it from the start photo.
     */
    protected List<Photo> mPhotos;
    protected long mPhotoId;
    protected String mUserId;
    private long mAlbumId;
    protected long mActionId;

    protected PhotoPreviewHolder mPhotoPreviewHolder;
    private OnPhotoCloseListener mOnPhotoCloseListener;

    /**
     * Created by init for the current user and album. performPhotosCountRequest runs the count
     * request first, and loadPhotos then runs the list request with its limit set to that count.
     */
    private PhotosRequest mPhotosRequest;
    /**
     * The only action-details request in flight; performActionRequest cancels it before starting
     * the next one.
     */
    private ActionDetailsRequest mRequest;
    private PhotosCountRequest mPhotosCountRequest;

    /**
     * Background of the root view. It is created once and reused, so the alpha animations in
     * runEnterAnimation and runExitAnimation act on the same drawable.
     */
    protected ColorDrawable mBackground;

    private Photo mPhoto;
    protected Fragment mPreviousFragment;
    protected StatHandler.StatContext mStatContext;
    /**
     * The last post bound by updateControls, or null. openProfile and the follow snackbar read it,
     * and onSaveInstanceState stores it.
     */
    protected Action mLastAction;
    protected boolean mShowComments;

    /**
     * Registered only between onResume and onPause, so gift snackbars arrive through it only while
     * the fragment is resumed.
     */
    protected SnackbarEventListener.GiftPresented mGiftPresentedListener = new GiftPresentedListener();

    // A public class, since EventBus calls the method by reflection.
    public class GiftPresentedListener implements SnackbarEventListener.GiftPresented {
        /**
         * Removes the sticky event from the default bus so it is not delivered again, then shows
         * the snackbar after SNACKBAR_DELAY. Nothing is shown when the view is already gone.
         */
        @Override
        public void onEventMainThread(SnackbarEvent.GiftPresentedEvent event) {
            EventBus.getDefault().removeStickyEvent(event);
            if (getView() != null) {
                getView().postDelayed(() -> PhotoDetailsListFragment.this.showSnackbarEvent(event), SNACKBAR_DELAY);
            }
        }
    }

    /**
     * Uses the avatar's album and photo ids, then also stores the avatar itself. That stored
     * AvatarPhoto makes isSelectPhotoAvatar true, so the viewer still shows this one photo when
     * the album comes back empty.
     */
    public static PhotoDetailsListFragment newInstance(String userId, AvatarPhoto photo, StatHandler.StatContext context) {
        PhotoDetailsListFragment fragment = newInstance(userId, photo.getAlbumId(), photo.getPhotoId(), context);
        fragment.getArguments().putSerializable(EXTRA_KEY_PHOTO, photo);
        return fragment;
    }

    /**
     * Builds album mode: no action id is stored, so mActionId becomes NOT_SELECTED. A photoId of 0
     * is left out and reads back as NOT_SELECTED, in which case scrollToSelectedPhoto leaves the
     * pager on the first item.
     */
    public static PhotoDetailsListFragment newInstance(String userId, long albumId, long photoId, StatHandler.StatContext context) {
        Bundle args = getBundleAlbumUser(userId, albumId);
        if (photoId != 0) {
            args.putLong(EXTRA_KEY_PHOTO_ID, photoId);
        }
        args.putSerializable(EXTRA_KEY_STAT_CONTEXT, context);
        return newInstance(args);
    }

    public static PhotoDetailsListFragment newInstance(Photo photo, StatHandler.StatContext context) {
        return newInstance(photo, false, context);
    }

    /**
     * Builds single-post mode from the photo's action id. When showComments is true, the comments
     * sheet opens on first creation only, not after recreation.
     */
    public static PhotoDetailsListFragment newInstance(Photo photo, boolean showComments, StatHandler.StatContext context) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_KEY_ACTION_ID, photo.getActionId());
        args.putSerializable(EXTRA_KEY_PHOTO, photo);
        args.putBoolean(EXTRA_KEY_SHOW_COMMENTS, showComments);
        args.putSerializable(EXTRA_KEY_STAT_CONTEXT, context);
        return newInstance(args);
    }

    /**
     * Copies the arguments into a fresh bundle, so later changes made through this fragment, such
     * as setPhotoExtras, do not write into the caller's bundle.
     */
    private static PhotoDetailsListFragment newInstance(Bundle args) {
        Bundle localArgs = new Bundle();
        localArgs.putAll(args);
        PhotoDetailsListFragment fragment = new PhotoDetailsListFragment();
        fragment.setArguments(localArgs);
        return fragment;
    }

    /**
     * Leaves out a null user id and an albumId of 0. init then reads the missing album as
     * NOT_SELECTED, and getCachedPhotos drops the album filter.
     */
    private static Bundle getBundleAlbumUser(String userId, long albumId) {
        Bundle args = new Bundle();
        if (userId != null) {
            args.putString("EXTRA_KEY_USER_ID", userId);
        }
        if (albumId != 0) {
            args.putLong("EXTRA_KEY_ALBUM_ID", albumId);
        }
        return args;
    }

    /**
     * Fails fast when the fragment was built without arguments, because every field below is read
     * from them. The mode, ids and requests are set up here, before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("Use " + PhotoDetailsListFragment.class.getSimpleName() + ".newInstance method.");
        }
        // Restores the last bound post after recreation. onStart then rebinds it without a new
        // request, because onActivityCreated only issues requests on first creation.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY_ACTION)) {
            mLastAction = (Action) savedInstanceState.getSerializable(EXTRA_KEY_ACTION);
        }

        mActionId = arguments.getLong(EXTRA_KEY_ACTION_ID, NOT_SELECTED);
        mUserId = arguments.getString("EXTRA_KEY_USER_ID", null);
        mShowComments = arguments.getBoolean(EXTRA_KEY_SHOW_COMMENTS);
        mStatContext = (StatHandler.StatContext) arguments.getSerializable(EXTRA_KEY_STAT_CONTEXT);
        mRound = arguments.getBoolean(EXTRA_KEY_ROUND, false);

        // init must run before onViewCreated, because initPagerAdapter reads mPhoto and mPhotoId,
        // and onActivityCreated uses the requests built here.
        init(arguments);
        loadPreview();
    }

    /**
     * Reads album, photo id and photo, and builds the count and list requests for mUserId and
     * mAlbumId. The list is requested in descending order. The method is overridable, but the
     * requests it builds are the ones performPhotosCountRequest and loadPhotos use.
     */
    protected void init(Bundle arguments) {
        mAlbumId = arguments.getLong("EXTRA_KEY_ALBUM_ID", NOT_SELECTED);
        mPhotoId = arguments.getLong(EXTRA_KEY_PHOTO_ID, NOT_SELECTED);
        mPhoto = (Photo) arguments.getSerializable(EXTRA_KEY_PHOTO);

        mPhotosCountRequest = RequestFactory.getPhotosCountRequest(mUserId, mAlbumId);
        mPhotosRequest = RequestFactory.getPhotosRequest(mUserId, mAlbumId);
        mPhotosRequest.setOrder(SortOrder.DESC);
    }

    /**
     * Decodes the thumbnail bytes and scales them to fit the screen, so the preview starts at a
     * size that matches the full-screen page. Example in portrait: a 1080×1920 screen and a
     * 400×300 source give aspect 1.333 and a 1080×810 target. In landscape, a 1920×1080 screen and
     * a 300×400 source give aspect 0.75 and an 810×1080 target.
     */
    private void loadPreview() {
        byte[] bytes = getArguments().getByteArray(EXTRA_KEY_BITMAP);
        // Clears the bytes from the arguments after reading them, so the bundle no longer holds
        // the array and a recreated fragment does not decode them again.
        getArguments().putByteArray(EXTRA_KEY_BITMAP, null);

        if (bytes != null && bytes.length > 0) {
            L.d("Load preview image for animation with size: " + bytes.length);
            // If the bytes fail to decode, source is null and the resulting exception is caught
            // here. mPreviewBitmap then stays null, which turns off the exit animation.
            try {
                Bitmap source = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                Point screenSize = UIUtils.getScreenSize(getContext());

                float aspectRatio = (float) source.getWidth() / source.getHeight();

                int reqWidth, reqHeight;
                if (screenSize.x < screenSize.y) {
                    reqWidth = screenSize.x;
                    reqHeight = (int) (screenSize.x / aspectRatio);
                } else {
                    reqWidth = (int) (screenSize.y * aspectRatio);
                    reqHeight = screenSize.y;
                }

                mPreviewBitmap = BitmapLoadUtils.resize(source, reqWidth, reqHeight);
            } catch (Exception e) {
                L.w("Cannot load preview bitmap", e);
            }
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_details_list, container, false);
    }

    /**
     * Builds the header for the current mode, wires every click to the shared listeners and leaves
     * the pager invisible. On first creation it schedules the enter animation for the first
     * pre-draw. It also disables the navigation drawer until onDestroyView and registers the
     * fragment on the event bus.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getNavigationManager().setDrawerEnabled(false);
        mSnackbarAnchor = view.findViewById(R.id.root_view);

        mToolbar = view.findViewById(R.id.photo_toolBar);
        // Back navigation only works while the controls are shown, so a tap on the hidden toolbar
        // does nothing.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mControlsVisible) {
                    onBackPressed();
                }
            }
        });

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View headerView;
        // Album mode: a centred counter header with the back arrow. The counter is shifted left by
        // 15dp of negative padding.
        if (mActionId == NOT_SELECTED) {
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            headerView = inflater.inflate(R.layout.layout_toolbar_photo_list, null);
            mCounterTextView = headerView.findViewById(R.id.header_counter);
            mCounterTextView.setGravity(Gravity.CENTER);
            final int padding = UIUtils.convertDpToPixels(getLifecycleActivity(), 15);
            mCounterTextView.setPadding(-padding, 0, 0, 0);
        } else {
            mToolbar.setBackgroundColor(getColorById(R.color.theme_chat_photos_primary_dark));
            mToolbar.setContentInsetsAbsolute(0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mToolbar.setElevation(getResources().getDimensionPixelSize(R.dimen.post_toolbar_elevation));
            }
            headerView = inflater.inflate(R.layout.layout_toolbar_photo, null);
            View headerBtnClose = headerView.findViewById(R.id.toolbar_btn_close);
            headerBtnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mControlsVisible) {
                        onBackPressed();
                    }
                }
            });

            mAvatarImageView = headerView.findViewById(R.id.avatar);
            mAvatarImageView.setOnClickListener(mProtectedClickListener);
            mNameTextView = headerView.findViewById(R.id.name);
            mNameTextView.setOnClickListener(mProtectedClickListener);
            mTimeTextView = headerView.findViewById(R.id.time);
            mTimeTextView.setOnClickListener(mProtectedClickListener);
            mPostActionsButtonsContainer = headerView.findViewById(R.id.photo_detail_btns_container);
            mPostActionsButtonsContainer.setPadding(ZERO, ZERO, ZERO, ZERO);
            // The gift, message and follow buttons share this container.
            // controlActionButtonsVisibility and the follow events change its weight sum so that
            // the visible buttons fill the row.
            View photoDetailBtnSendGift = mPostActionsButtonsContainer.findViewById(R.id.photo_detail_btn_send_gift);
            photoDetailBtnSendGift.setOnClickListener(mSendGiftClickListener);

            View photoDetailBtnSendMessage = mPostActionsButtonsContainer.findViewById(R.id.photo_detail_btn_send_message);
            photoDetailBtnSendMessage.setOnClickListener(mSendMessageClickListener);

            View photoDetailBtnFollow = mPostActionsButtonsContainer.findViewById(R.id.photo_detail_btn_follow);
            photoDetailBtnFollow.setOnClickListener(mFollowClickListener);
        }
        mToolbar.addView(headerView);
        updateToolbarColor();

        mPostActionsView = view.findViewById(R.id.more);
        mPostActionsView.setSpiceManagerHelper(getSpiceHelper());
        // Each interactive control starts enabled only when the controls are visible. The show and
        // hide animation listeners keep this in step later.
        mPostActionsView.setEnabled(mControlsVisible);
        mPostActionsView.setPostShareListener(this);

        mPreviewImageView = view.findViewById(R.id.preview);
        mPreviewImageView.setImageBitmap(mPreviewBitmap);
        // After recreation the preview overlay stays hidden and the pager is shown directly,
        // because the enter animation only runs on first creation.
        if (savedInstanceState != null) {
            mPreviewImageView.setVisibility(View.INVISIBLE);
        }

        mPager = view.findViewById(R.id.pager);
        mPager.addOnPageChangeListener(this);
        mPager.setOnClickListener(mProtectedClickListener);
        // Keeps two pages on each side of the current one alive, so neighbouring photos are ready
        // when the user swipes.
        mPager.setOffscreenPageLimit(TWO);
        mPager.setVisibility(View.INVISIBLE);

        mBottomLayout = view.findViewById(R.id.bottom_layout);
        // Turns on CHANGING transitions so that size changes inside the bottom layout, such as the
        // description expanding, animate.
        mBottomLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        mQuestButton = view.findViewById(R.id.quest_button);
        mQuestButton.setOnClickListener(mProtectedClickListener);
        mQuestButton.setEnabled(mControlsVisible);
        mQuestButton.setVisibility(View.GONE);

        mDescriptionTextView = view.findViewById(R.id.description);
        mDescriptionTextView.setHashTagClickListener(this);
        mDescriptionTextView.setEnabled(mControlsVisible);
        mDescriptionTextView.setExpandSuffixColor(R.color.text_expand_suffix);

        mLikesTextView = view.findViewById(R.id.likes);
        mLikesTextView.setOnClickListener(mProtectedClickListener);
        mLikesTextView.setEnabled(mControlsVisible);

        mCommentsTextView = view.findViewById(R.id.comments);
        mCommentsTextView.setText("");
        mCommentsTextView.setOnClickListener(mProtectedClickListener);
        mCommentsTextView.setEnabled(mControlsVisible);

        // The toolbar and bottom layout start fully transparent to match mControlsVisible being
        // false; onStart applies the same state through updateControlsVisibility.
        getPhotoToolbar().setAlpha(FULL_TRANSPARENT);
        mBottomLayout.setAlpha(FULL_TRANSPARENT);

        // The adapter must exist before onActivityCreated calls setItems and before any page
        // selection runs.
        initPagerAdapter(savedInstanceState);

        if (savedInstanceState == null) {
            // These values are 0 when setPhotoExtras was never called or found no bitmap.
            final int top = getArguments().getInt(EXTRA_KEY_TOP, ZERO);
            final int left = getArguments().getInt(EXTRA_KEY_LEFT, ZERO);
            final int width = getArguments().getInt(EXTRA_KEY_WIDTH, ZERO);
            final int height = getArguments().getInt(EXTRA_KEY_HEIGHT, ZERO);

            // Runs once after layout, then removes itself, because the preview's final screen
            // position is only known then. Example: thumbnail at (100, 600), preview laid out at
            // (0, 240) gives mLeftDelta 100 and mTopDelta 360. A 300px-wide thumbnail over a
            // 1080px-wide preview gives mWidthScale ≈ 0.278.
            mPreviewImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mPreviewImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                    final int[] screenLocation = UIUtils.getViewPosition(mPreviewImageView);

                    mLeftDelta = left - screenLocation[0];
                    mTopDelta = top - screenLocation[1];

                    if (mPreviewBitmap != null) {
                        mWidthScale = (float) width / mPreviewBitmap.getWidth();
                        mHeightScale = (float) height / mPreviewBitmap.getHeight();
                    }
                    runEnterAnimation();

                    return true;
                }
            });

            if (mShowComments) {
                openCommentsDialog(mActionId);
            }
        } else {
            mPager.setVisibility(View.VISIBLE);
        }

        // Registers with the largest int priority and stays registered until onDestroyView. The
        // fragment's own handlers, such as likes, deletions and follows, therefore run as long as
        // the view exists.
        getEventBus().register(this, Integer.MAX_VALUE);
    }

    /**
     * The start photo's id comes from mPhoto when present, otherwise from mPhotoId. The adapter
     * gets its own copy of the preview bitmap, so later replacement of mPreviewBitmap does not
     * touch it; if the copy fails, the adapter gets null. On first creation only a one-item list
     * with the start photo is built, and onActivityCreated or the list request hands items to the
     * adapter later.
     */
    protected void initPagerAdapter(Bundle savedInstanceState) {
        long id;
        if (mPhoto == null) {
            id = mPhotoId;
        } else {
            id = mPhoto.getPhotoId();
        }

        Bitmap previewBitmap = null;
        if (mPreviewBitmap != null) {
            try {
                previewBitmap = mPreviewBitmap.copy(mPreviewBitmap.getConfig(), true);
            } catch (Exception | OutOfMemoryError e) {
                L.e("Error creating preview bitmap", e);
            }
        }

        mPhotoPagerAdapter = new PhotoPagerAdapter(getChildFragmentManager(), id, previewBitmap);
        if (savedInstanceState == null) {
            mPhotos = new ArrayList<>();
            if (mPhoto == null) {
                // Without a photo argument, a placeholder Photo is built from the action and photo
                // ids, so the pager has an item to show in post mode.
                mPhoto = new Photo(mActionId, mPhotoId, 0L);
            }
            mPhotos.add(mPhoto);
        } else {
            mPhotoPagerAdapter.setItems(mPhotos);
        }
        mPager.setAdapter(mPhotoPagerAdapter);
    }

    /**
     * Creates the background drawable once and puts it on the root view. It needs the view to
     * exist, so it can only run from onViewCreated onward.
     */
    protected final void updateToolbarColor() {
        if (mBackground == null) {
            mBackground = new ColorDrawable(getResources().getColor(R.color.activity_photo_bg));
        }
        ViewCompat.setBackground(getView().findViewById(R.id.root_view), mBackground);
    }

    protected Toolbar getPhotoToolbar() {
        return mToolbar;
    }

    /**
     * Runs requests on first creation only. Post mode shows the single start photo and loads its
     * action; album mode starts the count request, which leads to the list request. After
     * recreation it relies on the restored mPhotos and mLastAction.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            if (mActionId != NOT_SELECTED) {
                if (mPhotos != null && !mPhotos.isEmpty()) {
                    mPhotoPagerAdapter.setItems(mPhotos);
                }
                performActionRequest(mActionId);
            } else {
                performPhotosCountRequest();
            }
        }
    }

    /**
     * Rebinds the last post (null clears the controls), refreshes the counter, applies the current
     * visibility without animation and makes the previous fragment's view visible.
     */
    @Override
    public void onStart() {
        super.onStart();

        updateControls(mLastAction);
        updateHeaderCounter();
        updateControlsVisibility(false);
        if (isVisible()) {
            setVisiblePrevious(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(mGiftPresentedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(mGiftPresentedListener);
    }

    /**
     * Stops any toolbar animation and leaves the toolbar fully opaque, and dismisses the post
     * actions popup. onStart reapplies the real visibility afterward.
     */
    @Override
    public void onStop() {
        super.onStop();

        getPhotoToolbar().clearAnimation();
        getPhotoToolbar().setAlpha(FULL_OPAQUE);

        if (mPostActionsView != null) {
            mPostActionsView.dismiss();
        }
    }

    /**
     * Takes a copy of the current page's bitmap into mPreviewBitmap, so a view built again from
     * the back stack has a preview for the adapter and for the exit animation.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getEventBus().unregister(this);
        getNavigationManager().setDrawerEnabled(true);
        savePreviewBitmap();
    }

    /**
     * Copies rather than keeps the page's bitmap, so the page can release its own. If the copy
     * fails, the previous preview is kept.
     */
    protected void savePreviewBitmap() {
        final PhotoDetailsFragment fragment = mPhotoPagerAdapter.getCurrentFragment();
        if (fragment != null) {
            final PhotoView photoView = fragment.getPhotoView();
            if (photoView != null && photoView.getBitmap() != null) {
                try {
                    Bitmap sourceBitmap = photoView.getBitmap();
                    mPreviewBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                } catch (Exception | OutOfMemoryError e) {
                    L.e("Error creating preview bitmap", e);
                }
            }
        }
    }

    /**
     * Restores the resize soft-input mode on the activity and drops the button listeners. Nulling
     * mPostActionsButtonsContainer makes the follow handlers and the posted button update skip
     * their work from then on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mSendGiftClickListener = null;
        mFollowClickListener = null;
        mSendMessageClickListener = null;
        mPostActionsButtonsContainer = null;
    }

    /**
     * Hides visible controls with animation, then starts the exit animation, which pops the
     * fragment. Always returns true, so the press is consumed here.
     */
    @Override
    public boolean onBackPressed() {
        if (mControlsVisible) {
            toggleControlsVisibility();
        }
        runExitAnimation();
        return true;
    }

    /**
     * Looked up once through the navigation manager and cached, because setVisiblePrevious may run
     * many times.
     */
    protected Fragment getPreviousFragment() {
        if (mPreviousFragment == null) {
            mPreviousFragment = getNavigationManager().getPreviousFragment();
        }
        return mPreviousFragment;
    }

    protected void setVisiblePrevious(boolean visible) {
        Fragment previousFragment = getPreviousFragment();
        if (previousFragment != null) {
            View previousView = previousFragment.getView();
            if (previousView != null) {
                previousView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    protected void openCommentsDialog(long actionId) {
        final CommentsBottomSheetDialog fragment = CommentsBottomSheetDialog.newInstance(actionId, false, false, mStatContext);
        fragment.show(getChildFragmentManager(), CommentsBottomSheetDialog.TAG);
    }

    /**
     * Taps on a post page are ignored until its action details load. Otherwise the first tap
     * schedules a toggle. A second tap within DOUBLE_TAP_TIME cancels it and double-taps the page.
     * Example: a tap at 1000 ms schedules the toggle for 1200 ms, and a tap at 1150 ms (150 < 200)
     * cancels it and zooms. Because the time is recorded on every tap, a third tap at 1300 ms is
     * also taken as a double tap.
     */
    protected void onViewPagerTap() {
        if (getSelectedPhotoActionId() > 0 && mIsActionLoaded == false) {
            return;
        }
        mHandler.removeCallbacks(mToggleControlsVisibilityRunnable);
        if (SystemClock.elapsedRealtime() - mLastViewPagerTapTime < DOUBLE_TAP_TIME) {
            // double tap
            L.i("Double");
            final PhotoDetailsFragment currentFragment = mPhotoPagerAdapter.getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.onDoubleTap();
            }
        } else {
            // single tap
            mHandler.postDelayed(mToggleControlsVisibilityRunnable, DOUBLE_TAP_TIME);
        }
        mLastViewPagerTapTime = SystemClock.elapsedRealtime();
    }

    /**
     * Returns 0 when the pager, adapter or current photo is missing, so callers can treat any
     * value of 0 or less as "no post to load".
     */
    protected long getSelectedPhotoActionId() {
        if (mPager == null || mPhotoPagerAdapter == null) {
            return 0;
        }
        int currentPosition = mPager.getCurrentItem();
        if (currentPosition < 0) {
            return 0;
        }
        final Photo photo = mPhotoPagerAdapter.getPhoto(currentPosition);
        if (photo == null) {
            return 0;
        }
        return photo.getActionId();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(EXTRA_KEY_ACTION, mLastAction);
        super.onSaveInstanceState(outState);
    }

    /**
     * Delivered through the fragment's bus registration; it shows the same snackbar after
     * SNACKBAR_DELAY as GiftPresentedListener.
     */
    @Override
    public void onEventMainThread(SnackbarEvent.GiftPresentedEvent event) {
        getView().postDelayed(() -> PhotoDetailsListFragment.this.showSnackbarEvent(event), SNACKBAR_DELAY);
    }

    /**
     * After a follow, hides the follow button and sets the weight sum to 2, so the gift and
     * message buttons fill the row. Does nothing once onDestroy has cleared the container.
     */
    @Override
    public void onEventMainThread(ProfileEvent.FollowEvent event) {
        if (mPostActionsButtonsContainer != null) {
            View photoDetailBtnFollow = mPostActionsButtonsContainer.findViewById(R.id.photo_detail_btn_follow);
            photoDetailBtnFollow.setVisibility(View.GONE);
            mPostActionsButtonsContainer.setWeightSum(WEIGHT_SUM_2_ITEMS);
        }
    }

    /**
     * After an unfollow, brings the follow button back enabled and sets the weight sum to 3.
     */
    @Override
    public void onEventMainThread(ProfileEvent.UnfollowEvent event) {
        if (mPostActionsButtonsContainer != null) {
            View photoDetailBtnFollow = mPostActionsButtonsContainer.findViewById(R.id.photo_detail_btn_follow);
            photoDetailBtnFollow.setVisibility(View.VISIBLE);
            photoDetailBtnFollow.setEnabled(true);
            mPostActionsButtonsContainer.setWeightSum(WEIGHT_SUM_3_ITEMS);
        }
    }

    /**
     * Removes the page whose action id matches the deleted post. If pages remain, onPageSelected
     * runs again for whichever page is now current, to refresh the counter and load its details.
     * If none remain and the fragment is not hidden, it pops itself.
     */
    @Override
    public void onEventMainThread(ActionEvent.ActionDeletedEvent event) {
        PostAction action = event.getPhoto();
        if (action == null) {
            L.w("Item not found.");
            return;
        }

        mPhotoPagerAdapter.removeItemByActionId(action.getActionId());
        if (!mPhotoPagerAdapter.isEmpty()) {
            onPageSelected(mPager.getCurrentItem());
        } else {
            if (isHidden() == false) {
                checkEmptyAdapter();
            }
        }
    }

    protected void checkEmptyAdapter() {
        if (mPhotoPagerAdapter.isEmpty()) {
            getNavigationManager().popBackStack();
        }
    }

    /**
     * Only updates when the event is about the post currently bound to the likes view; like events
     * for other posts are ignored.
     */
    @Override
    public void onEventMainThread(ActionEvent.LikeEvent event) {
        if (mLikesTextView != null && mLikesTextView.getLikeable() != null && mLikesTextView.getLikeable().getId() == event.getLikeable().getId()) {
            mLikesTextView.setLikeable(event.getLikeable());
        }
    }

    /**
     * Re-selecting the current page sends a new action request, and its response refreshes the
     * comment count.
     */
    @Override
    public void onEventMainThread(ActionEvent.CommentAdded event) {
        onPageSelected(mPager.getCurrentItem());
    }

    @Override
    public void onEventMainThread(ActionEvent.CommentDeleted event) {
        onPageSelected(mPager.getCurrentItem());
    }

    @Override
    public void onEventMainThread(SnackbarEvent.PostSubscribedEvent event) {
        showSnackbarEvent(event);
    }

    /**
     * Shows the snackbar and reloads the affected action. Through performActionRequest, this
     * cancels any details request still running.
     */
    @Override
    public void onEventMainThread(SnackbarEvent.PhotoMarkedAsPersonalEvent event) {
        showSnackbarEvent(event);
        performActionRequest(event.getActionId());
    }

    // OnHashTagClickListener
    @Override
    public void onHashTagClick(String hashtag, Contest contest) {
        final PhotoDetailsFragment currentFragment = mPhotoPagerAdapter.getCurrentFragment();
        if (currentFragment != null) {
            PhotoOnTouchListener listener = currentFragment.getPhotoOnTouchListener();
            if (listener != null && listener.isMoved()) {
                return;
            }
        }
        if (contest != null) {
            Grafana.getInstance().addEvent(new QuestContextEvent(EventType.QUEST_HASH_TAG_CLICKED, contest.getId()));
            getNavigationManager().addChild(FeedFragment.newInstance(contest));
        } else {
            getNavigationManager().addChild(FeedFragment.newInstance(hashtag));
        }
    }

    // OnPageChangeListener
    @Override
    public void onPageSelected(int position) {
        mHandler.removeCallbacks(mToggleControlsVisibilityRunnable);
        final boolean startOpenPhoto = mPhotoPagerAdapter.isStartOpenPhoto(position);
        // The preview overlay is shown only over the start photo and only until onPhotoLoaded
        // reports that photo as loaded.
        mPreviewImageView.setVisibility(startOpenPhoto && !isStartPhotoLoaded ? View.VISIBLE : View.INVISIBLE);

        final Photo photo = mPhotoPagerAdapter.getPhoto(position);

        updateHeaderCounter();
        updateImageScale();

        updateControls(null);

        mPhotoId = photo.getPhotoId();

        if (getSelectedPhotoActionId() > 0) {
            performActionRequest(photo.getActionId());
        }

        StatHandler.increaseCounter(mStatContext, 1);
    }

    /**
     * Keeps at most one action-details request: the previous one is cancelled before a new one
     * starts. The listener remembers the id for the offline fallback.
     */
    private void performActionRequest(long actionId) {
        if (mRequest != null) {
            mRequest.cancel();
        }
        mRequest = new ActionDetailsRequest(actionId);
        getSpiceHelper().executeRequest(mRequest, new ActionListener(actionId));
    }

    /**
     * Any scroll movement cancels a pending single-tap toggle, so the controls never flip while
     * the user swipes.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mHandler.removeCallbacks(mToggleControlsVisibilityRunnable);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // ActionListener
    private class ActionListener implements RequestListener<ActionWrapper> {

        /**
         * The id this request was made for. On failure it is used to look up a cached copy,
         * because mActionId in the outer fragment may differ in album mode.
         */
        private final long mActionId;

        private ActionListener(long actionId) {
            mActionId = actionId;
        }

        @Override
        public void onRequestSuccess(ActionWrapper result) {
            updateControls(result.get());
            controlActionButtonsVisibility(result);
        }

        /**
         * When the network is missing, falls back to the post cached in the database. An error
         * dialog appears only if no cached post exists. Passing null to
         * controlActionButtonsVisibility leaves the author buttons as they were.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Action action = null;
            if (spiceException instanceof NoNetworkException) {
                action = DbUtils.loadFromDb(getLifecycleActivity(), mActionId, Action.class);
            }
            if (action == null) {
                DialogUtils.showError(getContext(), spiceException);
            }
            updateControls(action);
            controlActionButtonsVisibility(null);
        }
    }

    /**
     * A positive count leads to a list request for exactly that many photos. A count of 0 shows
     * just the avatar when one was passed, and otherwise pops the fragment at once. Network
     * absence is silent, and other failures show an error.
     */
    private void performPhotosCountRequest() {
        getSpiceHelper().executeRequest(mPhotosCountRequest, new RequestListener<IntegerWrapper>() {
            @Override
            public void onRequestSuccess(IntegerWrapper result) {
                int count = result.getValue();
                if (count > ZERO) {
                    loadPhotos(count);
                } else {
                    if (isSelectPhotoAvatar()) {
                        insertAvatarPhoto();
                    } else {
                        L.w("Album is empty");
                        getFragmentManager().popBackStackImmediate();
                    }
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (!(spiceException instanceof NoNetworkException)) {
                    DialogUtils.showError(getLifecycleActivity(), spiceException);
                }
            }
        });
    }

    /**
     * Builds a one-item list from the avatar, stamped with the viewed user as author, and selects
     * it.
     */
    private void insertAvatarPhoto() {
        mPhoto.setAuthorId(mUserId);
        List<Photo> photos = new ArrayList<>();
        photos.add(mPhoto);
        mPhotos = photos;

        mPhotoPagerAdapter.setItems(photos);
        scrollToSelectedPhoto(photos);
    }

    private boolean isSelectPhotoAvatar() {
        return mPhoto != null && mPhoto instanceof AvatarPhoto;
    }

    /**
     * An empty or null result pops the fragment unless an avatar was passed. In that case a null
     * result becomes an empty list, so loadPhotos can still put the avatar in it.
     */
    private final RequestListener<Photo.List> mPhotoRequestListener = new RequestListener<Photo.List>() {
        @Override
        public void onRequestSuccess(Photo.List photos) {
            if (photos == null || photos.isEmpty()) {
                if (!isSelectPhotoAvatar()) {
                    L.i("Album is empty.");
                    getFragmentManager().popBackStackImmediate();
                    return;
                }
            }
            loadPhotos(photos != null ? photos : new ArrayList<Photo>());
        }

        // Stamps every photo with mUserId as author and checks whether the opened photo is already
        // in the list. A missing avatar is added at index 0. The list replaces mPhotos and the
        // adapter items, and the pager then jumps to the selected photo.
        private void loadPhotos(List<Photo> photos) {
            boolean isExistOpenPhoto = false;
            for (final Photo photo : photos) {
                photo.setAuthorId(mUserId);
                if ((mPhoto != null && photo.getPhotoId() == mPhoto.getId()) ||
                        (mPhoto == null && photo.getPhotoId() == mPhotoId)) {
                    isExistOpenPhoto = true;
                }
            }

            if (isSelectPhotoAvatar() && !isExistOpenPhoto) {
                mPhoto.setAuthorId(mUserId);
                photos.add(0, mPhoto);
            }
            PhotoDetailsListFragment.this.mPhotos = photos;
            mPhotoPagerAdapter.setItems(photos);
            scrollToSelectedPhoto(photos);
        }

        // Offline, the photos cached in the database are shown instead. A database error yields
        // null and leaves the pager as it is. Any other failure shows an error dialog.
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            boolean networkProblem = spiceException instanceof NoNetworkException;
            if (networkProblem) {
                List<Photo> cachedPhotos = getCachedPhotos();
                if (cachedPhotos != null) {
                    loadPhotos(cachedPhotos);
                }
            }
            if (!networkProblem) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        }

        // ORMLite query for the user's photos, also filtered by album when one was given, ordered
        // by "_id" descending. Returns null on SQLException.
        private List<Photo> getCachedPhotos() {
            DefaultDatabaseHelper databaseHelper = DbUtils.getDbHelper(getLifecycleActivity());
            try {
                Dao<Photo, Long> dao = databaseHelper.getDao(Photo.class);
                QueryBuilder<Photo, Long> builder = dao.queryBuilder();
                Where<Photo, Long> where = builder.where();
                where.eq("user_id", mUserId);
                if (mAlbumId != NOT_SELECTED) {
                    where.and().eq("album_id", mAlbumId);
                }
                builder.orderBy("_id", false);
                return dao.query(builder.prepare());
            } catch (SQLException e) {
                return null;
            }
        }
    };

    /**
     * Sets the limit to the full count, so the whole album arrives in a single request.
     */
    private void loadPhotos(int count) {
        mPhotosRequest.setLimit(count);
        getSpiceHelper().executeRequest(mPhotosRequest, mPhotoRequestListener);
    }

    public boolean isControlsVisible() {
        return mControlsVisible;
    }

    public void toggleControlsVisibility() {
        mControlsVisible = !mControlsVisible;
        updateControlsVisibility(true);
    }

    /**
     * Animates the toolbar and bottom layout to the new visibility; a duration of IMMEDIATE
     * applies it at once. The show listener enables controls when fading in starts, and the hide
     * listener disables them only when fading out ends, so controls are never clickable while
     * fully transparent. Hiding also collapses the description.
     */
    protected void updateControlsVisibility(boolean animate) {
        getPhotoToolbar().animate()
                .alpha(mControlsVisible ? FULL_OPAQUE : FULL_TRANSPARENT)
                .setDuration(animate ? SHOW_HIDE_DURATION : IMMEDIATE)
                .setListener(mControlsVisible ? showAnimationListener : hideAnimationListener)
                .start();
        mBottomLayout.animate()
                .alpha(mControlsVisible ? FULL_OPAQUE : FULL_TRANSPARENT)
                .setDuration(animate ? SHOW_HIDE_DURATION : IMMEDIATE)
                .setListener(mControlsVisible ? showAnimationListener : hideAnimationListener)
                .start();

        if (mControlsVisible == false) {
            mDescriptionTextView.collapse();
        }
    }

    /**
     * Disables the bottom controls and the author button container once the hide fade finishes.
     */
    protected final SimpleAnimationListener hideAnimationListener = new SimpleAnimationListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            mPostActionsView.setEnabled(mControlsVisible);
            mQuestButton.setEnabled(mControlsVisible);
            mDescriptionTextView.setEnabled(mControlsVisible);
            mLikesTextView.setEnabled(mControlsVisible);
            mCommentsTextView.setEnabled(mControlsVisible);
            if (mPostActionsButtonsContainer != null)
            {
                mPostActionsButtonsContainer.setEnabled(mControlsVisible);
            }
        }
    };

    /**
     * Enables the bottom controls as soon as the show fade begins. It does not change the author
     * button container.
     */
    protected final SimpleAnimationListener showAnimationListener = new SimpleAnimationListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            mPostActionsView.setEnabled(mControlsVisible);
            mQuestButton.setEnabled(mControlsVisible);
            mDescriptionTextView.setEnabled(mControlsVisible);
            mLikesTextView.setEnabled(mControlsVisible);
            mCommentsTextView.setEnabled(mControlsVisible);

        }
    };

    /**
     * True only when mUserId is set and equals the signed-in profile's id. updateToolbar replaces
     * mUserId with the post author's id, so in post mode this compares against the author.
     */
    protected boolean isAuthorMe() {
        return mUserId != null && !mUserId.isEmpty() && ProfileWrapper.current() != null && ProfileWrapper.current().getId().equals(mUserId);
    }

    /**
     * Album mode allows zoom only while the controls are hidden. Post mode always allows zoom,
     * adds quick scale and double-taps to 2× at a fixed focus. It acts only on the current page's
     * view at the time of the call.
     */
    protected void updateImageScale() {
        final PhotoDetailsFragment fragment = mPhotoPagerAdapter.getCurrentFragment();
        if (fragment != null) {
            final PhotoView photoView = fragment.getPhotoView();
            if (photoView != null) {
                if (mActionId == NOT_SELECTED) {
                    photoView.setZoomEnabled(!mControlsVisible);
                } else {
                    photoView.setQuickScaleEnabled(true);
                    photoView.setZoomEnabled(true);
                    photoView.setDoubleTapZoomScale(2);
                    photoView.setDoubleTapZoomStyle(PhotoView.ZOOM_FOCUS_FIXED);
                }
            }
        }
    }

    /**
     * Only album mode has a counter view; in post mode this does nothing.
     */
    protected void updateHeaderCounter() {
        if (mCounterTextView != null) {
            mCounterTextView.setText(String.format(HEADER_FORMAT, mPager.getCurrentItem() + 1, mPhotoPagerAdapter.getCount()));
        }
    }

    /**
     * Finds the photo whose id equals mPhotoId and moves there without animation. If that position
     * is already current, as at index 0 right after setItems, changing the current item would not
     * select it again, so onPageSelected is called directly to load its details. With NOT_SELECTED
     * or no match, the pager stays where it is.
     */
    protected void scrollToSelectedPhoto(List<Photo> photos) {
        L.i("mPhotoId: " + mPhotoId);
        if (mPhotoId == NOT_SELECTED) {
            return;
        }

        for (int i = 0, size = photos.size(); i < size; i++) {
            if (photos.get(i).getId() == mPhotoId) {
                if (mPager.getCurrentItem() == i) {
                    // force load action
                    onPageSelected(i);
                }
                mPager.setCurrentItem(i, false);
                break;
            }
        }
    }

    /**
     * Central binder for one post's details. Null clears every control and hides likes, comments
     * and actions. A post sets the toolbar header (post mode only), the actions menu, the quest
     * button, the description with contest hashtags, the likes and the comment count. It always
     * records the post in mLastAction and mIsActionLoaded.
     */
    protected void updateControls(Action action) {
        L.v("action : " + action);
        mLastAction = action;
        mIsActionLoaded = action != null;
        setVisibleControls(action);
        if (action == null) {
            mPostActionsView.setPostAction(null, PostAction.ActionType.PHOTO, mStatContext);

            mQuestButton.setVisibility(View.GONE);
            mQuestButton.setTag(null);
            mDescriptionTextView.setText("");
            mDescriptionTextView.setContests(null);
            mLikesTextView.setLikeable(null);
            mCommentsTextView.setText("");
            mCommentsTextView.setTag(null);
        } else {
            if (mActionId != PhotoDetailsListFragment.NOT_SELECTED) {
                updateToolbar(action);
            }
            mPostActionsView.setPostAction(action, PostAction.ActionType.PHOTO, mStatContext);

            mPostActionsView.setVisibility(View.VISIBLE);
            // The quest button's tag holds the first contest, or null, for the click listener. It
            // is tinted with that contest's main colour when one exists.
            mQuestButton.setVisibility(action.isQuest() ? View.VISIBLE : View.GONE);

            Contest contest = getContest(action);
            mQuestButton.setTag(contest);
            if (contest != null) {
                mQuestButton.setBackgroundTintList(ColorStateList.valueOf(contest.getMainColorInt()));
            }
            mDescriptionTextView.setContests(action.getContests());
            mDescriptionTextView.setText(action.getPayload() != null ? action.getPayload().getUserComment() : "");
            mLikesTextView.setLikeable(action);
            // Posts by moderators hide the comments counter. For others, the counter shows the
            // total (0 when comments are absent) and carries the post as its tag for opening the
            // comment sheet.
            if (action.getAuthor().isModerator()) {
                mCommentsTextView.setVisibility(View.GONE);
            } else {
                mCommentsTextView.setVisibility(View.VISIBLE);
                final Comments comments = action.getComments();
                mCommentsTextView.setText(String.valueOf(comments != null ? comments.getTotal() : 0));
                mCommentsTextView.setTag(action);
            }
        }
    }

    /**
     * Returns the first contest, or null for a missing or empty list.
     */
    protected Contest getContest(Action action) {
        List<Contest> contests = action.getContests();
        if (contests == null || contests.isEmpty()) {
            return null;
        }
        return contests.get(0);
    }

    /**
     * Skipped while detached or without an activity. mUserId is replaced with the author's id, so
     * the gift, message and follow buttons act on the author. Example: a 56dp toolbar gives 56dp
     * plus the status bar height for an own post, and 112dp plus the status bar height for someone
     * else's. The time is shown in the device zone with the app locale.
     */
    protected void updateToolbar(Action action) {
        if (action == null || getLifecycleActivity() == null || isDetached()) {
            return;
        }
        GlideUtils.updateProfileAvatar(mAvatarImageView, getResources().getDimensionPixelSize(R.dimen.friends_list_item_avatar), action.getAuthor());
        mUserId = action.getAuthorId();
        final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mToolbar.getLayoutParams();
        if (isAuthorMe()) {
            lp.height = TOOLBAR_SIZE_MULT_MYPOST * UIUtils.getToolbarHeight(getContext()) + getResources().getDimensionPixelSize(R.dimen.translucent_status_bar_height);
        } else {
            lp.height = TOOLBAR_SIZE_MULT_OTHER_POST * UIUtils.getToolbarHeight(getContext()) + getResources().getDimensionPixelSize(R.dimen.translucent_status_bar_height);
        }
        mToolbar.setLayoutParams(lp);

        mNameTextView.setText(FormatterUtils.getFormattedName(action.getAuthor().getName(), action.getAuthor().getSurName()));
        mTimeTextView.setText(action.getDateTime().withZone(DateTimeZone.getDefault()).toString(TIME_FORMAT, Localization.getLocale()));
    }

    /**
     * Ignored for the viewer's own posts and while the toolbar is fully transparent; otherwise it
     * records the click and opens gift categories for the author.
     */
    protected View.OnClickListener mSendGiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isAuthorMe() && isActionButtonsVisible()) {
                Grafana.getInstance().addEvent(new RequestContextEvent(EventType.FEED_CLICKED_GIFT, mStatContext));
                getNavigationManager().addChild(GiftCategoriesFragment.newInstance(mUserId), false, false, false);
            }
        }
    };

    /**
     * Checks asynchronously whether a chat with the author can be opened. On success the chat
     * opens; on failure a generic error dialog is shown.
     */
    protected View.OnClickListener mSendMessageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isAuthorMe() && isActionButtonsVisible()) {
                Grafana.getInstance().addEvent(new RequestContextEvent(EventType.FEED_CLICKED_CHAT, mStatContext));
                ChatFragment.canOpenStandaloneChat(getSpiceHelper(), mUserId, new ChatFragment.ChatOpenListener() {
                    @Override
                    public void onSuccess(Chat chat) {
                        getNavigationManager().addChild(ChatFragment.newInstance(chat), false, false, false);
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        DialogUtils.showError(getLifecycleActivity(), null);
                    }
                });
            }
        }
    };

    /**
     * The tapped button is disabled while the request runs and enabled again on success or
     * failure. A true result shows a snackbar with the author's name put in place of "{name}", and
     * hides the follow button when the container still exists.
     */
    protected View.OnClickListener mFollowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (!isAuthorMe() && isActionButtonsVisible()) {
                v.setEnabled(false);
                Grafana.getInstance().addEvent(new RequestContextEvent(EventType.FEED_CLICKED_SUBSCRIBE, mStatContext));
                FollowRequest followRequest = new FollowRequest(mUserId);
                getSpiceHelper().executeRequest(followRequest, new RequestListener<Boolean>() {
                    @Override
                    public void onRequestSuccess(Boolean follow) {
                        v.setEnabled(true);
                        getAnalyticsEventSender().profileSubscribed(true);
                        TrackingHelper.measureEventFollowFriends();
                        if (follow) {
                            if (mLastAction != null) {
                                String message = Localization.getString("$profile.user.followed")
                                        .replace(FOLLOW_MESSAGE_PARAM_NAME, mLastAction.getAuthor().getName());
                                Snackbar.make(PhotoDetailsListFragment.this.getSnackbarView(), Localization.getString(message), BaseTransientBottomBar.LENGTH_SHORT).show();
                                if (mPostActionsButtonsContainer != null) {
                                    final View btnSubscribe = mPostActionsButtonsContainer.findViewById(R.id.photo_detail_btn_follow);
                                    btnSubscribe.setVisibility(View.GONE);
                                    mPostActionsButtonsContainer.setWeightSum(WEIGHT_SUM_2_ITEMS);
                                }
                            }
                        }
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        DialogUtils.showError(getLifecycleActivity(), spiceException);
                        v.setEnabled(true);
                    }
                }, false);
            }
        }
    };

    /**
     * Moderator authors get only the message button (weight 1). Followed authors get gift and
     * message (weight 2). Everyone else gets all three (weight 3). A null wrapper or container
     * changes nothing. The change is posted to the container's queue and applied there.
     */
    protected void controlActionButtonsVisibility(final ActionWrapper wrapper) {
        if (wrapper != null && mPostActionsButtonsContainer != null) {
            int followBtnVisibility = View.GONE;
            int giftBtnVisibility = View.GONE;
            int weightSum = WEIGHT_SUM_1_ITEM;
            if (!wrapper.get().getAuthor().isModerator()) {
                if (wrapper.isFollowing()) {
                    followBtnVisibility = View.GONE;
                    weightSum = WEIGHT_SUM_2_ITEMS;
                } else {
                    followBtnVisibility = View.VISIBLE;
                    weightSum = WEIGHT_SUM_3_ITEMS;
                }
                giftBtnVisibility = View.VISIBLE;
            }

            final int finalFollowBtnVisibility = followBtnVisibility;
            final int finalGiftBtnVisibility = giftBtnVisibility;
            final int finalWeightSum = weightSum;

            mPostActionsButtonsContainer.post(() -> {
                // task can be asynchronous and view can be removed before task executed
                if (mPostActionsButtonsContainer == null) {
                    return;
                }
                mPostActionsButtonsContainer.findViewById(R.id.photo_detail_btn_follow).setVisibility(finalFollowBtnVisibility);
                mPostActionsButtonsContainer.findViewById(R.id.photo_detail_btn_send_gift).setVisibility(finalGiftBtnVisibility);
                mPostActionsButtonsContainer.setWeightSum(finalWeightSum);
            });
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the bottom layout keeps its size while details load.
     */
    protected void setVisibleControls(Action action) {
        final int visibility = action == null ? View.INVISIBLE : View.VISIBLE;
        mPostActionsView.setVisibility(visibility);
        mLikesTextView.setVisibility(visibility);
        mCommentsTextView.setVisibility(visibility);
    }

    /**
     * Updates the UI before the server answers. The request type comes from the state before the
     * toggle: a liked post sends an unlike. The local flag flips and a LikeEvent updates this and
     * other screens. Success with true writes the new state to the database, and a false result
     * writes nothing. A failure flips the flag back, posts the event again, rebinds the controls,
     * writes the restored state and shows the error.
     */
    protected void onLikeClick(final Action likeable) {
        if (likeable == null) {
            L.w("Likeable not found.");
            return;
        }

        BaseRequest request = likeable.isLiked() ? new UnlikeRequest(mStatContext, likeable) : new LikeRequest(mStatContext, likeable);
        likeable.setLiked(!likeable.isLiked(), true);
        getEventBus().post(new ActionEvent.LikeEvent(likeable));

        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean success) {
                L.d("PhotoDetails.onRequestSuccess() ");
                if (success) {
                    updateDb(likeable);
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                L.d("PhotoDetails.onRequestFailure() " + likeable.isLiked());
                likeable.setLiked(!likeable.isLiked(), true);
                getEventBus().post(new ActionEvent.LikeEvent(likeable));
                L.d("PhotoDetails.onRequestFailure() update " + likeable.isLiked());
                updateControls(likeable);
                updateDb(likeable);
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        });
    }

    /**
     * Updates the feed row for this action with the liked flag and count through the content
     * resolver. Feed observers are notified only when at least one row changed.
     */
    protected void updateDb(Action action) {
        ContentValues values = new ContentValues();
        values.put("liked", action.isLiked());
        values.put("like_count", action.getLikeCount());
        int updateCount = getLifecycleActivity().getContentResolver().update(DefaultContract.Feed.getFeedUri(action.getId()), values, null, null);
        if (updateCount > 0) {
            DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
            DbUtils.notifyChange(DefaultContract.Comment.FEED_WITH_COMMENTS_URI);
        }
    }

    /**
     * When the start photo has loaded, the preview overlay is hidden for good, and its bitmap
     * becomes the preview if none existed, so the exit animation can run. When the start photo is
     * not in the list at all, any loaded page hides the overlay, so it cannot stay on top forever.
     */
    protected void onPhotoLoaded(long photoId) {
        long confirmId = mPhoto == null ? mPhotoId : mPhoto.getPhotoId();
        if (confirmId == photoId) {
            isStartPhotoLoaded = true;
            mPreviewImageView.setVisibility(View.INVISIBLE);
            if (mPreviewBitmap == null) {
                savePreviewBitmap();
            }
        } else if (!isPhotoInList(confirmId)) {
            mPreviewImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Matches by getId and returns false while mPhotos is null.
     */
    protected boolean isPhotoInList(long photoId) {
        if (mPhotos == null) {
            return false;
        }
        for (Photo photo : mPhotos) {
            if (photo != null) {
                if (photo.getId() == photoId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The pivot at the top-left means scale and translation together place the preview exactly
     * over the thumbnail's rectangle; it then grows back to its laid-out size. The pager becomes
     * visible only when that movement ends. Meanwhile the background and the preview image fade
     * from 0 to 255.
     */
    protected void runEnterAnimation() {
        mPreviewImageView.setPivotX(ZERO);
        mPreviewImageView.setPivotY(ZERO);
        mPreviewImageView.setScaleX(mWidthScale);
        mPreviewImageView.setScaleY(mHeightScale);
        mPreviewImageView.setTranslationX(mLeftDelta);
        mPreviewImageView.setTranslationY(mTopDelta);

        mPreviewImageView.setAlpha(ZERO);

        mPreviewImageView.animate()
                .setDuration(ANIM_DURATION)
                .scaleX(ONE).scaleY(ONE)
                .translationX(ZERO).translationY(ZERO)
                .setInterpolator(sDecelerator)
                .setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mPager.setVisibility(View.VISIBLE);
                    }
                });

        ValueAnimator alphaAnimation = ValueAnimator.ofObject(new IntEvaluator(), ZERO, ALPHA_255);
        alphaAnimation.setDuration(ANIM_DURATION);
        alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBackground.setAlpha((int) animation.getAnimatedValue());
                mPreviewImageView.setAlpha((int) animation.getAnimatedValue());
            }
        });
        alphaAnimation.start();

        // For round thumbnails, the radius shrinks from half the preview width to 0 in step with
        // the zoom.
        if (mRound) {
            final ValueAnimator cornerAnimation = ValueAnimator.ofObject(new IntEvaluator(),
                    mPreviewImageView.getWidth() / CORNER_ANIMATION_FROM_DIVIDER, CORNER_ANIMATION_TO_ZERO);
            cornerAnimation.setDuration(ANIM_DURATION);
            cornerAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mPreviewImageView.setCornerRadius((int) animation.getAnimatedValue());
                }
            });
            cornerAnimation.start();
        }
    }

    /**
     * Reverses the enter animation towards where the thumbnail is now. With no preview bitmap it
     * just notifies and pops. Otherwise the preview shows the current page's bitmap at its current
     * size. The target comes from PhotoPreviewHolder when one is set; without a holder, the
     * offsets from the enter animation are reused.
     */
    protected void runExitAnimation() {
        if (mPreviewBitmap == null) {
            if (mOnPhotoCloseListener != null) {
                mOnPhotoCloseListener.onPhotoClose();
            }
            getNavigationManager().popBackStack();
            return;
        }

        final int width = mPreviewImageView.getWidth();
        final int height = mPreviewImageView.getHeight();

        final PhotoDetailsFragment fragment = mPhotoPagerAdapter.getCurrentFragment();
        if (fragment != null) {
            final PhotoView photoView = fragment.getPhotoView();
            if (photoView != null && photoView.getBitmap() != null) {
                mPreviewImageView.setImageBitmap(photoView.getBitmap());
                if (width != 0 && height != 0) {
                    ViewGroup.LayoutParams layoutParams = mPreviewImageView.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    mPreviewImageView.setLayoutParams(layoutParams);
                }
            }
        }

        boolean shouldPivotCenter = false;
        if (mPhotoPreviewHolder != null) {
            int[] previewPosition = mPhotoPreviewHolder.getPreviewPosition(getItemId());
            if (previewPosition == null) {
                shouldPivotCenter = true;
            } else {
                int[] location = UIUtils.getViewPosition(mPreviewImageView);
                mLeftDelta = previewPosition[0] - location[0];
                mTopDelta = previewPosition[1] - location[1];
            }
        }

        // Moves the target by half the gap between the scaled height and scaled width. Example: a
        // 1080×1440 bitmap with both scales 0.25 gives (360 − 270) / 2 = 45, so mTopDelta drops by
        // 45 px. A wider bitmap shifts mLeftDelta the same way.
        if (mPreviewBitmap.getWidth() < mPreviewBitmap.getHeight()) {
            mTopDelta -= (mPreviewBitmap.getHeight() * mHeightScale - mPreviewBitmap.getWidth() * mWidthScale) / 2;
        } else {
            mLeftDelta -= (mPreviewBitmap.getWidth() * mWidthScale - mPreviewBitmap.getHeight() * mHeightScale) / 2;
        }

        // The preview takes the pager's place and the pager is hidden, so only the preview is seen
        // shrinking.
        mPreviewImageView.setVisibility(View.VISIBLE);
        mPreviewImageView.setTranslationX(mPager.getX());
        mPreviewImageView.setTranslationY(mPager.getY());
        mPager.setVisibility(View.INVISIBLE);

        // With no thumbnail position available, the photo shrinks around its own centre instead of
        // moving.
        if (shouldPivotCenter) {
            mPreviewImageView.setPivotX(width / TWO);
            mPreviewImageView.setPivotY(height / TWO);
            mLeftDelta = ZERO;
            mTopDelta = ZERO;
        }

        L.i("mLeftDelta=" + mLeftDelta + ", mTopDelta=" + mTopDelta);

        // When the shrink ends, the listener is notified and the back stack is popped to this
        // fragment's transaction. The preview's view alpha and the background alpha fade out
        // alongside.
        mPreviewImageView.animate()
                .setDuration(ANIM_DURATION)
                .scaleX(mWidthScale)
                .scaleY(mHeightScale)
                .translationX(mLeftDelta)
                .translationY(mTopDelta)
                .setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mOnPhotoCloseListener != null) {
                            mOnPhotoCloseListener.onPhotoClose();
                        }
                        getNavigationManager().popBackStack(getFragmentManagerTransactionId());
                    }
                });
        mPreviewImageView.animate().alpha(0f);

        ValueAnimator alphaAnimation = ValueAnimator.ofObject(new IntEvaluator(), ALPHA_255, ZERO);
        alphaAnimation.setDuration(ANIM_DURATION);
        alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBackground.setAlpha((int) animation.getAnimatedValue());
            }
        });
        alphaAnimation.start();

        // For round thumbnails, the radius grows from 0 to twice the argument width, so the shape
        // ends fully rounded.
        if (mRound) {
            final int max = getArguments().getInt(EXTRA_KEY_WIDTH, ZERO) * TWO;
            final ValueAnimator cornerAnimation = ValueAnimator.ofObject(new IntEvaluator(), CORNER_ANIMATION_TO_ZERO, max);
            cornerAnimation.setDuration(ANIM_DURATION);
            cornerAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mPreviewImageView.setCornerRadius((int) animation.getAnimatedValue());
                }
            });
            cornerAnimation.start();
        }
    }

    /**
     * Follows page selection through mPhotoId, so the exit animation asks for the thumbnail of the
     * photo being viewed.
     */
    protected long getItemId() {
        return mPhotoId;
    }

    public void setPhotoPreviewHolder(PhotoPreviewHolder photoPreviewHolder) {
        mPhotoPreviewHolder = photoPreviewHolder;
    }

    public void setOnPhotoCloseListener(OnPhotoCloseListener onPhotoCloseListener) {
        mOnPhotoCloseListener = onPhotoCloseListener;
    }

    /**
     * Has to be called before the fragment is created, because onCreate and onViewCreated read
     * what it writes into the arguments. It takes the bitmap from a CircularImageView, a
     * BitmapDrawable, or the second layer of a TransitionDrawable. If none is found, nothing is
     * stored and the enter geometry stays at 0.
     */
    public void setPhotoExtras(View photoView) {
        // Fetch the current screen position of the view. The
        // position given here is the actual position at the current point
        // in an in-progress animation.
        int[] screenLocation = UIUtils.getViewPosition(photoView);

        // Fetch the current orientation
        int orientation = photoView.getResources().getConfiguration().orientation;

        Bitmap bitmap = null;
        boolean round = (photoView instanceof CircularImageView);
        if (round) {
            bitmap = ((CircularImageView) photoView).getOriginalBitmap();
        } else if (photoView instanceof ImageView) {
            final Drawable drawable = ((ImageView) photoView).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof TransitionDrawable) {
                Drawable target = ((TransitionDrawable) drawable).getDrawable(1).getCurrent().getCurrent();
                if (target instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) target).getBitmap();
                }
            }
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, outputStream);

            int left = screenLocation[0];
            int top = screenLocation[1];

            // Uses the larger ratio, as centre-crop scaling does, and records the bounds of the
            // whole scaled image, including the parts cropped off-screen. Example: a 200×200 view
            // and a 400×300 bitmap give max(0.5, 0.667) = 0.667 and a 267×200 image. The extra
            // 67px of width moves left by 33, and the stored size is 267×200.
            float scale = Math.max((float) photoView.getWidth() / bitmap.getWidth(), (float) photoView.getHeight() / bitmap.getHeight());

            if (bitmap.getWidth() * scale > photoView.getWidth()) {
                int delta = (int) ((bitmap.getWidth() * scale - photoView.getWidth()) / TWO);
                left = screenLocation[0] - delta;
            }

            if (bitmap.getHeight() * scale > photoView.getHeight()) {
                int delta = (int) ((bitmap.getHeight() * scale - photoView.getHeight()) / TWO);
                top = screenLocation[1] - delta;
            }

            L.v("view: " + photoView.getWidth() + "x" + photoView.getHeight());
            L.v("bitmap: " + bitmap.getWidth() + "x" + bitmap.getHeight());
            L.v("scale: " + scale);

            Bundle args = getArguments();
            args.putInt(EXTRA_KEY_LEFT, left);
            args.putInt(EXTRA_KEY_TOP, top);
            args.putInt(EXTRA_KEY_WIDTH, (int) (bitmap.getWidth() * scale));
            args.putInt(EXTRA_KEY_HEIGHT, (int) (bitmap.getHeight() * scale));
            args.putInt(EXTRA_KEY_ORIENTATION, orientation);
            args.putByteArray(EXTRA_KEY_BITMAP, outputStream.toByteArray());
            args.putBoolean(EXTRA_KEY_ROUND, round);
        }
    }

    /**
     * Closes the viewer the same way the back button does.
     */
    public void onPhotoClosed() {
        onBackPressed();
    }

    @Override
    protected View getSnackbarAnchor() {
        return mSnackbarAnchor;
    }

    @Override
    public void onEventMainThread(SnackbarEvent.PostSharedEvent event) {
        Toast.makeText(getContext(), Localization.getString("$msg.postHasBeenSharedSuccessfully"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEventMainThread(SnackbarEvent.Complaint event) {
        showSnackbarEvent(event);
    }

    @Override
    public void onEventMainThread(SnackbarEvent.UserBannedEvent event) {
        showSnackbarEvent(event);
    }

    /**
     * Opens the share dialog for the given post and hands the chosen network to the shared posting
     * helper.
     */
    @Override
    public void onSocialShare(final PostAction action) {
        final SocialShareDialog shareDialog = new SocialShareDialog(getLifecycleActivity());
        shareDialog.setOnSocialClickListener(new SocialShareDialog.OnSocialClickListener() {
            @Override
            public void onSocialClick(SocialNetworkType socialNetworkID) {
                ISharePostSocialNetwork.SharePostHelper.onSocialShare(getLifecycleActivity(), socialNetworkID, action);
            }
        });
        shareDialog.show();
    }

    /**
     * Opening from notifications uses the notification theme colour; any other context uses the
     * default.
     */
    @Override
    public int getToolbarBarColorId() {
        if (mStatContext != null && mStatContext.equals(StatHandler.StatContext.NOTIFICATIONS)) {
            return R.color.theme_notification_primary;
        }
        return super.getToolbarBarColorId();
    }

    /**
     * Dispatches every click in the screen by view id. The avatar, name and time open the author's
     * profile, and the comments counter opens the sheet for the post stored in its tag. Likes
     * toggle the bound post, and a pager tap goes to tap detection before reset() is called on
     * this listener. The quest button opens the contest stored in its tag.
     */
    protected ProtectedClickListener mProtectedClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View view) {
            switch (view.getId()) {
                case R.id.avatar:
                case R.id.name:
                case R.id.time:
                    openProfile();
                    break;
                case R.id.comments:
                    Action action = (Action) view.getTag();
                    if (action == null) {
                        L.w("Action not found.");
                        return;
                    }

                    if (getLifecycleActivity() == null) {
                        return;
                    }

                    openCommentsDialog(action.getId());
                    break;
                case R.id.likes:
                    if (view instanceof LikeTextView) {
                        final Likeable likeable = ((LikeTextView) view).getLikeable();
                        onLikeClick((Action) likeable);
                    }
                    break;
                case R.id.pager:
                    onViewPagerTap();
                    mProtectedClickListener.reset();
                    break;
                case R.id.quest_button:
                    final Object tag = view.getTag();
                    if (tag instanceof Contest) {
                        final Contest contest = (Contest) tag;
                        Grafana.getInstance().addEvent(new QuestContextEvent(EventType.QUEST_BUTTON_CLICKED, contest.getId()));
                        getNavigationManager().addChild(QuestFragment.newInstance(contest));
                    }
                    break;
                default:
                    L.w("Unhandled onClick event for view: " + getResources().getResourceName(view.getId()));
                    break;
            }
        }
    };

    /**
     * Opens the author's profile only after a post has loaded and while the toolbar is not fully
     * transparent.
     */
    protected void openProfile() {
        if (mLastAction != null) {
            if (mToolbar != null && mToolbar.getAlpha() != FULL_TRANSPARENT) {
                getNavigationManager().addChild(ProfileFragment.newInstance(mLastAction.getAuthorId(), AbstractProfileFragment.ProfileViewSource.feed_around));
            }
        }
    }

    /**
     * Counts as visible whenever the toolbar alpha is above 0, including partway through a fade.
     */
    protected boolean isActionButtonsVisible() {
        return mToolbar.getAlpha() != FULL_TRANSPARENT;
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Photos viewer Screen";
    }

    @Override
    protected int getStatusBarColorId() {
        return android.R.color.black;
    }

    /**
     * Returns true; the layout carries its own photo toolbar.
     */
    @Override
    protected boolean isToolbarHidden() {
        return true;
    }
}
