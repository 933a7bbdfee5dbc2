/*
 * Base for feed requests that cache a page of actions under the feed type, owner, hash tag and
 * quest that a subclass supplies. Subclasses implement loadData and getFeedType and may override
 * the three tag getters, which return null by default. On a first page, where from is null, save
 * deletes the stored rows matching these tags and then stores each new action tagged the same way.
 * After saving, observers of the full feed URI are notified.
 */
package gs.kama.myfriends.app.api.network.request.action;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.network.request.BaseQueryDbRequest;
import gs.kama.myfriends.app.api.network.service.ActionApiService;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.DbUtils;

public abstract class FeedRequest extends BaseQueryDbRequest<ActionWrapper.List, ActionApiService> {

    public FeedRequest() {
        super(ActionWrapper.List.class, ActionApiService.class);
    }

    @Override
    protected Class<?> getSavedClass() {
        return Action.class;
    }

    @Override
    protected void save(DefaultDatabaseHelper helper, ActionWrapper.List result) throws Exception {
        super.save(helper, result);

        if (getFrom() == null) {
            // The delete runs only for a first page, so loading later pages extends the cached
            // feed instead of replacing it.
            deleteLegacy(helper);
        }
        for (final ActionWrapper action : result) {
            // Each action is stamped with the same values the delete matches on, so the next
            // first-page refresh of this feed finds and replaces exactly these rows.
            action.setOwner(getOwner());
            action.setFeedType(getFeedType());
            action.setHashTag(getHashTag());
            action.setQuest(getQuest());
            action.save(helper);
        }
    }

    /**
     * The feed type is always matched, and each other tag narrows the delete only when set. For
     * example, an own feed for user 42 deletes rows with type OWN and owner 42, and a quest feed
     * for contest 7 deletes rows with type QUEST and quest 7.
     */
    private void deleteLegacy(DefaultDatabaseHelper helper) throws Exception {
        final Dao<ActionWrapper, ?> dao = helper.getDao(ActionWrapper.class);
        final DeleteBuilder deleteBuilder = dao.deleteBuilder();
        final Where<?, ?> where = deleteBuilder.where();
        where.eq("type", getFeedType());
        // TextUtils.isEmpty treats null and an empty string alike. Either one leaves out the owner
        // filter, so rows of this type for every owner are deleted.
        if (!TextUtils.isEmpty(getOwner())) {
            where.and().eq("owner", getOwner());
        }
        if (!TextUtils.isEmpty(getHashTag())) {
            where.and().eq("hash_tag", getHashTag());
        }
        // A null quest adds no quest filter. This is the default unless a subclass overrides
        // getQuest.
        if (getQuest() != null) {
            where.and().eq("quest", getQuest());
        }
        dao.delete(deleteBuilder.prepare());
    }

    protected Long getQuest() {
        return null;
    }

    /**
     * @return Type of a local feed, which will be associated with the result.
     */
    protected abstract Action.FeedType getFeedType();

    /**
     * @return Owner user id, which will be associated with the result.
     */
    public String getOwner() {
        return null;
    }

    /**
     * @return Owner hashTag value, which will be associated with the result.
     */
    public String getHashTag() {
        return null;
    }

    @Override
    protected void saved(final ContentResolver resolver, final ActionWrapper.List result) {
        DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
    }

}
