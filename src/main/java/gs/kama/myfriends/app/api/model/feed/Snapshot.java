/*
 * ORMLite row for feed_snapshot pairing a feed action id with the snapshot id it arrived under.
 * The database generates the _id key, and ORMLite uses the no-argument constructor when reading
 * rows.
 */
package gs.kama.myfriends.app.api.model.feed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "feed_snapshot")
public class Snapshot {
    /**
     * Stays null until ORMLite assigns the generated key on create.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private Long mId;

    @DatabaseField(columnName = "action_id")
    protected long mActionId;

    @DatabaseField(columnName = "snapshot_id")
    private String mSnapshotId;

    public Snapshot() {
    }

    public Snapshot(long actionId, String snapshotId) {
        mActionId = actionId;
        mSnapshotId = snapshotId;
    }

    public long getId() {
        return mId;
    }

    public long getActionId() {
        return mActionId;
    }

    public String getSnapshotId() {
        return mSnapshotId;
    }

    @Override
    public String toString() {
        return "Snapshot{" +
                "mId=" + mId +
                ", mActionId=" + mActionId +
                ", mSnapshotId='" + mSnapshotId + '\'' +
                '}';
    }
}
