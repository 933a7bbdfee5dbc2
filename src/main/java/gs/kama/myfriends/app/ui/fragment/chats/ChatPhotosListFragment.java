/*
 * Shows a chat's photos in a full-screen pager, opening with an animation that grows a thumbnail
 * preview from its on-screen spot to full size. The caller stores the thumbnail's bitmap and
 * geometry in the arguments with setPhotoExtras before onCreate decodes and resizes it.
 * onViewCreated measures the preview in a pre-draw pass and runs the enter animation, whose end
 * reveals the pager and starts loading photos page by page, falling back to the local database on
 * failure. Tapping the pager toggles toolbar and description after a short delay, and zoom is
 * allowed only while those controls are hidden. Back, close and grid navigation run the exit
 * animation, which shrinks the current photo toward the thumbnail position given by a
 * PhotoPreviewHolder (or fades it in place) and then pops the back stack.
 */
package gs.kama.myfriends.app.ui.fragment.chats;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blandware.android.atleap.AppContext;
import com.j256.ormlite.stmt.QueryBuilder;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.chats.ChatAdapter;
import gs.kama.myfriends.app.adapter.chats.ChatPhotoPagerAdapter;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.MessageType;
import gs.kama.myfriends.app.api.model.chats.PhotoChatMessage;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.chats.ChatDeleteMessageRequest;
import gs.kama.myfriends.app.api.network.request.chats.ChatPhotosRequest;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.image.PhotoView;
import gs.kama.myfriends.app.ui.view.pager.ExViewPager;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.BitmapLoadUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.UIUtils;
import gs.kama.myfriends.app.util.simple.SimpleAnimationListener;

import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChatPhotosListFragment extends PageFragment implements ViewPager.OnPageChangeListener {

    /**
     * Supplies thumbnail geometry for the exit animation; runExitAnimation asks it for the current
     * message id, and a null answer makes the exit fade out in place instead of flying back.
     */
    public interface PhotoPreviewHolder {

        PreviewPositionAndSize getPreviewPositionAndSize(long messageId);

        /**
         * Position is used as the exit target's top-left corner and size as its target width and
         * height, both in pixels.
         */
        class PreviewPositionAndSize {

            private Point mPosition;

            private Point mSize;

            public PreviewPositionAndSize(Point position, Point size) {
                mPosition = position;
                mSize = size;
            }

            public Point getPosition() {
                return mPosition;
            }

            public Point getSize() {
                return mSize;
            }

        }
    }

    private static final String EXTRA_KEY_PROFILE = "EXTRA_KEY_PROFILE";

    private static final String EXTRA_KEY_CHAT_ID = "EXTRA_KEY_CHAT_ID";

    private static final String EXTRA_KEY_MESSAGE_ID = "EXTRA_KEY_MESSAGE_ID";

    /**
     * The four thumbnail geometry keys are written by setPhotoExtras and read when the enter
     * animation is measured.
     */
    private static final String EXTRA_KEY_LEFT = "EXTRA_KEY_LEFT";

    private static final String EXTRA_KEY_TOP = "EXTRA_KEY_TOP";

    private static final String EXTRA_KEY_WIDTH = "EXTRA_KEY_WIDTH";

    private static final String EXTRA_KEY_HEIGHT = "EXTRA_KEY_HEIGHT";

    /**
     * JPEG bytes of the thumbnail; onCreate replaces them with null after decoding, so a later
     * re-creation from these arguments finds no preview bytes.
     */
    private static final String EXTRA_KEY_BITMAP = "EXTRA_KEY_BITMAP";

    /**
     * Orientation in which the thumbnail geometry was captured; onViewCreated rewrites it when the
     * orientation differs.
     */
    private static final String EXTRA_KEY_ORIENTATION = "EXTRA_KEY_ORIENTATION";

    /**
     * Equals the -1 default read for EXTRA_KEY_MESSAGE_ID, so scrollToSelectedPhoto does nothing
     * when no message id was passed.
     */
    private static final int NOT_SELECTED = -1;

    /**
     * Duration in milliseconds shared by the enter and exit transforms and the background fades.
     */
    private static final int ANIM_DURATION = 250;

    /**
     * A tap this many milliseconds or less after the previous one schedules no toggle, and a
     * scheduled toggle fires this long after its tap.
     */
    private static final int DOUBLE_TAP_TIME = 200;

    /**
     * Maximum number of messages asked for per request. Further pages follow until a page with no
     * photos is returned.
     */
    private static final int PHOTOS_COUNT_LIMIT = 1000;

    private static final TimeInterpolator sDecelerator = new DecelerateInterpolator();

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment; used only for the delayed controls toggle.
     */
    private final Handler mHandler = new Handler();

    /**
     * Posted by onViewPagerTap and removed on any page scroll or selection, so swiping never flips
     * the controls.
     */
    private final Runnable mToggleControlsVisibilityRunnable = new Runnable() {
        @Override
        public void run() {
            toggleControlsVisibility();
        }
    };

    private final View.OnClickListener mPagerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewPagerTap();
        }
    };

    private Toolbar mToolbar;

    private TextView mCounterTextView;

    private TextView mDescriptionTextView;

    private ExViewPager mPager;

    private ChatPhotoPagerAdapter mPhotoPagerAdapter;

    private Profile mProfile;

    private ChatPhotosRequest mChatPhotosRequest;

    private long mChatId;

    /**
     * Message id of the photo on screen: first the opened message, then updated by onPageSelected;
     * it drives scrolling, deletion, the exit target and onPhotoLoaded.
     */
    private long mMessageId;

    /**
     * Stays false until the first page of photos arrives, when setControlsVisible(true) is called.
     */
    private boolean mControlsVisible;

    private long mLastViewPagerTapTime;

    /**
     * Overlays the pager during the enter and exit animations and while the opened photo is still
     * loading.
     */
    private ImageView mPreviewImageView;

    /**
     * Thumbnail resized to the fitted photo size; onDestroyView replaces it with a copy of the
     * photo shown last.
     */
    private Bitmap mPreviewBitmap;

    /**
     * mLeftDelta, mTopDelta, mWidthScale and mHeightScale map the full-size preview onto the
     * thumbnail: the enter animation starts from them and the exit animation ends at them.
     */
    private int mLeftDelta;

    private int mTopDelta;

    private float mWidthScale;

    private float mHeightScale;

    /**
     * Background of the root view whose alpha is animated from 0 to 255 on enter and back to 0 on
     * exit.
     */
    private ColorDrawable mBackground;

    /**
     * Bottom actions dialog, created on first use, reused afterwards and dismissed in
     * onDestroyView.
     */
    private Dialog mDialog;

    /**
     * Cached by getPreviousFragment after the first lookup.
     */
    private Fragment mPreviousFragment;

    /**
     * Set by onPhotoLoaded; after that the preview no longer reappears when paging back to the
     * opened photo.
     */
    private boolean mIsStartPhotoLoaded;

    private int mOriginalOrientation;

    /**
     * Set when onViewCreated re-attaches the fragment for a new orientation; it suppresses the
     * enter animation and makes the exit animation fade in place.
     */
    private boolean mOrientationChanged;

    private PhotoPreviewHolder mPhotoPreviewHolder;

    /**
     * Builds the required arguments; thumbnail extras for the enter animation are added afterwards
     * through setPhotoExtras on the returned instance.
     */
    public static ChatPhotosListFragment newInstance(@NonNull Profile profile, long chatId, long messageId) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_PROFILE, profile);
        args.putLong(EXTRA_KEY_CHAT_ID, chatId);
        args.putLong(EXTRA_KEY_MESSAGE_ID, messageId);
        ChatPhotosListFragment fragment = new ChatPhotosListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments there is no profile or chat id, so creation is refused.
        if (args == null)
            throw new IllegalArgumentException("Use " + ChatPhotosListFragment.class.getSimpleName() + ".newInstance method.");

        mProfile = (Profile) args.getSerializable(EXTRA_KEY_PROFILE);
        if (mProfile == null)
            getNavigationManager().popBackStack();

        // Both ids default to -1 when missing; for the message id this matches NOT_SELECTED.
        mChatId = args.getLong(EXTRA_KEY_CHAT_ID, -1);
        mMessageId = args.getLong(EXTRA_KEY_MESSAGE_ID, -1);

        // When setPhotoExtras was never called, the current orientation counts as original, so no
        // re-attach happens.
        mOriginalOrientation = args.getInt(EXTRA_KEY_ORIENTATION, getResources().getConfiguration().orientation);

        mChatPhotosRequest = new ChatPhotosRequest(mChatId, mProfile.getId());
        // Each page asks for up to PHOTOS_COUNT_LIMIT messages; the start point is set per call in
        // performPhotosRequest.
        mChatPhotosRequest.setLimit(PHOTOS_COUNT_LIMIT);

        byte[] bitmapByteArray = getArguments().getByteArray(EXTRA_KEY_BITMAP);
        // An empty array, written by setPhotoExtras when the thumbnail had no bitmap, is treated
        // like no preview.
        if (null != bitmapByteArray && bitmapByteArray.length != 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapByteArray.length);
            Point photoViewSize = getPhotoViewSize(getContext(), bitmap);

            // Resizes to the size from getPhotoViewSize, so the enter animation ends with the
            // preview at the size the photo is shown in the pager.
            mPreviewBitmap = BitmapLoadUtils.resize(bitmap, photoViewSize.x, photoViewSize.y);
        }

        // Removes the bytes so they are not decoded again from the same arguments.
        getArguments().putByteArray(EXTRA_KEY_BITMAP, null);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_photos_detail_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Orientation differs from the one the preview was captured in: re-attach the fragment
        if (getResources().getConfiguration().orientation != mOriginalOrientation) {
            mOriginalOrientation = getResources().getConfiguration().orientation;
            getArguments().putInt(EXTRA_KEY_ORIENTATION, mOriginalOrientation);

            mOrientationChanged = true;

            // Removing and adding this fragment in one transaction restarts its view creation; the
            // return skips setup of the view made for the old orientation.
            getFragmentManager().beginTransaction()
                    .remove(this)
                    .add(this, getClass().getSimpleName())
                    .commitAllowingStateLoss();
            return;
        }

        getNavigationManager().setDrawerEnabled(false);
        mToolbar = (Toolbar) view.findViewById(R.id.photo_toolBar);
        mToolbar.setNavigationIcon(R.drawable.ic_close_white);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View rootView = view.findViewById(R.id.root_view);
        // The alpha of this drawable is what the enter and exit animations fade.
        mBackground = new ColorDrawable(getResources().getColor(R.color.activity_photo_bg));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.setBackground(mBackground);
        } else {
            rootView.setBackgroundDrawable(mBackground);
        }

        mCounterTextView = (TextView) view.findViewById(R.id.header_counter);
        view.findViewById(R.id.grid_view_button).setOnClickListener(mProtectedClickListener);
        view.findViewById(R.id.more_button).setOnClickListener(mProtectedClickListener);

        // The adapter gets its own copy, separate from mPreviewBitmap shown by the preview view;
        // if copying fails the adapter receives null.
        Bitmap bitmapCopy = null;
        if (null != mPreviewBitmap) {
            try {
                bitmapCopy = mPreviewBitmap.copy(mPreviewBitmap.getConfig(), true);
            } catch (Exception | OutOfMemoryError e) {
                L.e("Error creating preview bitmap", e);
            }
        }

        mPhotoPagerAdapter = new ChatPhotoPagerAdapter(getChildFragmentManager(), mMessageId, bitmapCopy);

        mPreviewImageView = (ImageView) view.findViewById(R.id.preview);
        mPreviewImageView.setImageBitmap(mPreviewBitmap);
        // On restore no enter animation runs, so the preview starts hidden.
        if (null != savedInstanceState)
            mPreviewImageView.setVisibility(View.INVISIBLE);

        mPager = (ExViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(mPhotoPagerAdapter);
        // Keeps two pages on each side of the current one alive.
        mPager.setOffscreenPageLimit(2);
        mPager.addOnPageChangeListener(this);
        mPager.setOnClickListener(mPagerClickListener);
        // The pager stays hidden until the enter animation ends or the else branch below runs.
        mPager.setVisibility(View.INVISIBLE);

        mDescriptionTextView = (TextView) view.findViewById(R.id.description);

        // The enter animation runs only on first creation, in the original orientation, with a
        // decoded preview; otherwise the pager is shown and loading starts at once.
        if (null == savedInstanceState && !mOrientationChanged && mPreviewBitmap != null) {
            final int thumbnailTop = getArguments().getInt(EXTRA_KEY_TOP, 0);
            final int thumbnailLeft = getArguments().getInt(EXTRA_KEY_LEFT, 0);
            final int thumbnailWidth = getArguments().getInt(EXTRA_KEY_WIDTH, 0);
            final int thumbnailHeight = getArguments().getInt(EXTRA_KEY_HEIGHT, 0);
            // Waits for the pre-draw pass so the preview has been laid out and its screen position
            // can be read.
            mPreviewImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the measurement and animation run once only.
                    mPreviewImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int[] screenLocation = UIUtils.getViewPosition(mPreviewImageView);
                    // Example: thumbnail at (40, 300) sized 200x150 and preview at (0, 100)
                    // showing a 1080x810 bitmap give deltas (40, 200) and both scales 200/1080 ≈
                    // 0.185; the divisor is the bitmap size, which equals the fitted view size.
                    mLeftDelta = thumbnailLeft - screenLocation[0];
                    mTopDelta = thumbnailTop - screenLocation[1];
                    mWidthScale = (float) thumbnailWidth / mPreviewBitmap.getWidth();
                    mHeightScale = (float) thumbnailHeight / mPreviewBitmap.getHeight();
                    runEnterAnimation();
                    // Returning true lets this frame draw.
                    return true;
                }
            });
        } else {
            mPager.setVisibility(View.VISIBLE);
            performPhotosRequest();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getEventBus().register(this);
        // mToolbar is null when onViewCreated returned early for an orientation change; otherwise
        // visibility is applied without animation.
        if (null != mToolbar)
            updateControlsVisibility(false);

        // The screen underneath is visible while this fragment is started and hidden again in
        // onStop.
        setVisiblePrevious(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        getEventBus().unregister(this);

        setVisiblePrevious(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getNavigationManager().setDrawerEnabled(true);

        // Dismissed with the view so the dialog does not outlive it.
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }

        // Copies the photo on screen into mPreviewBitmap so a re-created view shows it in the
        // preview; a failed copy keeps the old preview.
        ChatPhotoFragment currentFragment = null == mPhotoPagerAdapter ? null : mPhotoPagerAdapter.getCurrentFragment();
        if (currentFragment != null) {
            PhotoView currentView = currentFragment.getPhotoView();
            if (currentView != null && currentView.getBitmap() != null) {
                try {
                    Bitmap bitmap = currentView.getBitmap();
                    mPreviewBitmap = bitmap.copy(bitmap.getConfig(), true);
                } catch (Exception | OutOfMemoryError e) {
                    L.e("Error creating preview bitmap", e);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        setVisiblePrevious(!hidden);

        // A delete that emptied the adapter while hidden closes the screen once it is shown again.
        if (!hidden)
            checkEmptyAdapter();
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Photos viewer Screen";
    }

    @Override
    protected boolean isToolbarHidden() {
        return true;
    }

    @Override
    protected int getStatusBarColorId() {
        return android.R.color.black;
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed; the back stack is popped only when the exit animation ends.
        runExitAnimation();
        return true;
    }

    @Override
    public boolean isShowToolbarShadow() {
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any scroll movement cancels a pending controls toggle.
        mHandler.removeCallbacks(mToggleControlsVisibilityRunnable);
    }

    /**
     * Also called directly by scrollToSelectedPhoto and deletePhoto to refresh the header, zoom
     * flags and description.
     */
    @Override
    public void onPageSelected(int position) {
        mHandler.removeCallbacks(mToggleControlsVisibilityRunnable);

        PhotoChatMessage item = mPhotoPagerAdapter.getPhoto(position);
        mMessageId = item.getMessageId();

        updateHeaderCounter();
        updateImageScale();
        updateDescription(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int currentItem = mPager.getCurrentItem();
        boolean startOpenPhoto = mPhotoPagerAdapter.isStartOpenPhoto(currentItem);
        // The preview shows only while the pager is idle on the opened photo before it has loaded;
        // otherwise it is GONE.
        mPreviewImageView.setVisibility(startOpenPhoto && !mIsStartPhotoLoaded && state == ViewPager.SCROLL_STATE_IDLE ? View.VISIBLE : View.GONE);
    }

    /**
     * Example: a tap at 1000 ms posts a toggle for 1200 ms; a second tap at 1150 ms removes it
     * and, being 150 ms later, posts nothing, so a double tap leaves the controls unchanged.
     */
    private void onViewPagerTap() {
        mHandler.removeCallbacks(mToggleControlsVisibilityRunnable);

        // Delay the toggle so a second quick tap cancels it
        if (SystemClock.elapsedRealtime() - mLastViewPagerTapTime > DOUBLE_TAP_TIME)
            mHandler.postDelayed(mToggleControlsVisibilityRunnable, DOUBLE_TAP_TIME);

        mLastViewPagerTapTime = SystemClock.elapsedRealtime();
    }

    private void setVisiblePrevious(boolean visible) {
        Fragment previousFragment = getPreviousFragment();
        // When there is no previous fragment or it is another photo list, the chat screen found by
        // its tag is used instead.
        if (null == previousFragment || previousFragment instanceof ChatPhotosListFragment)
            previousFragment = getNavigationManager().getFragmentByTag(ChatFragment.TAG);

        if (null != previousFragment) {
            View view = previousFragment.getView();
            if (null != view)
                view.setVisibility(visible ? View.VISIBLE : View.GONE);

            // The action bar of the screen underneath is refreshed after its visibility changes.
            if (previousFragment instanceof PageFragment)
                ((PageFragment) previousFragment).updateActionBar();
        }
    }

    private Fragment getPreviousFragment() {
        // Looked up once; later calls return the cached fragment even if the stack has changed
        // since.
        if (null == mPreviousFragment)
            mPreviousFragment = getNavigationManager().getPreviousFragment();

        return mPreviousFragment;
    }

    private void checkEmptyAdapter() {
        if (mPhotoPagerAdapter.isEmpty())
            getNavigationManager().popBackStack();
    }

    private void performPhotosRequest() {
        // Continues from the oldest message already in the adapter. Each success requests the next
        // page until the server returns no photos.
        mChatPhotosRequest.setFrom(mPhotoPagerAdapter.getLastMessageId());

        // On failure, photos cached in the database are shown instead; an error dialog appears
        // only when none are cached and the cause is not a missing network.
        getSpiceHelper().executeRequest(mChatPhotosRequest, new RequestListener<ChatMessage.List>() {
            @Override
            public void onRequestSuccess(ChatMessage.List messages) {
                List<PhotoChatMessage> photos = new ArrayList<>();
                // Only photo messages are kept; other message types in the page are dropped.
                for (ChatMessage message : messages) {
                    if (message instanceof PhotoChatMessage)
                        photos.add((PhotoChatMessage) message);
                }

                mPhotoPagerAdapter.addItems(photos);

                // Runs after each page because the opened message may arrive in a later one.
                scrollToSelectedPhoto();

                setControlsVisible(true);

                // A page containing no photos ends the paging, because the next request would
                // start from the same message.
                if (!photos.isEmpty())
                    performPhotosRequest();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                List<PhotoChatMessage> photos = getPhotosFromDb();
                // A null result, from a database error, is handled like an empty list.
                if (null != photos && !photos.isEmpty()) {
                    mPhotoPagerAdapter.addItems(photos);

                    scrollToSelectedPhoto();
                } else if (!(spiceException instanceof NoNetworkException))
                    DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        });
    }

    private List<PhotoChatMessage> getPhotosFromDb() {
        try {
            // Selects this chat's photo messages, matching both message_type and filter, newest
            // first by creation date and then by message id.
            DefaultDatabaseHelper helper = DefaultDatabaseHelper.getInstance(AppContext.getContext());
            QueryBuilder builder = helper.getDao(PhotoChatMessage.class).queryBuilder();
            builder.where().eq("chat_id", mChatId)
                    .and().eq("message_type", MessageType.PHOTO)
                    .and().eq("filter", MessageType.PHOTO);
            builder.orderBy("creation_date", false);
            builder.orderBy("message_id", false);
            return builder.query();
        } catch (SQLException e) {
            // On SQLException the error is logged and null is returned.
            L.e("Error loading photos from db.", e);
        }
        return null;
    }

    public boolean isControlsVisible() {
        return mControlsVisible;
    }

    /**
     * Shows or hides the controls with animation, then enables zoom only while they are hidden.
     */
    public void setControlsVisible(boolean controlsVisible) {
        mControlsVisible = controlsVisible;
        updateControlsVisibility(true);
        updateImageScale();
    }

    public void toggleControlsVisibility() {
        setControlsVisible(!mControlsVisible);
    }

    private void updateControlsVisibility(boolean animate) {
        // The toolbar becomes VISIBLE before fading in and GONE after fading out, so a hidden
        // toolbar takes no touches; a zero duration applies the state at once.
        mToolbar.animate()
                .alpha(mControlsVisible ? 1 : 0)
                .setDuration(animate ? 200 : 0)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        if (mControlsVisible)
                            mToolbar.setVisibility(View.VISIBLE);
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!mControlsVisible)
                            mToolbar.setVisibility(View.GONE);
                    }
                })
                .start();

        // The description only fades and stays in the layout.
        mDescriptionTextView.animate()
                .alpha(mControlsVisible ? 1 : 0)
                .setDuration(animate ? 200 : 0)
                .start();
    }

    private void updateImageScale() {
        ChatPhotoFragment fragment = mPhotoPagerAdapter.getCurrentFragment();
        if (fragment != null) {
            PhotoView view = fragment.getPhotoView();
            if (view != null) {
                // Only the current page's view is updated; other pages keep their flags until
                // selected.
                view.setZoomEnabled(!mControlsVisible);
                view.setQuickScaleEnabled(!mControlsVisible);
            }
        }
    }

    private void updateHeaderCounter() {
        // Shown 1-based: item 0 of 37 reads "1/37"; the total grows as pages arrive but the text
        // changes only on page selection.
        int selectedPhotoIndex = mPager.getCurrentItem() + 1;
        mCounterTextView.setText(String.format("%d/%d", selectedPhotoIndex, mPhotoPagerAdapter.getCount()));
    }

    private void scrollToSelectedPhoto() {
        L.i("mPhotoId: " + mMessageId);
        // With no selected message there is nothing to scroll to.
        if (mMessageId == NOT_SELECTED)
            return;

        // Linear scan for the first photo with the selected message id; no match leaves the pager
        // where it is.
        for (int i = 0; i < mPhotoPagerAdapter.getCount(); i++) {
            if (mPhotoPagerAdapter.getPhoto(i).getMessageId() != mMessageId)
                continue;

            // setCurrentItem reports no selection when the item is already current, so
            // onPageSelected is called directly to fill header and description.
            if (mPager.getCurrentItem() == i)
                onPageSelected(i);
            mPager.setCurrentItem(i, false);
            return;
        }
    }

    private void updateDescription(PhotoChatMessage message) {
        // Sender line comes from a localized template with {name} replaced, in bold; the date
        // follows after three spaces in white at alpha 128 of 255.
        Spannable senderText = new SpannableString(Localization.getString("$chats.photoFrom").replace("{name}", getSenderName(message)));
        senderText.setSpan(new StyleSpan(Typeface.BOLD), 0, senderText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable dateText = new SpannableString(message.getCreationDate().toString("dd MMM hh:mm"));
        dateText.setSpan(new ForegroundColorSpan(Color.argb(128, 255, 255, 255)), 0, dateText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(senderText);
        sb.append("   ");
        sb.append(dateText);
        mDescriptionTextView.setText(sb);
    }

    private String getSenderName(PhotoChatMessage message) {
        // For the current user's own photos the current profile name is used, or an empty string
        // when it is unavailable.
        if (AccountUtils.isCurrentUserId(message.getFromUserId())) {
            ProfileWrapper profile = ProfileWrapper.current();
            return profile == null || profile.getProfile() == null ? "" : profile.getProfile().getName();
        }
        // Otherwise the chat partner's name, or the localized deleted-user label when the profile
        // is deleted or its name is empty.
        return mProfile.isDeletedOrDeleting() || TextUtils.isEmpty(mProfile.getName()) ? Localization.getString("$userName.deleted") : mProfile.getName();
    }

    /**
     * Only the load of the tracked message hides the preview; loads of neighbouring pages are
     * ignored.
     */
    public void onPhotoLoaded(long messageId) {
        if (mMessageId == messageId) {
            mPreviewImageView.setVisibility(View.INVISIBLE);
            mIsStartPhotoLoaded = true;
        }
    }

    public void onPhotoClosed() {
        onBackPressed();
    }

    private void showActionsDialog() {
        if (null == mDialog) {
            // Created once; the window is anchored to the bottom and sized 56 dp high on every
            // call.
            mDialog = new Dialog(getLifecycleActivity(), R.style.Theme_App_Dialog_Social);
            mDialog.setContentView(R.layout.dialog_chat_photo_more);
            mDialog.setCanceledOnTouchOutside(true);
        }

        Window window = mDialog.getWindow();
        // Without a window the dialog is not shown.
        if (null == window)
            return;

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.height = UIUtils.convertDpToPixels(getContext(), 56);

        window.setAttributes(layoutParams);

        mDialog.findViewById(R.id.delete_button).setOnClickListener(mProtectedClickListener);

        mDialog.show();
    }

    private void showDeletePhotoDialog() {
        // The confirmation cannot be cancelled by touching outside; OK deletes the current photo.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setMessage(Localization.getString("$chat.confirmDeleteMessage"));
        builder.setPositiveButton(Localization.getString("$controls.ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePhoto();
            }
        });
        builder.setNegativeButton(Localization.getString("$controls.cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void deletePhoto() {
        // The id is captured now so a page change before the reply does not change which item is
        // removed.
        final long messageId = mMessageId;
        ChatDeleteMessageRequest request = new ChatDeleteMessageRequest(messageId);
        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean result) {
                // On success the message is also removed from the local chat data and the pager.
                L.i("Deleted: " + ChatAdapter.deleteMessage(getLifecycleActivity(), messageId));
                mPhotoPagerAdapter.removeItemById(messageId);
                // With photos left, the now current page is refreshed; an empty adapter closes the
                // screen only while visible, and onHiddenChanged handles the hidden case.
                if (!mPhotoPagerAdapter.isEmpty()) {
                    onPageSelected(mPager.getCurrentItem());
                } else {
                    if (!isHidden())
                        checkEmptyAdapter();
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        });
    }

    private void runEnterAnimation() {
        L.i("mLeftDelta=" + mLeftDelta + ", mTopDelta=" + mTopDelta);
        L.i("mWidthScale=" + mWidthScale + ", mHeightScale=" + mHeightScale);

        // Pivot at the top-left so the scale and translation place the preview exactly over the
        // thumbnail before it animates to identity.
        mPreviewImageView.setPivotX(0);
        mPreviewImageView.setPivotY(0);
        mPreviewImageView.setScaleX(mWidthScale);
        mPreviewImageView.setScaleY(mHeightScale);
        mPreviewImageView.setTranslationX(mLeftDelta);
        mPreviewImageView.setTranslationY(mTopDelta);

        mPreviewImageView.animate().setDuration(ANIM_DURATION).
                scaleX(1).scaleY(1).
                translationX(0).translationY(0).
                setInterpolator(sDecelerator).
                setListener(new SimpleAnimationListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The pager is revealed and loading starts only after the preview reaches
                        // full size.
                        mPager.setVisibility(View.VISIBLE);

                        performPhotosRequest();
                    }

                });

        // The background fades in over the same duration, running alongside the preview transform.
        ValueAnimator bgAnim = ValueAnimator.ofObject(new IntEvaluator(), 0, 255);
        bgAnim.setDuration(ANIM_DURATION);
        bgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBackground.setAlpha((Integer) animation.getAnimatedValue());
            }
        });
        bgAnim.start();
    }

    private void runExitAnimation() {
        // Falls back to the preview's current size when no loaded photo is available.
        int width = mPreviewImageView.getWidth();
        int height = mPreviewImageView.getHeight();

        ChatPhotoFragment currentFragment = mPhotoPagerAdapter.getCurrentFragment();
        if (currentFragment != null) {
            PhotoView currentView = currentFragment.getPhotoView();
            if (currentView != null && currentView.getBitmap() != null) {
                Bitmap bitmap = currentView.getBitmap();
                mPreviewImageView.setImageBitmap(bitmap);

                // The preview takes the current photo and its fitted size, so the exit starts from
                // what is on screen.
                Point photoSize = getPhotoViewSize(getContext(), bitmap);
                width = photoSize.x;
                height = photoSize.y;
                if (width != 0 && height != 0) {
                    ViewGroup.LayoutParams params = mPreviewImageView.getLayoutParams();
                    params.width = width;
                    params.height = height;
                    mPreviewImageView.setLayoutParams(params);
                }
            }
        }

        // The fly-back is skipped after an orientation change or when the holder has no position;
        // with no holder at all the values from the enter animation are reused.
        boolean skipAnimationStep = mOrientationChanged;
        if (null != mPhotoPreviewHolder) {
            PhotoPreviewHolder.PreviewPositionAndSize previewPositionAndSize = mPhotoPreviewHolder.getPreviewPositionAndSize(mMessageId);
            if (null != previewPositionAndSize) {
                Point windowSize = UIUtils.getScreenSize(getContext());
                int statusBarHeight = UIUtils.getStatusBarHeight(getContext());

                // Assumes the photo is centred on screen: on a 1080x1920 screen with a 72 px
                // status bar, a 1080x810 photo sits at left 0, top (1920+72-810)/2 = 591; a
                // thumbnail at (40, 300) sized 200x150 gives deltas (40, -291) and scales ≈ 0.185.
                int left = (windowSize.x - width) / 2;
                int top = (windowSize.y + statusBarHeight - height) / 2;

                mLeftDelta = previewPositionAndSize.getPosition().x - left;
                mTopDelta = previewPositionAndSize.getPosition().y - top;
                mWidthScale = (float) previewPositionAndSize.getSize().x / width;
                mHeightScale = (float) previewPositionAndSize.getSize().y / height;
            } else {
                skipAnimationStep = true;
            }
        }

        // The preview takes the pager's place and the pager is hidden, so only the preview
        // animates.
        mPreviewImageView.setVisibility(View.VISIBLE);
        mPreviewImageView.setTranslationX(mPager.getX());
        mPreviewImageView.setTranslationY(mPager.getY());
        mPager.setVisibility(View.INVISIBLE);

        if (skipAnimationStep) {
            // Without a target the preview shrinks around its centre with no translation and fades
            // out, using the current scale values.
            mPreviewImageView.setPivotX(width / 2);
            mPreviewImageView.setPivotY(height / 2);
            mLeftDelta = 0;
            mTopDelta = 0;
        }

        L.i("width=" + width + ", height=" + height);
        L.i("mLeftDelta=" + mLeftDelta + ", mTopDelta=" + mTopDelta);
        L.i("mWidthScale=" + mWidthScale + ", mHeightScale=" + mHeightScale);
        mPreviewImageView.animate().setDuration(ANIM_DURATION)
                .scaleX(mWidthScale).scaleY(mHeightScale)
                .translationX(mLeftDelta).translationY(mTopDelta)
                .setListener(new SimpleAnimationListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Pops only while still attached to a fragment manager.
                        if (getFragmentManager() != null)
                            getFragmentManager().popBackStackImmediate();
                    }

                });
        if (skipAnimationStep) {
            // The fade is added to the same view animator, so it runs alongside the scale.
            mPreviewImageView.animate().alpha(0f);
        }

        // The background fades out over the same duration.
        ValueAnimator bgAnim = ValueAnimator.ofObject(new IntEvaluator(), 255, 0);
        bgAnim.setDuration(ANIM_DURATION);
        bgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBackground.setAlpha((Integer) animation.getAnimatedValue());
            }
        });
        bgAnim.start();
    }

    public void setPhotoPreviewHolder(PhotoPreviewHolder photoPreviewHolder) {
        mPhotoPreviewHolder = photoPreviewHolder;
    }

    /**
     * Must be called after newInstance and before onCreate, since onCreate reads and clears these
     * values; the view must be an ImageView.
     */
    public void setPhotoExtras(View view) {
        int[] screenLocation = UIUtils.getViewPosition(view);

        int orientation = view.getResources().getConfiguration().orientation;

        Bitmap bitmap = null;
        Drawable drawable = ((ImageView) view).getDrawable();
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (bitmap != null) {
            // The thumbnail is stored at JPEG quality 50; without a bitmap drawable the array
            // stays empty and onCreate shows no preview.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        }

        Bundle args = getArguments();
        args.putInt(EXTRA_KEY_LEFT, screenLocation[0]);
        args.putInt(EXTRA_KEY_TOP, screenLocation[1]);
        args.putInt(EXTRA_KEY_WIDTH, view.getWidth());
        args.putInt(EXTRA_KEY_HEIGHT, view.getHeight());
        args.putInt(EXTRA_KEY_ORIENTATION, orientation);
        args.putByteArray(EXTRA_KEY_BITMAP, stream.toByteArray());
    }

    /**
     * Fits the bitmap to portrait space regardless of orientation: the short screen side is the
     * width and the long side caps the height.
     */
    private Point getPhotoViewSize(Context context, Bitmap bitmap) {
        Point screenSize = UIUtils.getScreenSize(context);
        int maxWidth = Math.min(screenSize.x, screenSize.y);
        int maxHeight = Math.max(screenSize.x, screenSize.y);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int resultWidth = maxWidth;
        // Example on a 1080x1920 screen: an 800x600 bitmap gives 1080 wide and 600×1.35 = 810
        // high.
        int resultHeight = (int) (height * ((float) maxWidth / width));

        // A 600x1200 bitmap would give height 2160, over the cap, so width becomes 1080×1920/2160
        // = 960 and height 1920.
        if (resultHeight > maxHeight) {
            resultWidth = (int) (maxWidth * ((float) maxHeight / resultHeight));
            resultHeight = maxHeight;
        }

        L.i("maxWidth: " + maxWidth + " | maxHeight: " + maxHeight + " | width: " + resultWidth + " | height: " + resultHeight);

        return new Point(resultWidth, resultHeight);
    }

    private final ProtectedClickListener mProtectedClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View view) {
            switch (view.getId()) {
                case R.id.grid_view_button:
                    // If the grid screen already exists, the exit animation returns to it;
                    // otherwise this fragment is replaced by a new grid for the chat.
                    if (getNavigationManager().getFragmentByTag(ChatPhotosGridFragment.TAG) != null) {
                        runExitAnimation();
                        break;
                    }

                    getNavigationManager().removeChild(ChatPhotosListFragment.this);
                    getNavigationManager().addChild(ChatPhotosGridFragment.newInstance(mChatId, mProfile), false);
                    break;

                case R.id.delete_button:
                    // The bottom actions dialog is dismissed once the confirmation is shown.
                    showDeletePhotoDialog();
                    if (null != mDialog)
                        mDialog.dismiss();
                    break;

                case R.id.more_button:
                    showActionsDialog();
                    break;

                default:
                    L.w("Unhandled onClick event for view: " + view.getResources().getResourceName(view.getId()));
                    break;
            }
        }
    };

}
