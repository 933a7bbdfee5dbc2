/*
 * Shows a swipeable pager of photos taken from the feed actions of a single feed type, such as a
 * hashtag, a contest, a user's own feed, the recommended feed or the self feed. Arguments set by
 * one of the newInstance factories are read in init, which picks the request class used for
 * paging. After the activity is created, actions cached in the ORMLite database are loaded through
 * an MFExecutor. actionsLoaded appends them to mActions and appends a matching Photo to mPhotos,
 * so page index i shows action i. Swiping past the middle of the last page sends one network
 * request at a time, and its reply goes back through actionsLoaded.
 */
package gs.kama.myfriends.app.ui.fragment.albums;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.adapter.photo.PhotoPagerAdapter;
import gs.kama.myfriends.app.api.model.Photo;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.action.FeedRequest;
import gs.kama.myfriends.app.api.network.request.action.OwnFeedRequest;
import gs.kama.myfriends.app.api.network.request.action.QuestFeedRequest;
import gs.kama.myfriends.app.api.network.request.action.RecommendedFeedRequest;
import gs.kama.myfriends.app.api.network.request.action.SelfFeedRequest;
import gs.kama.myfriends.app.api.network.request.tags.TagsFeedRequest;
import gs.kama.myfriends.app.api.network.service.SortOrder;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.clean.data.utils.executor.MFExecutor;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.L;

import java.sql.SQLException;
import java.util.List;

public class ActionDetailsListFragment extends PhotoDetailsListFragment {

    /**
     * Argument keys; the user id key is written as a literal where it is stored and read.
     */
    private static final String EXTRA_KEY_FEED_TYPE = "EXTRA_KEY_FEED_TYPE";
    private static final String EXTRA_KEY_CONTEST_ID = "EXTRA_KEY_CONTEST_ID";
    private static final String EXTRA_KEY_HASH_TAG = "EXTRA_KEY_HASH_TAG";
    private static final String EXTRA_KEY_ACTION_ID = "EXTRA_KEY_ACTION_ID";

    private static final int ONE = 1;
    private static final int TWO = 2;

    /**
     * Selects both the request class in init and the extra filter column in loadActions.
     */
    private Action.FeedType mFeedType;
    /**
     * Holds -1 when no contest id was passed.
     */
    private long mContestId;
    private String mHashTag;
    /**
     * Stays in the same order as mPhotos, because actionsLoaded appends to both lists in one pass.
     */
    private ActionWrapper.List mActions = new ActionWrapper.List();

    /**
     * One request object is reused for every page; only its cursor is moved with setFrom.
     */
    private FeedRequest mFeedRequest;
    /**
     * Set when a request is sent and cleared in both listener callbacks, so at most one page
     * request is in flight.
     */
    private boolean mFeedRequestPending;

    private int mCurrentPosition;

    /**
     * For feed types that need no filter value.
     */
    public static ActionDetailsListFragment newInstance(long actionId, Action.FeedType feedType) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_KEY_ACTION_ID, actionId);
        args.putSerializable(EXTRA_KEY_FEED_TYPE, feedType);
        ActionDetailsListFragment fragment = new ActionDetailsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For the QUEST feed; the contest id becomes both the request parameter and the database
     * filter.
     */
    public static ActionDetailsListFragment newInstance(long actionId,
                                                        Action.FeedType feedType,
                                                        long contestId) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_KEY_ACTION_ID, actionId);
        args.putSerializable(EXTRA_KEY_FEED_TYPE, feedType);
        args.putLong(EXTRA_KEY_CONTEST_ID, contestId);
        ActionDetailsListFragment fragment = new ActionDetailsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The meaning of param depends on feedType: it is the hashtag for HASH_TAG and the user id for
     * OWN. For any other type it is not stored.
     */
    public static ActionDetailsListFragment newInstance(long actionId,
                                                        Action.FeedType feedType,
                                                        String param) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_KEY_ACTION_ID, actionId);
        args.putSerializable(EXTRA_KEY_FEED_TYPE, feedType);
        if (feedType == Action.FeedType.HASH_TAG) {
            args.putString(EXTRA_KEY_HASH_TAG, param);
        } else if (feedType == Action.FeedType.OWN) {
            args.putString("EXTRA_KEY_USER_ID", param);
        }
        ActionDetailsListFragment fragment = new ActionDetailsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init(Bundle arguments) {
        mFeedType = (Action.FeedType) arguments.getSerializable(EXTRA_KEY_FEED_TYPE);
        mHashTag = arguments.getString(EXTRA_KEY_HASH_TAG);
        // Yields -1 when the key is absent, since the default is passed explicitly.
        mContestId = arguments.getLong(EXTRA_KEY_CONTEST_ID, -1);
        // Falls back to the current profile's id when no user id was passed, so OWN with no id
        // shows the signed-in user's feed.
        mUserId = arguments.getString("EXTRA_KEY_USER_ID", ProfileWrapper.current().getId());

        // Any feed type not listed falls to the default case and uses SelfFeedRequest; only the
        // OWN request is set to descending order.
        switch (mFeedType) {
            case RECOMMENDED:
                mFeedRequest = new RecommendedFeedRequest();
                break;
            case HASH_TAG:
                mFeedRequest = new TagsFeedRequest(mHashTag);
                break;
            case OWN:
                mFeedRequest = new OwnFeedRequest(mUserId);
                ((OwnFeedRequest) mFeedRequest).setOrder(SortOrder.DESC);
                break;
            case QUEST:
                mFeedRequest = new QuestFeedRequest(mContestId);
                break;
            default:
                mFeedRequest = new SelfFeedRequest();
        }
    }

    @Override
    protected void initPagerAdapter(final Bundle savedInstanceState) {
        final long photoId = mPhotoId;
        Bitmap bitmap = null;
        // The preview is copied as a mutable bitmap. If the copy fails, even with
        // OutOfMemoryError, the failure is logged and the adapter gets a null preview.
        if (mPreviewBitmap != null) {
            try {
                bitmap = mPreviewBitmap.copy(mPreviewBitmap.getConfig(), true);
            } catch (Exception | OutOfMemoryError e) {
                L.e("Error creating preview bitmap", e);
            }
        }
        mPhotoPagerAdapter = new PhotoPagerAdapter(getChildFragmentManager(), photoId, bitmap);
        // On restore the adapter briefly shows the restored photos; onActivityCreated then
        // replaces them with an empty list before reloading.
        if (savedInstanceState != null) {
            mPhotoPagerAdapter.setItems(mPhotos);
        } else {
            mPhotos = new Photo.List();
        }
        mPager.setAdapter(mPhotoPagerAdapter);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On restore, the saved photos are dropped and rebuilt from the cache together with the
        // actions, so both lists stay aligned.
        if (savedInstanceState != null) {
            mPhotos = new Photo.List();
            mPhotoPagerAdapter.setItems(mPhotos);
        }
        loadActions();
    }

    @Override
    public void onEventMainThread(SnackbarEvent.PhotoMarkedAsPersonalEvent event) {
        showSnackbarEvent(event);
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        mHandler.removeCallbacks(mToggleControlsVisibilityRunnable);
        // The preview placeholder stays visible until the first photo has loaded.
        mPreviewImageView.setVisibility(isStartPhotoLoaded ? View.INVISIBLE : View.VISIBLE);
        final Photo photo = mPhotoPagerAdapter.getPhoto(position);

        updateHeaderCounter();
        updateImageScale();
        updateControls(mActions.get(position).get());
        controlActionButtonsVisibility(mActions.get(position));

        // Example: with 40 actions held and a limit of 20, the threshold is 30, so selecting page
        // 31 requests the next page. The pending flag stops a second request while one is out.
        if (!mFeedRequestPending && position > getCenterOfLastRequestedActions()) {
            // The id of the last action held is the cursor for the next page. A new request is
            // sent only after the previous one has replied or failed.
            mFeedRequest.setFrom(mActions.get(mActions.size() - 1).get().getActionId());
            mFeedRequestPending = true;
            getSpiceHelper().executeRequest(mFeedRequest, mFeedRequestListener);
        }
        // Keeps mPhotoId on the current page so the preview holder and later reloads follow the
        // user.
        mPhotoId = photo.getPhotoId();
        if (mPhotoPreviewHolder != null) {
            mPhotoPreviewHolder.scrollToAction(mActions.get(position).get().getActionId());
        }
    }

    protected int getCenterOfLastRequestedActions() {
        // Integer division: a limit of 15 gives 7, so the threshold is size minus 7.
        return mActions.size() - mFeedRequest.getLimit() / 2;
    }

    /**
     * Queries cached actions whose type column equals mFeedType; HASH_TAG, QUEST and OWN also
     * filter on hash_tag, quest or owner. Any exception returns an empty list, which actionsLoaded
     * ignores. The rows are passed to actionsLoaded as the completion callback.
     */
    private void loadActions() {
        MFExecutor executor = new MFExecutor();
        executor.submit(
                () -> {
                    try {
                        DefaultDatabaseHelper databaseHelper =
                                DefaultDatabaseHelper.getInstance(App.getAppContext());
                        Dao<ActionWrapper, Long> dao = databaseHelper.getDao(ActionWrapper.class);
                        QueryBuilder<ActionWrapper, Long> queryBuilder = dao.queryBuilder();
                        Where where = queryBuilder.where()
                                .eq("type", mFeedType);
                        switch (mFeedType) {
                            case HASH_TAG:
                                where.and().eq("hash_tag", mHashTag).query();
                                break;
                            case QUEST:
                                where.and().eq("quest", mContestId).query();
                                break;
                            case OWN:
                                where.and().eq("owner", mUserId).query();
                                break;
                            case RECOMMENDED:
                                break;
                            default:
                                break;
                        }
                        return where.query();
                    } catch (Exception e) {
                        return new ActionWrapper.List();
                    }
                },
                (MFExecutor.CompleteListener<List<ActionWrapper>>) this::actionsLoaded
        );
    }

    /**
     * Serves both the cache load and each network page, always appending. A null or empty list
     * changes nothing. The action whose id equals mActionId sets mPhotoId and the controls, so
     * scrollToSelectedPhoto can land on it.
     */
    protected void actionsLoaded(List<ActionWrapper> actions) {
        if (actions != null && !actions.isEmpty()) {
            if (mActions == null) {
                mActions = new ActionWrapper.List();
            }
            mActions.addAll(actions);
            for (ActionWrapper action : actions) {
                mPhotos.add(new Photo(action.get().getActionId(),
                        action.get().getPhotoId(),
                        action.get().getStorageId()));
                if (action.get().getActionId() == mActionId) {
                    mPhotoId = action.get().getPhotoId();
                    updateControls(action.get());
                    controlActionButtonsVisibility(action);
                }
            }
            // mPhotos is passed as the full list, so the adapter receives every photo held so far,
            // not only the new batch.
            loadPhotos(mPhotos);
        }
    }

    private void loadPhotos(List<Photo> photos) {
        // Replaces the list reference; on the no-network fallback, mPhotos becomes the cached
        // photo list.
        mPhotos = photos;
        mPhotoPagerAdapter.setItems(photos);
        scrollToSelectedPhoto(photos);
    }

    @Override
    public void onEventMainThread(ProfileEvent.FollowEvent event) {
        super.onEventMainThread(event);
        // Every held action by the followed author is marked, so pages not yet shown carry the new
        // state when selected.
        for (ActionWrapper action : mActions) {
            if (action.get().getAuthor().getId().equals(event.getUserId())) {
                action.setFollowing(true);
            }
        }
    }

    @Override
    public void onEventMainThread(ProfileEvent.UnfollowEvent event) {
        super.onEventMainThread(event);
        // Mirror of the follow handler; every held action by that author is marked as not
        // followed.
        for (ActionWrapper action : mActions) {
            if (action.get().getAuthor().getId().equals(event.getUserId())) {
                action.setFollowing(false);
            }
        }
    }

    /**
     * Receives each page from mFeedRequest; success reuses actionsLoaded, so network pages append
     * behind cached ones.
     */
    private final RequestListener<ActionWrapper.List> mFeedRequestListener
            = new RequestListener<ActionWrapper.List>() {


        @Override
        public void onRequestSuccess(final ActionWrapper.List actions) {
            mFeedRequestPending = false;
            actionsLoaded(actions);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            mFeedRequestPending = false;
            // Without a network, photos cached for mUserId are shown instead when no actions are
            // held. Any other failure shows an error dialog.
            boolean isNoNetwork = spiceException instanceof NoNetworkException;
            if (isNoNetwork) {
                List<Photo> cachedPhotos = getCachedPhotos();
                // The fallback applies only when nothing has been loaded yet, so it never
                // overwrites photos paired with actions.
                if (cachedPhotos != null && mActions.isEmpty()) {
                    loadPhotos(cachedPhotos);
                }
            }
            if (!isNoNetwork) {
                final Activity activity = getLifecycleActivity();
                DialogUtils.showError(activity, spiceException);
            }
        }

        private List<Photo> getCachedPhotos() {
            // Returns mUserId's photos with the highest _id first, since false sorts descending. A
            // SQLException returns null, which skips the fallback.
            DefaultDatabaseHelper dbHelper = DbUtils.getDbHelper(getLifecycleActivity());
            try {
                Dao<Photo, Long> dao = dbHelper.getDao(Photo.class);
                QueryBuilder<Photo, Long> queryBuilder = dao.queryBuilder();
                queryBuilder.where().eq("user_id", mUserId);
                queryBuilder.orderBy("_id", false);
                return dao.query(queryBuilder.prepare());
            } catch (SQLException e) {
                return null;
            }
        }

    };

    @Override
    protected long getItemId() {
        // Returns 0 when no last action is set.
        return (mLastAction != null)
                ? mLastAction.getActionId()
                : 0;
    }
}
