/*
 * Holds a user's full profile as read from JSON under keys such as userId and baseProfileInfo, and
 * as a row of the profiles table. In that table, the base and advanced profiles are foreign rows,
 * and most other parts are stored as serialized blobs. A static cache keeps the signed-in user's
 * wrapper: current() loads it by account id on first use, and setCurrent replaces it. The static
 * helpers getZone, isBlocked and isDeletingOrDeleted all read through that cache.
 * saveForeignObjects writes the two foreign rows, which the foreign columns only point to, and
 * saved posts a change notice.
 */
package gs.kama.myfriends.app.api.model.profile;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.blandware.android.atleap.AppContext;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.octo.android.robospice.persistence.ormlite.RoboSpiceDatabaseHelper;

import gs.kama.myfriends.app.api.model.wish.WishWrapper;
import gs.kama.myfriends.app.api.network.robospice.persister.OrmliteForeignContainer;
import gs.kama.myfriends.app.api.network.robospice.persister.OrmliteNotification;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DbUtils;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "profiles")
public class ProfileWrapper implements Serializable, OrmliteForeignContainer, OrmliteNotification {

    /**
     * Fixed so that wrappers written with Java serialization stay readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 4729691941956072104L;

    /**
     * Process-wide cache of the signed-in user's wrapper. It is filled lazily by current() and
     * otherwise changed only through setCurrent, so it keeps the loaded object until then even if
     * the stored row changes.
     */
    private static ProfileWrapper mCurrentUserProfile;

    public static ProfileWrapper current() {
        // The load runs on every call while the cache is null, so an empty account id or a load
        // that yields null is retried on the next call rather than remembered.
        if (mCurrentUserProfile == null) {
            String accountId = AccountUtils.getCurrentUserId();
            // With no signed-in account there is nothing to load, so null is returned and callers
            // must handle it.
            if (TextUtils.isEmpty(accountId)) {
                return null;
            }
            // The account id is passed as the key, matching mId, which is the table's _id primary
            // key column.
            mCurrentUserProfile = DbUtils.loadFromDb(AppContext.getContext(), accountId, ProfileWrapper.class);
        }
        return mCurrentUserProfile;
    }

    public static void setCurrent(ProfileWrapper value) {
        mCurrentUserProfile = value;
    }


    /**
     * Returns the current user's zone, or null when there is no current user or it has no base
     * profile. current() is called up to three times, but once loaded it returns the same cached
     * object each time.
     */
    public static final Zone getZone() {
        if (current() != null && current().getProfile() != null) {
            return current().getProfile().getZone();
        } else {
            return null;
        }
    }

    // ======================================================================
    // Fields
    // ======================================================================

    /**
     * Id
     */
    @JsonProperty("userId")
    @DatabaseField(columnName = "_id", id = true, canBeNull = false)
    private String mId;

    /**
     * Profile
     */
    @JsonProperty("baseProfileInfo")
    @DatabaseField(columnName = "profile_id", foreign = true, foreignAutoRefresh = true)
    private FullProfile mProfile;

    /**
     * Advanced profile
     */
    @JsonProperty("advancedProfileInfo")
    @DatabaseField(columnName = "profile_advanced_id", foreign = true, foreignAutoRefresh = true)
    private AdvancedProfile mAdvancedProfile;

    /**
     * Subscription profile info
     */
    @JsonProperty("subscriptionProfileInfo")
    @DatabaseField(columnName = "subscription_profile_info", dataType = DataType.SERIALIZABLE)
    private SubscriptionProfileInfo mSubscriptionProfileInfo;

    /**
     * VIP settings
     */
    @JsonProperty("vipSettings")
    @DatabaseField(columnName = "vip_settings", dataType = DataType.SERIALIZABLE)
    private VipSettings mVipSettings;

    /**
     * Profile interests
     */
    @JsonProperty("interests")
    @DatabaseField(columnName = "interests", dataType = DataType.SERIALIZABLE)
    private ArrayList<String> mInterests;

    /**
     * Profile wishes
     */
    @JsonProperty("wishes")
    @DatabaseField(columnName = "wishes", dataType = DataType.SERIALIZABLE)
    private ArrayList<WishWrapper> mWishList;

    /**
     * Banned by the current user or not
     */
    @JsonProperty("bannedByCurrent")
    @DatabaseField(columnName = "banned_by_current")
    private boolean mBannedByCurrent;

    /**
     * Bans the current user or not
     */
    @JsonProperty("bannedCurrent")
    @DatabaseField(columnName = "banned_current")
    private boolean mBannedCurrent;

    /**
     * Avatar photo
     */
    @JsonProperty("avatar")
    @DatabaseField(columnName = "avatar", dataType = DataType.SERIALIZABLE)
    private AvatarPhoto mAvatarPhoto;

    @JsonProperty("avatarCandidate")
    @DatabaseField(columnName = "avatar_candidate", dataType = DataType.SERIALIZABLE)
    private AvatarCandidatePhoto mAvatarCandidatePhoto;

    /**
     * Profile fields related to searching and filters
     */
    @JsonProperty("keyFields")
    @DatabaseField(columnName = "keyFields", dataType = DataType.SERIALIZABLE)
    private ProfileKeyFields mProfileKeyFields;

    /**
     * Profile balance
     */
    @JsonProperty("balance")
    @DatabaseField(columnName = "balance")
    private Long mBalance;


    // ======================================================================
    // Methods
    // ======================================================================

    /**
     * No-arg constructor
     */
    public ProfileWrapper() {
    }


    // ======================================================================
    // Getter methods
    // ======================================================================

    public String getId() {
        return mId;
    }

    public FullProfile getProfile() {
        return mProfile;
    }

    public void setProfile(FullProfile profile) {
        mProfile = profile;
    }

    public AdvancedProfile getAdvancedProfile() {
        return mAdvancedProfile;
    }

    public SubscriptionProfileInfo getSubscriptionProfileInfo() {
        return mSubscriptionProfileInfo;
    }

    public VipSettings getVipSettings() {
        return mVipSettings;
    }

    public ArrayList<String> getInterests() {
        return mInterests;
    }

    public List<WishWrapper> getWishList() {
        return mWishList;
    }

    public boolean isBannedByCurrent() {
        return mBannedByCurrent;
    }

    public void setBannedByCurrent(boolean bannedByCurrent) {
        mBannedByCurrent = bannedByCurrent;
    }

    public boolean isBannedCurrent() {
        return mBannedCurrent;
    }

    public AvatarPhoto getAvatarPhoto() {
        return mAvatarPhoto;
    }

    public AvatarCandidatePhoto getAvatarCandidatePhoto() {
        return mAvatarCandidatePhoto;
    }

    public ProfileKeyFields getKeyFields() {
        return mProfileKeyFields;
    }

    public Long getBalance() {
        return mBalance;
    }

    @JsonIgnore
    public boolean isVipAccount() {
        return (getProfile() != null && getProfile().getAccountType() != null
                && getProfile().getAccountType() == Profile.AccountType.VIP);
    }

    // ======================================================================
    // Dump
    // ======================================================================

    @Override
    public String toString() {
        return "ProfileWrapper{" +
                "mId='" + mId + '\'' +
                ", mProfile=" + mProfile +
                ", mAdvancedProfile=" + mAdvancedProfile +
                ", mSubscriptionProfileInfo=" + mSubscriptionProfileInfo +
                ", mVipSettings=" + mVipSettings +
                ", mInterests=" + mInterests +
                ", mWishList=" + mWishList +
                ", mBannedByCurrent=" + mBannedByCurrent +
                ", mBannedCurrent=" + mBannedCurrent +
                ", mAvatarPhoto=" + mAvatarPhoto +
                ", mAvatarCandidatePhoto=" + mAvatarCandidatePhoto +
                ", mProfileKeyFields=" + mProfileKeyFields +
                ", mBalance=" + mBalance +
                '}';
    }

    // ======================================================================
    // Foreign object methods
    // ======================================================================

    @Override
    public void saveForeignObjects(RoboSpiceDatabaseHelper helper) throws SQLException {

        // A foreign column holds only the related row's id, so the base profile row must be
        // written here for profile_id to resolve. It is written through the Profile DAO.
        if (getProfile() != null) {
            helper.getDao(Profile.class).createOrUpdate(getProfile());
        }

        AdvancedProfile advanced = getAdvancedProfile();
        if (advanced != null) {
            Dao advancedProfileDao = helper.getDao(AdvancedProfile.class);
            // The advanced row is keyed by this wrapper's id, and the id is set before
            // createOrUpdate, which uses it to choose between insert and update. As a result, each
            // user keeps one advanced row that later saves update in place.
            advanced.setId(getId());
            advancedProfileDao.createOrUpdate(advanced);
        }
    }

    @Override
    public void saved(ContentResolver notifier) {
        // The ContentResolver argument is not used; the notice goes through DbUtils, keyed by this
        // class.
        DbUtils.notifyChange(ProfileWrapper.class);
    }

    /**
     * Checks if the current profile is blocked by a system.
     *
     * @return <b>true</b> if blocked, <b>false</b> if not.
     */
    public static boolean isBlocked() {
        // Returns false when no user is signed in, because current() then returns null.
        return isBlocked(ProfileWrapper.current());
    }

    /**
     * Checks if the specified profile is blocked by a system.
     *
     * @param profile Profile to check.
     * @return <b>true</b> if blocked, <b>false</b> if not.
     */
    public static boolean isBlocked(ProfileWrapper profile) {
        // A missing wrapper or a missing base profile counts as not blocked.
        return (profile != null && profile.getProfile() != null && profile.getProfile().isBlocked());
    }

    public static boolean isDeletingOrDeleted() {
        return isDeletingOrDeleted(ProfileWrapper.current());
    }

    public static boolean isDeletingOrDeleted(ProfileWrapper wrapper) {
        // Uses the same null handling as isBlocked: missing data yields false.
        return (wrapper != null && wrapper.getProfile() != null && wrapper.getProfile().isDeletedOrDeleting());
    }
}
