/*
 * Follows a user through the subscription API, then brings the cached feed in line with the
 * result. save finds every ActionWrapper whose Action links to that user's Profile and writes the
 * returned Boolean into their followed column. saved then tells feed observers to reload and posts
 * a FollowEvent on the default EventBus.
 */
package gs.kama.myfriends.app.api.network.request.subscription;

import android.content.ContentResolver;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.BaseDbRequest;
import gs.kama.myfriends.app.api.network.service.SubscriptionApiService;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.util.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowRequest extends BaseDbRequest<Boolean, SubscriptionApiService> {

    private final String mUserId;

    public FollowRequest(String userId) {
        super(Boolean.class, SubscriptionApiService.class);
        this.mUserId = userId;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().follow(mUserId).get();
    }

    @Override
    protected void save(DefaultDatabaseHelper helper, Boolean data) throws Exception {
        super.save(helper, data);
        // The three query builders are chained with joins, so the final query returns only
        // wrappers whose action belongs to the profile with this id.
        final QueryBuilder<Profile, ?> profileQb = helper.getDao(Profile.class).queryBuilder();
        profileQb.where().eq("_id", mUserId);
        final QueryBuilder<Action, ?> actionQb = helper.getDao(Action.class).queryBuilder();
        actionQb.join(profileQb);
        final Dao<ActionWrapper, ?> wrapperDao = helper.getDao(ActionWrapper.class);
        final QueryBuilder<ActionWrapper, ?> wrapperQb = wrapperDao.queryBuilder();
        wrapperQb.join(actionQb);
        final List<ActionWrapper> wrappers = wrapperQb.query();
        if (wrappers != null && !wrappers.isEmpty()) {
            // Ids are gathered first because the update is a separate statement that filters by
            // _id rather than by the join.
            final List<Object> ids = new ArrayList<>();
            for (ActionWrapper wrapper : wrappers) {
                ids.add(wrapper.getId());
            }
            final UpdateBuilder<ActionWrapper, ?> ub = wrapperDao.updateBuilder();
            ub.where().in("_id", ids);
            // The server's answer is stored as is, so a false response marks the wrappers as not
            // followed.
            ub.updateColumnValue("followed", data);

            wrapperDao.update(ub.prepare());
        }
    }

    @Override
    protected void saved(ContentResolver resolver, Boolean data) {
        super.saved(resolver, data);
        DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
        // The event is posted whatever the answer was, after the feed notification.
        EventBus.getDefault().post(new ProfileEvent.FollowEvent(mUserId));
    }
}
