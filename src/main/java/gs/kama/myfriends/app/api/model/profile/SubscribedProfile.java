/*
 * One entry of a follower, following or friend list. The listed user's Profile and a sort value
 * come from JSON, while type, owner and filtered are set locally and live only in the indexed
 * subscriptions table. save writes the profile row and then the entry, insert forces a new row,
 * and notifyChange alerts observers of the plain or the filtered list.
 */
package gs.kama.myfriends.app.api.model.profile;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.DbUtils;

import java.util.ArrayList;

@DatabaseTable(tableName = "subscriptions")
public class SubscribedProfile {

    /**
     * ORMLite stores this enum by name by default, so renaming a constant would leave stored rows
     * no longer matching any value.
     */
    public enum Type {
        FOLLOWER,
        FOLLOWING,
        FRIEND
    }

    public static class List extends ArrayList<SubscribedProfile> {
    }

    /**
     * Generated by the database; a value of zero means the entry has not been stored yet.
     */
    @JsonIgnore
    @DatabaseField(columnName = "_id", generatedId = true)
    private long id;

    @JsonIgnore
    @DatabaseField(columnName = "type", index = true)
    private Type type;

    @JsonIgnore
    @DatabaseField(columnName = "owner", index = true)
    private String owner;

    @JsonIgnore
    @DatabaseField(columnName = "filtered", index = true)
    private boolean filtered;

    @JsonProperty("user")
    @DatabaseField(columnName = "profile_id", foreign = true, foreignAutoRefresh = true)
    private Profile mProfile;

    @JsonProperty("sortValue")
    @DatabaseField(columnName = "sort_value")
    private long mSortValue;

    public SubscribedProfile() {
    }

    public SubscribedProfile(Profile profile, long sortValue) {
        mProfile = profile;
        mSortValue = sortValue;
    }

    public Profile getProfile() {
        return mProfile;
    }

    public long getSortValue() {
        return mSortValue;
    }

    public long getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public void insert(DefaultDatabaseHelper helper) throws Exception {
        // With a generated id, createOrUpdate creates a row when the id is 0. Resetting it
        // therefore makes each insert add a new row, even for an object that was saved before.
        id = 0;
        save(helper);
    }

    public void save(DefaultDatabaseHelper helper) throws Exception {

        // The profile is saved first because profile_id holds only its id, so the entry points to
        // an existing row.
        helper.getDao(Profile.class).createOrUpdate(getProfile());
        helper.getDao(SubscribedProfile.class).createOrUpdate(this);
    }

    public void notifyChange(boolean filteredSubscriptions) {
        // The argument, not the filtered field, picks which URI is notified.
        DbUtils.notifyChange(filteredSubscriptions ?
            DefaultContract.Subscription.SUBSCRIPTIONS_PROFILE_FILTERED_URI :
            DefaultContract.Subscription.SUBSCRIPTIONS_PROFILE_URI);
    }

    @Override
    public String toString() {
        return "SubscribedProfile{" +
            "id=" + id +
            ", type=" + type +
            ", owner='" + owner + '\'' +
            ", mProfile=" + mProfile +
            ", mSortValue=" + mSortValue +
            '}';
    }
}
