/*
 * Loads the recommended feed one page at a time. The first page has no "from" id, so it calls the
 * recommended-feed endpoint with the optional snapshot and the limit and keeps that response for
 * save. Save then replaces the stored Snapshot table with the snapshot list from that response.
 * Later pages look up their starting action id in the stored table and take up to the limit of the
 * action ids that follow it. They then fetch those actions by id through the feed-selection
 * endpoint, so paging only returns results after a first page has been loaded and saved.
 */
package gs.kama.myfriends.app.api.network.request.action;

import android.provider.BaseColumns;
import android.text.TextUtils;

import com.blandware.android.atleap.AppContext;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.feed.RecommendedFeed;
import gs.kama.myfriends.app.api.model.feed.Snapshot;
import gs.kama.myfriends.app.api.network.service.ActionApiService;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendedFeedRequest extends FeedRequest {

    public static final int LIMIT_GRID = 40;
    public static final int LIMIT_LIST = 20;

    private final String mSnapshot;
    private RecommendedFeed mRecommendedFeed;

    public RecommendedFeedRequest() {
        // Defaults to no snapshot and the grid page size of 40.
        this(null, LIMIT_GRID);
    }

    public RecommendedFeedRequest(final String snapshot, final int limit) {
        mSnapshot = snapshot;
        setLimit(limit);
    }

    @Override
    protected Action.FeedType getFeedType() {
        return Action.FeedType.RECOMMENDED;
    }

    @Override
    public ActionWrapper.List loadData() throws Exception {
        // Reset on every load so that a response kept from an earlier first-page load can never be
        // saved again.
        mRecommendedFeed = null;
        if (getFrom() == null) {
            mRecommendedFeed = getService().getRecommendedFeed(mSnapshot, getLimit()).get();
            return mRecommendedFeed.getPosts();
        } else {
            return loadDataForPage(getFrom());
        }
    }

    private ActionWrapper.List loadDataForPage(final long actionId) throws Exception {
        final List<Long> ids = getIds(actionId);
        if (ids.isEmpty()) {
            return new ActionWrapper.List();
        }
        // The ids are sent as one comma-joined string, e.g. [7, 9, 12] becomes "7,9,12".
        return getService().getFeedSelection(TextUtils.join(",", ids)).get();
    }

    // Collects the stored snapshot action ids that follow the given action id, up to the limit.
    private List<Long> getIds(final long actionId) throws Exception {
        final List<Long> result = new ArrayList<>();
        final DefaultDatabaseHelper helper = DbUtils.getDbHelper(AppContext.getContext());
        final Dao<Snapshot, Long> dao = helper.getDao(Snapshot.class);
        final QueryBuilder<Snapshot, Long> builder = dao.queryBuilder();
        // Ascending row id order makes the walk follow the order in which the snapshot rows are
        // stored.
        builder.orderBy(BaseColumns._ID, true);
        final CloseableIterator<Snapshot> iterator = dao.iterator(builder.prepare());
        try {
            boolean accumulate = false;
            while (iterator.hasNext()) {
                final Snapshot snapshot = iterator.next();
                // The size check runs before adding, and the matching row switches accumulate on
                // only after it, so the anchor itself is excluded. With a limit of 20 and the
                // anchor at row 5 of 50, rows 6 to 25 are returned. If no row matches, the result
                // is empty.
                if (result.size() >= getLimit()) {
                    break;
                }
                if (accumulate) {
                    result.add(snapshot.getActionId());
                }
                if (snapshot.getActionId() == actionId) {
                    accumulate = true;
                }
            }
        } finally {
            // Closing in finally releases the database cursor even when iteration throws.
            iterator.close();
        }
        return result;
    }

    @Override
    protected void save(DefaultDatabaseHelper helper, ActionWrapper.List list) throws Exception {
        // Posts are stored by the parent first, and the snapshot table is handled afterwards.
        super.save(helper, list);

        if (mRecommendedFeed != null && getFrom() == null) {
            // Clearing happens only for a first-page load, so paged loads keep the ordering they
            // depend on.
            TableUtils.clearTable(helper.getConnectionSource(), Snapshot.class);
            final List<Snapshot> items = mRecommendedFeed.getSnapshots();
            if (items != null && !items.isEmpty()) {
                final Dao<Snapshot, Long> dao = helper.getDao(Snapshot.class);
                for (Snapshot item : items) {
                    dao.createOrUpdate(item);
                }
            }
        }
    }
}
