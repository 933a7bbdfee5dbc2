/*
 * Uploads photo actions that were stored locally as ActionDeferred rows. Construction queues a
 * first pass. Each pass reads the unsent rows oldest first; for each row it uploads the photo to
 * get a storage id, creates the action through ActionApiService and, when an album id is set, adds
 * the photo to that album. It then writes the row back with its retry count, response text and
 * sent flag. Without network the pass is rescheduled one minute later through waitAndSend. After
 * the rows are processed, a DeferredActionSendSuccessEvent is posted on the default EventBus.
 */
package gs.kama.myfriends.app.service.handler;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.octo.android.robospice.networkstate.DefaultNetworkStateChecker;
import com.octo.android.robospice.networkstate.NetworkStateChecker;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.analytics.TrackingHelper;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionDeferred;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.network.request.action.UploadPhotoRequest;
import gs.kama.myfriends.app.api.network.service.ActionApiService;
import gs.kama.myfriends.app.api.network.service.PhotoApiService;
import gs.kama.myfriends.app.api.network.service.body.ActionBody;
import gs.kama.myfriends.app.api.network.service.body.PhotoChangeAlbumBody;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.event.feed.ActionEvent;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

public class DeferredActionHandler extends ServiceHandler {

    private static final String TAG = DeferredActionHandler.class.getSimpleName();

    /**
     * Sent by the constructor and by waitAndSend. It is the only code onMessage acts on.
     */
    public static final int ACTION_HAVE_DEFERRED_ACTION = 1;

    /** In milliseconds, repeat action every minute. */
    private final long WAIT_TIME = TimeUnit.MINUTES.toMillis(1);

    private final Context mContext;

    private final ActionApiService mActionApiService;

    private final PhotoApiService mPhotoApiService;

    private final NetworkStateChecker mNetworkStateChecker = new DefaultNetworkStateChecker();

    public DeferredActionHandler(Looper looper, Context context, RestAdapter restAdapter) {
        super(looper);

        mContext = context;
        mActionApiService = restAdapter.create(ActionApiService.class);
        mPhotoApiService = restAdapter.create(PhotoApiService.class);
        // Queues the first pass at once, so rows left unsent earlier are tried as soon as the
        // looper runs.
        sendEmptyMessage(ACTION_HAVE_DEFERRED_ACTION);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case ACTION_HAVE_DEFERRED_ACTION:
                performActionRequest();
                break;
            default:
                Log.w(TAG, "Unknown message, what: " + msg.what);
        }
    }

    private void waitAndSend() {
        // Dropping every pending message and callback first leaves at most one delayed pass
        // queued, however many times this is called.
        removeCallbacksAndMessages(null);
        sendEmptyMessageDelayed(ACTION_HAVE_DEFERRED_ACTION, WAIT_TIME);
    }

    private void performActionRequest() {
        try {
            if (!mNetworkStateChecker.isNetworkAvailable(mContext)) {
                waitAndSend();
                Log.v(TAG, "Send receipt skipped, no network...");
                return;
            }

            // The DAO is looked up from the shared database helper on every pass rather than kept
            // in a field.
            Dao<ActionDeferred, Long> deferredActionDao = DefaultDatabaseHelper.getInstance(mContext).getDao(ActionDeferred.class);

            List<ActionDeferred> deferredActions = getActions(deferredActionDao);

            // With no unsent rows the pass ends without scheduling another. A new pass starts only
            // when ACTION_HAVE_DEFERRED_ACTION is sent again.
            if (deferredActions == null || deferredActions.isEmpty()) {
                Log.v(TAG, "No deferred actions to send");
                return;
            } else {
                Log.v(TAG, "Deferred actions count to send: " + deferredActions.size());
            }

            // A failed row stays unsent for the next pass; later rows are still tried in order.
            Iterator<ActionDeferred> iterator = deferredActions.iterator();
            while (iterator.hasNext()) {
                boolean done = sendSingleAction(deferredActionDao, iterator.next());
                if (!done) {
                    continue;
                }
            }

            // Posted even when a row failed.
            EventBus.getDefault().post(new ActionEvent.DeferredActionSendSuccessEvent());

        } catch (Exception e) {
            // A SQLException while saving a row lands here. It stops the remaining rows, skips the
            // event post and schedules no retry.
            Log.e(TAG, "Send receipt failed.", e);
        }
    }

    /**
     * Selects rows whose sent column is false, ordered by create_timestamp ascending. Once a row
     * is saved with sent true, it is never read again.
     */
    private List<ActionDeferred> getActions(Dao<ActionDeferred, Long> deferredActionDao)
        throws SQLException {
        QueryBuilder<ActionDeferred, Long> queryBuilder = deferredActionDao.queryBuilder();
        queryBuilder.where().eq("sent", false);
        queryBuilder.orderBy("create_timestamp", true);
        return deferredActionDao.query(queryBuilder.prepare());
    }

    /**
     * Returns true only when both the photo upload and the action creation succeed. Every non-null
     * row, whether it succeeded or failed, has its retry count raised and is saved, and only
     * SQLException from that save propagates.
     */
    private boolean sendSingleAction(Dao<ActionDeferred, Long> deferredActionDao,
                                     ActionDeferred actionDeferred) throws SQLException {
        // A null row is skipped.
        if (actionDeferred == null) {
            Log.w(TAG, "Deferred action can't be null");
            return false;
        }

        boolean success = false;
        try {
            Log.v(TAG, actionDeferred.toString());

            // If the stored photo path is null, new File throws, and the row is recorded as failed
            // with that exception's message.
            File photoFile = new File(actionDeferred.getPhotoPath());
            long storageId = UploadPhotoRequest.uploadFile(photoFile, new JacksonConverter());
            Log.v(TAG, "received storage Id "+ storageId);
            // A storage id of 0 counts as a failed upload. Throwing here routes it to the catch so
            // the error text is stored on the row.
            if (storageId == 0) {
                throw new IOException("Cannot upload file, no storage id.");
            }

            ActionBody.Action action = actionDeferred.getActionBody();
            action.setStorageId(storageId);
            ActionWrapper result = mActionApiService.createAction(action).get();
            Action actionResult = result.get();

            actionDeferred.setRequestResponse(actionResult.toString());

            // Set before photoChangeAlbum so that the created action is recorded as sent even if
            // the album call throws.
            success = true;
            photoChangeAlbum(actionDeferred.getAlbumId(), actionResult);
        } catch (Exception e) {
            actionDeferred.setRequestResponse(e.getMessage());
            Log.e(TAG, "Send action request failure", e);
        }

        // The retry count rises on both success and failure. createOrUpdate writes the row back so
        // the next getActions query sees the new sent flag.
        actionDeferred.setRetryCount(actionDeferred.getRetryCount() + 1);
        actionDeferred.setSent(success);
        actionDeferred.setUpdateTime(new DateTime());
        deferredActionDao.createOrUpdate(actionDeferred);

        if (success) {
            // Tracked only after the row has been saved as sent.
            TrackingHelper.measureEventUserMadePost();
        }
        return success;
    }

    private void photoChangeAlbum(long albumId, Action action) {
        // Skipped when the album id is zero. An exception here is caught by sendSingleAction, and
        // the row is still marked sent because the action was already created.
        if (action != null && albumId != 0) {
            PhotoChangeAlbumBody.Values values = new PhotoChangeAlbumBody.Values();
            values.add(action.getPayload().getId());
            mPhotoApiService.photoAlbumAdd(albumId, values).get();
        }
    }
}
