/*
 * ORMLite row for feed_google_analytics_wrapper holding only a feed action id as its _id key;
 * ORMLite uses the no-argument constructor to build rows when reading.
 */
package gs.kama.myfriends.app.api.model.feed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "feed_google_analytics_wrapper")
public class FeedGoogleAnalyticsWrapper {
    @DatabaseField(id = true, columnName = "_id", canBeNull = false)
    private long mActionId;

    public FeedGoogleAnalyticsWrapper() {
    }

    public FeedGoogleAnalyticsWrapper(long actionId) {
        this.mActionId = actionId;
    }
}
