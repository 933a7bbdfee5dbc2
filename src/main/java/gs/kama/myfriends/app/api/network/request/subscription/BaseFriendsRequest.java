/*
 * Shared base for subscription list requests: subclasses supply the list type and the API call,
 * while this class keeps the owner id, an optional name prefix and the caching rules. Each page is
 * written to the SubscribedProfile table tagged with owner, type and whether it came from a prefix
 * search, so full lists and search results sit side by side. Which old rows are cleared first
 * depends on the prefix and on whether the page is the first one.
 */
package gs.kama.myfriends.app.api.network.request.subscription;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import gs.kama.myfriends.app.api.model.profile.SubscribedProfile;
import gs.kama.myfriends.app.api.network.request.BaseQueryDbRequest;
import gs.kama.myfriends.app.api.network.service.SubscriptionApiService;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.DbUtils;

public abstract class BaseFriendsRequest extends BaseQueryDbRequest<SubscribedProfile.List, SubscriptionApiService> {

    /**
     * Page size set in the constructor; callers can still change it afterwards through setLimit.
     */
    private static final int DEFAULT_FRIENDS_LIMIT = 50;
    private final String mUserId;
    /**
     * Search prefix; when empty, the page counts as part of the full list rather than as a
     * filtered result.
     */
    private String mPrefix;

    public BaseFriendsRequest(String userId) {
        super(SubscribedProfile.List.class, SubscriptionApiService.class);
        setLimit(DEFAULT_FRIENDS_LIMIT);
        this.mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix;
    }

    @Override
    protected Class<?> getSavedClass() {
        return SubscribedProfile.class;
    }

    @Override
    protected void save(DefaultDatabaseHelper helper, SubscribedProfile.List data) throws Exception {
        super.save(helper, data);
        // Filtered rows are cleared unless this is a later page of a prefix search, e.g. prefix
        // "an" with a null from clears old search results, prefix "an" with a from set keeps them
        // so pages accumulate, and no prefix always clears them.
        if (TextUtils.isEmpty(mPrefix) || (!TextUtils.isEmpty(mPrefix) && getFrom() == null))
            deleteFiltered(helper);

        // Only the first page of a full list removes every row of this owner and type, filtered or
        // not, so the list starts fresh.
        if (TextUtils.isEmpty(mPrefix) && getFrom() == null) deleteLegacy(helper);

        for (SubscribedProfile profile : data) {
            profile.setOwner(getUserId());
            profile.setType(getType());
            // Tagging rows as filtered lets the next search wipe its predecessor without touching
            // the full list.
            profile.setFiltered(!TextUtils.isEmpty(mPrefix));
            profile.save(helper);
        }
    }

    public abstract SubscribedProfile.Type getType();

    private void deleteLegacy(DefaultDatabaseHelper helper) throws Exception {
        final Dao<SubscribedProfile, ?> dao = helper.getDao(SubscribedProfile.class);
        final DeleteBuilder<SubscribedProfile, ?> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().
                eq("owner", getUserId()).and().
                eq("type", getType());

        dao.delete(deleteBuilder.prepare());
    }

    private void deleteFiltered(DefaultDatabaseHelper helper) throws Exception {
        final Dao<SubscribedProfile, ?> dao = helper.getDao(SubscribedProfile.class);
        final DeleteBuilder<SubscribedProfile, ?> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().
                eq("owner", getUserId()).and().
                eq("type", getType()).and().
                eq("filtered", true);

        dao.delete(deleteBuilder.prepare());
    }

    @Override
    protected void saved(ContentResolver resolver, SubscribedProfile.List data) {
        DbUtils.notifyChange(SubscribedProfile.class);
    }
}
