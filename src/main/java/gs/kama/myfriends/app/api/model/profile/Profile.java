/*
 * Models a user profile that Jackson binds from JSON and ORMLite stores as a row of the "profile"
 * table; each field carries both a JSON key and a column name. Getters for gender, online state
 * and connection type replace a null field with a default and write it back. The role and
 * verification-status getters return defaults without storing them. Static helpers look profiles
 * up by the "_id" column through DefaultDatabaseHelper. The nested enums turn server strings into
 * constants with fallbacks, map states to drawables, colors and locale keys, and Properties holds
 * per-user settings bound from uppercase JSON keys.
 */
package gs.kama.myfriends.app.api.model.profile;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.network.service.body.SearchBody;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.L;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The table name here and the "_id" column below are what the static lookup helpers query by, so
 * renaming either breaks those queries.
 */
@DatabaseTable(tableName = "profile")
public class Profile implements Serializable {

    /**
     * Fixed so that Java-serialized instances stay readable after the class changes; altering it
     * makes previously serialized profiles fail to deserialize.
     */
    private static final long serialVersionUID = 4235530525427091918L;

    /**
     * Primary key of the table; the lookup helpers match profileId against this column, and
     * getRole compares it with a remote config value.
     */
    @JsonProperty("id")
    @DatabaseField(columnName = "_id", id = true)
    protected String mId;

    @JsonProperty("name")
    @DatabaseField(columnName = "name")
    protected String mName;

    @JsonProperty("surname")
    @DatabaseField(columnName = "surname")
    protected String mSurName;

    @JsonProperty("nickname")
    @DatabaseField(columnName = "nickname")
    private String mNickname;

    @JsonProperty("sex")
    @DatabaseField(columnName = "sex")
    protected Gender mGender;

    /**
     * Stored with DataType.SERIALIZABLE, so the whole Residence object goes into one column as
     * serialized bytes and must stay Java-serializable.
     */
    @JsonProperty("residence")
    @DatabaseField(columnName = "residence", dataType = DataType.SERIALIZABLE)
    protected Residence mResidence;

    @JsonProperty("currentCity")
    @DatabaseField(columnName = "currentCity", dataType = DataType.SERIALIZABLE)
    protected Residence mCurrentCity;

    /**
     * Holds the current avatar; getAvatarStorageId may return the candidate ID instead of this
     * value.
     */
    @JsonProperty("avatarStorageId")
    @DatabaseField(columnName = "avatarStorageId")
    protected long mAvatarStorageId;

    /**
     * A positive value here takes precedence over mAvatarStorageId in getAvatarStorageId; zero or
     * a negative value means no candidate.
     */
    @JsonProperty("avatarCandidateStorageId")
    @DatabaseField(columnName = "avatarCandidateStorageId")
    protected long mAvatarCandidateStorageId;

    @JsonProperty("accountType")
    @DatabaseField(columnName = "accountType")
    private AccountType mAccountType;

    @JsonProperty("userState")
    @DatabaseField(columnName = "userState")
    protected UserState mUserState;

    @JsonProperty("age")
    @DatabaseField(columnName = "age")
    protected int mAge;

    @JsonProperty("onlineState")
    @DatabaseField(columnName = "onlineState")
    protected OnlineState mOnlineState;

    @JsonProperty("socialZoneId")
    @DatabaseField(columnName = "socialZoneId")
    protected Zone mZoneId;

    @JsonProperty("connectionType")
    @DatabaseField(columnName = "connectionType")
    protected ConnectionType mConnectionType;

    @JsonProperty("distance")
    @DatabaseField(columnName = "distance")
    private Double mDistance;

    /**
     * The JSON key "myfriends" feeds this field, which is persisted in the "role" column; getRole
     * can override it and falls back to BASIC when it is null.
     */
    @JsonProperty("myfriends")
    @DatabaseField(columnName = "role")
    protected RoleType mRole;

    @JsonProperty("userVerificationStatus")
    @DatabaseField(columnName = "verificationStatus")
    protected VerificationStatus mVerificationStatus;

    @JsonProperty("verificationNotified")
    @DatabaseField(columnName = "verificationNotified")
    protected boolean mVerificationNotified;

    /**
     * Starts as true and keeps that value unless the JSON key or a database row supplies another.
     */
    @JsonProperty("enabledVerification")
    @DatabaseField(columnName = "verificationEnabled")
    protected boolean mVerificationEnabled = true;

    @JsonProperty("id")
    public String getId() {
        return mId;
    }

    @JsonIgnore
    public final void setId(String mId) {
        this.mId = mId;
    }

    @JsonProperty("name")
    public String getName() {
        return mName;
    }

    @JsonProperty("surname")
    public String getSurName() {
        return mSurName;
    }

    @JsonProperty("nickname")
    public String getNickname() {
        return mNickname;
    }

    @JsonProperty("sex")
    public Gender getGender() {
        // A missing gender becomes MALE and is written back into the field, so later reads of
        // mGender, as in getGenderAndAge and toString, see MALE too.
        if (mGender == null) {
            mGender = Gender.MALE;
        }
        return mGender;
    }

    public void setGender(Gender gender) {
        mGender = gender;
    }

    @JsonProperty("residence")
    public Residence getResidence() {
        return mResidence;
    }

    public void setResidence(Residence residence) {
        mResidence = residence;
    }

    @JsonProperty("currentCity")
    public Residence getCurrentCity() {
        return mCurrentCity;
    }

    public void setCurrentCity(Residence currentCity) {
        mCurrentCity = currentCity;
    }

    /**
     * @return the candidate avatar ID when one is set, otherwise the avatar ID
     */
    @Deprecated
    @JsonProperty("avatarStorageId")
    public long getAvatarStorageId() {
        // With candidate 0 and avatar 17 this returns 17; with candidate 42 and avatar 17 it
        // returns 42.
        return mAvatarCandidateStorageId > 0 ? mAvatarCandidateStorageId : mAvatarStorageId;
    }

    @Deprecated
    @JsonProperty("avatarCandidateStorageId")
    public long getAvatarCandidateStorageId() {
        return mAvatarCandidateStorageId;
    }

    @JsonProperty("userState")
    public UserState getUserState() {
        return mUserState;
    }

    @JsonProperty("age")
    public int getAge() {
        return mAge;
    }

    @JsonProperty("accountType")
    public AccountType getAccountType() {
        return mAccountType;
    }

    public void setAccountType(AccountType accountType) {
        mAccountType = accountType;
    }

    @JsonProperty("onlineState")
    public OnlineState getOnlineState() {
        // A null state is stored as INVISIBLE so callers always get a value; note that
        // setOnlineState itself never stores INVISIBLE.
        if (mOnlineState == null) {
            mOnlineState = OnlineState.INVISIBLE;
        }
        return mOnlineState;
    }

    public void setOnlineState(OnlineState onlineState) {
        // An invisible state is stored as offline.
        mOnlineState = OnlineState.INVISIBLE != onlineState ? onlineState : OnlineState.OFFLINE;
    }

    @JsonProperty("connectionType")
    public ConnectionType getConnectionType() {
        // A null connection type is stored back as WEB, matching the WEB fallback in
        // ConnectionType.create.
        if (mConnectionType == null) {
            mConnectionType = ConnectionType.WEB;
        }
        return mConnectionType;
    }

    @JsonIgnore
    public RoleType getRole() {
        // A profile whose ID equals the remote config value "verifier_profile_id" is reported as
        // VERIFIER whatever role was stored; otherwise the stored role is used, or BASIC when none
        // is set.
        String verifierId = FirebaseRemoteConfig.getInstance().getString("verifier_profile_id");
        if (verifierId.equals(getId())) {
            return RoleType.VERIFIER;
        }
        return mRole == null ? RoleType.BASIC : mRole;
    }

    @JsonIgnore
    public VerificationStatus getVerificationStatus() {
        // Never returns null, so its result can be passed straight to the VerificationStatus
        // helpers, whose switch statements need a non-null status.
        return mVerificationStatus == null ? VerificationStatus.UNKNOWN : mVerificationStatus;
    }

    @JsonIgnore
    public boolean isVerificationEnabled() {
        return mVerificationEnabled;
    }

    @JsonIgnore
    public void setVerificationStatus(VerificationStatus verificationStatus) {
        mVerificationStatus = verificationStatus;
    }

    @JsonIgnore
    public boolean isVerificationNotified() {
        return mVerificationNotified;
    }

    @JsonIgnore
    public void setVerificationNotified(boolean notified) {
        mVerificationNotified = notified;
    }

    @JsonIgnore
    public boolean isModerator() {
        // Reads the stored mRole directly, not getRole, so a profile that is a verifier only
        // through the remote config ID does not count here; the set of roles matches
        // RoleType.isModerator.
        return RoleType.MODERATOR.equals(mRole) || RoleType.VERIFIER.equals(mRole) ||
                RoleType.INFO.equals(mRole);
    }

    @JsonIgnore
    public static boolean isModeratorById(Context context, String profileId) {
        DefaultDatabaseHelper databaseHelper = DefaultDatabaseHelper.getInstance(context);
        try {

            // Takes the first row whose "_id" equals profileId; a missing row yields null, which
            // the next line turns into false.
            Profile profile = databaseHelper.getDao(Profile.class).queryBuilder().where()
                    .eq("_id", profileId).queryForFirst();
            return null != profile && profile.isModerator();
        } catch (SQLException e) {
            // A database error is reported as "not a moderator" instead of being passed to the
            // caller.
            e.printStackTrace();
            return false;
        }
    }

    @JsonIgnore
    public static boolean isVerifierById(Context context, String profileId) {
        DefaultDatabaseHelper databaseHelper = DefaultDatabaseHelper.getInstance(context);
        try {
            Profile profile = databaseHelper.getDao(Profile.class).queryBuilder().where().eq("_id", profileId).queryForFirst();
            // Uses getRole, so unlike isModeratorById the remote config verifier ID counts; when
            // no row matches, profile is null and the NullPointerException handler below leads to
            // false.
            return RoleType.VERIFIER.equals(profile.getRole());
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // no such profile
        }

        return false;
    }

    @JsonProperty("distance")
    public Double getDistance() {
        return mDistance;
    }

    @JsonIgnore
    public int getPlaceholderIcon() {
        // Goes through getGender, so a profile with no gender gets the male profile-size icon,
        // while the static overloads given null choose the female variant.
        return getPlaceholderIconProfile(getGender());
    }

    @JsonIgnore
    public static int getPlaceholderIconMenu(final Gender gender) {
        // Every value other than MALE, null included, selects the female drawable; the same rule
        // holds for the other two placeholder helpers.
        return Gender.MALE == gender ? R.drawable.ic_ava_menu_man_64 : R.drawable.ic_ava_menu_girl_64;
    }

    @JsonIgnore
    public static int getPlaceholderIcon(final Gender gender) {
        return Gender.MALE == gender ? R.drawable.ic_ava_list_man_44 : R.drawable.ic_ava_list_girl_44;
    }

    @JsonIgnore
    public static int getPlaceholderIconProfile(final Gender gender) {
        return Gender.MALE == gender ? R.drawable.ic_ava_profile_man_156 : R.drawable.ic_ava_profile_girl_156;
    }

    @JsonIgnore
    public boolean isBlocked() {
        return UserState.BLOCKED == mUserState;
    }

    @JsonIgnore
    public final Zone getZone() {
        return mZoneId;
    }

    @JsonIgnore
    public void setBlocked() {
        mUserState = UserState.BLOCKED;
    }

    @JsonIgnore
    public boolean isDeletedOrDeleting() {
        // Treats four of the eight user states as deleted or in transition; RECOVERED is not among
        // them.
        return mUserState == UserState.DELETED
                || mUserState == UserState.DELETING
                || mUserState == UserState.RECOVERING
                || mUserState == UserState.ANNIHILATED;
    }

    @JsonIgnore
    public boolean isDeleted() {
        // Judged only by an empty or null name, independently of mUserState, so a profile can be
        // deleted here yet not in isDeletedOrDeleting, and the reverse.
        return TextUtils.isEmpty(mName);
    }

    public static int getBackgroundOnlineState(OnlineState state) {
        // The state must not be null, since a switch on a null enum throws NullPointerException;
        // INVISIBLE and any unlisted state give 0, meaning no indicator drawable.
        switch (state) {
            case ONLINE:
                return R.drawable.shape_friends_online_indicator_green;
            case IDLE:
                return R.drawable.shape_friends_online_indicator_orange;
            case OFFLINE:
                return R.drawable.shape_friends_online_indicator_red;
            case INVISIBLE:
            default:
                return 0;
        }
    }

    public int getBackgroundOnlineState() {
        // Safe from the null case above because getOnlineState always returns a value.
        return getBackgroundOnlineState(getOnlineState());
    }

    @JsonIgnore
    public String getGenderAndAge() {
        // Reads mGender directly, so FEMALE with age 25 gives "female_25", while a gender never
        // set or defaulted gives "_25"; an age of 0 still prints as "_0".
        return String.format("%s_%d", mGender == null ? "" : mGender.name().toLowerCase(), mAge);
    }

    @Override
    public String toString() {
        // Lists the identity, location, avatar, state and distance fields; role, zone and
        // verification fields are not included.
        return "Profile{" + "mId='" + mId + '\'' + ", mName='" + mName + '\'' + ", mSurName='"
                + mSurName + '\'' + ", mNickname='" + mNickname + '\'' + ", mGender=" + mGender
                + ", mResidence=" + mResidence + ", mCurrentCity=" + mCurrentCity
                + ", mAvatarStorageId=" + mAvatarStorageId + ", mAvatarCandidateStorageId="
                + mAvatarCandidateStorageId + ", mAccountType=" + mAccountType + ", mUserState="
                + mUserState + ", mAge=" + mAge + ", mOnlineState=" + mOnlineState
                + ", mConnectionType=" + mConnectionType + ", mDistance=" + mDistance + '}';
    }

    @JsonIgnore
    public static Profile getProfileById(Context context, String profileId) {
        DefaultDatabaseHelper databaseHelper = DefaultDatabaseHelper.getInstance(context);
        try {
            // Returns the first row whose "_id" matches, null when no row matches, and also null
            // after a database error.
            return databaseHelper.getDao(Profile.class).queryBuilder().where().eq(
                    "_id", profileId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lifecycle states of an account as sent by the server; isBlocked, setBlocked and
     * isDeletedOrDeleting test against these constants.
     */
    public enum UserState {
        NEW,
        ACTIVE,
        BLOCKED,
        DELETING,
        DELETED,
        RECOVERED,
        RECOVERING,
        ANNIHILATED;

        @JsonCreator
        public static UserState create(String name) {
            try {
                // Uppercasing with Locale.US keeps letters such as "i" mapping to "I" on devices
                // with other default locales; " active " becomes "ACTIVE" after uppercasing and
                // trimming.
                name = name.toUpperCase(Locale.US).trim();
                return valueOf(name);
            } catch (Exception e) {
                L.w("Cannot parse enum type: " + name);
                // Any unknown name falls back to ACTIVE, including a null name, whose toUpperCase
                // call throws inside the try.
                return ACTIVE;
            }
        }
    }

    public enum OnlineState {
        OFFLINE, ONLINE, IDLE, INVISIBLE;

        @JsonCreator
        public static OnlineState create(String name) {
            // Empty or null input maps to INVISIBLE before parsing, and unknown names reach the
            // same value through the catch below.
            if (TextUtils.isEmpty(name)) {
                return INVISIBLE;
            }
            try {
                name = name.toUpperCase(Locale.US).trim();
                return valueOf(name);
            } catch (Exception e) {
                L.w("Cannot parse enum type: " + name);
                return INVISIBLE;
            }
        }
    }

    public enum ConnectionType {
        ANDROID, IOS, WEB, MOBILE_WEB, ANDROID_HD, IOS_HD;

        @JsonCreator
        public static ConnectionType create(String name) {
            // Empty, null and unrecognised names all resolve to WEB, the same default
            // getConnectionType applies to a null field.
            if (TextUtils.isEmpty(name)) {
                return WEB;
            }
            try {
                name = name.toUpperCase(Locale.US).trim();
                return valueOf(name);
            } catch (Exception e) {
                L.w("Cannot parse enum type: " + name);
                return WEB;
            }
        }
    }

    public enum RoleType {
        BASIC, MODERATOR, VERIFIER, INFO;

        @JsonCreator
        public static RoleType create(String name) {
            // Empty, null and unrecognised names all resolve to BASIC, the lowest role, so a bad
            // value never grants moderator rights.
            if (TextUtils.isEmpty(name)) {
                return BASIC;
            }
            try {
                name = name.toUpperCase(Locale.US).trim();
                return valueOf(name);
            } catch (Exception e) {
                L.w("Cannot parse enum type: " + name);
                return BASIC;
            }
        }

        public static boolean isModerator(final RoleType roleType) {
            // INFO, VERIFIER and MODERATOR count as moderators, the same three roles the instance
            // isModerator checks; a null role throws NullPointerException at the switch.
            switch (roleType) {
                case INFO:
                case VERIFIER:
                case MODERATOR:
                    return true;
                default:
                    return false;
            }
        }

        public static int getBageByRole(final RoleType role) {
            // Returns a badge drawable for the three moderator roles and 0, meaning no badge, for
            // BASIC.
            switch (role) {
                case INFO:
                    return R.drawable.ic_bage_info;
                case VERIFIER:
                    return R.drawable.ic_bage_verificator;
                case MODERATOR:
                    return R.drawable.ic_bage_moderator;
                default:
                    return 0;
            }
        }
    }

    public enum AccountType {
        ORDINAL, VIP;

        @JsonCreator
        public static AccountType create(String name) {
            // Unlike most of the other create methods there is no empty check first; null reaches
            // the catch through a NullPointerException and empty fails valueOf, so both give
            // ORDINAL.
            try {
                name = name.toUpperCase(Locale.US).trim();
                return valueOf(name);
            } catch (Exception e) {
                L.w("Cannot parse enum type: " + name);
                return ORDINAL;
            }
        }
    }

    public enum VerificationStatus {
        UNKNOWN,
        REQUESTED,
        VERIFIED,
        FAILED,
        TIMED_OUT;

        /**
         * Returned by the text helpers when a status has no text.
         */
        private static final String EMPTY_STRING = "";
        /**
         * Returned by getPanelIconByStatus when a status has no icon, in the same way the color
         * helper returns 0.
         */
        private static final int NO_ICON = 0;

        public static boolean shouldShowBadge(VerificationStatus verificationStatus) {
            // Only VERIFIED and REQUESTED show a badge; FAILED, TIMED_OUT and UNKNOWN do not.
            switch (verificationStatus) {
                case VERIFIED:
                case REQUESTED:
                    return true;
                default:
                    return false;
            }
        }

        @JsonCreator
        public static VerificationStatus create(String name) {
            // Empty, null and unrecognised names all map to UNKNOWN, which the display helpers
            // below render as no icon, no color and empty text.
            if (TextUtils.isEmpty(name)) {
                return UNKNOWN;
            }
            try {
                name = name.toUpperCase(Locale.US).trim();
                return valueOf(name);
            } catch (Exception e) {
                L.w("Cannot parse enum type: " + name);
                return UNKNOWN;
            }
        }

        public static int getPanelIconByStatus(final VerificationStatus status) {
            // FAILED and TIMED_OUT share the failure icon; the default label placed before UNKNOWN
            // sends any other value to NO_ICON as well.
            switch (status) {
                case TIMED_OUT:
                case FAILED:
                    return R.drawable.ic_bar_verify_fail;
                case REQUESTED:
                    return R.drawable.ic_bar_verify_wait;
                case VERIFIED:
                    return R.drawable.ic_bar_verify_done;
                default:
                case UNKNOWN:
                    return NO_ICON;
            }
        }

        public static String getPanelTextByStatus(final VerificationStatus status) {
            // Returns a locale key rather than display text; FAILED and TIMED_OUT share one key
            // here, while getInfoTitle and getInfoMessage give them separate keys.
            switch (status) {
                case REQUESTED:
                    return "$verification.banner.statusInProgress";
                case VERIFIED:
                    return "$verification.banner.statusComplete";
                case FAILED:
                case TIMED_OUT:
                    return "$verification.banner.statusFailed";
                default:
                case UNKNOWN:
                    return EMPTY_STRING;
            }
        }

        public static int getPanelColorByStatus(final VerificationStatus status) {
            // Returns a color resource ID, with 0 standing for no color when the status is
            // UNKNOWN.
            switch (status) {
                case REQUESTED:
                    return R.color.verification_panel_requested;
                case VERIFIED:
                    return R.color.verification_panel_completed;
                case FAILED:
                case TIMED_OUT:
                    return R.color.verification_panel_failed;
                default:
                case UNKNOWN:
                    return 0;
            }
        }

        public static String getInfoTitle(final VerificationStatus status) {
            // Each of the four known statuses has its own title key, and UNKNOWN yields the empty
            // string.
            switch (status) {
                case REQUESTED:
                    return "$verification.statusAlert.progressTitle";
                case VERIFIED:
                    return "$verification.statusAlert.successTitle";
                case FAILED:
                    return "$verification.statusAlert.failedTitle";
                case TIMED_OUT:
                    return "$verification.statusAlert.timedoutTitle";
                default:
                case UNKNOWN:
                    return EMPTY_STRING;
            }
        }

        public static String getInfoMessage(final VerificationStatus status) {
            // Gives the message key paired with the title from getInfoTitle for the same status.
            switch (status) {
                case REQUESTED:
                    return "$verification.statusAlert.progressText";
                case VERIFIED:
                    return "$verification.statusAlert.successText";
                case FAILED:
                    return "$verification.statusAlert.failedText";
                case TIMED_OUT:
                    return "$verification.statusAlert.timedoutText";
                default:
                case UNKNOWN:
                    return EMPTY_STRING;
            }
        }

        public static String getInfoMessageSelf(final VerificationStatus status) {
            // Only REQUESTED and VERIFIED have a text of their own; FAILED, TIMED_OUT and UNKNOWN
            // all yield the empty string.
            switch (status) {
                case REQUESTED:
                    return "$verifySelf.statusAlert.progressText";
                case VERIFIED:
                    return "$verifySelf.statusAlert.successText";
                default:
                    return EMPTY_STRING;
            }
        }

    }

    /**
     * Each constant carries the locale key for its unit label, read back through getLocaleKey.
     */
    public enum HeightMeasurement {
        INCHES("$profileFields.height.inch"),
        CENTIMETERS("$profileFields.height.santimetr");

        private String mLocaleKey;

        HeightMeasurement(String localeKey) {
            this.mLocaleKey = localeKey;
        }

        public String getLocaleKey() {
            return mLocaleKey;
        }
    }

    /**
     * Works like HeightMeasurement: each constant holds the locale key for its weight unit.
     */
    public enum WeightMeasurement {
        POUND("$profileFields.weight.pound"),
        KILO("$profileFields.weight.kilogram");

        private String mLocaleKey;

        WeightMeasurement(String localeKey) {
            this.mLocaleKey = localeKey;
        }

        public String getLocaleKey() {
            return mLocaleKey;
        }
    }

    public static class Properties implements Serializable {
        private static final long serialVersionUID = -2059825572380546602L;

        @JsonProperty("HEIGHT_MEASUREMENTS")
        private HeightMeasurement mHeightMeasurements;

        @JsonProperty("WEIGHT_MEASUREMENTS")
        private WeightMeasurement mWeightMeasurements;

        /**
         * The saved search preset, bound from the "SEARCH_PRESET" key as a SearchBody.SearchQuery.
         */
        @JsonProperty("SEARCH_PRESET")
        private SearchBody.SearchQuery mSearchQuery;

        @JsonProperty("PUSH_EMAIL_CHAT_NOTIFICATION")
        private boolean mPushEmailChatNotifications;

        @JsonProperty("PUSH_DEVICE_CHAT_NOTIFICATION")
        private boolean mPushDeviceChatNotifications;

        @JsonProperty("PUSH_EMAIL_GUEST_NOTIFICATION")
        private boolean mPushEmailGuestNotifications;

        @JsonProperty("PUSH_DEVICE_GUEST_NOTIFICATION")
        private boolean mPushDeviceGuestNotifications;

        @JsonProperty("PUSH_EMAIL_OTHER_NOTIFICATION")
        private boolean mPushEmailOtherNotifications;

        @JsonProperty("PUSH_DEVICE_OTHER_NOTIFICATION")
        private boolean mPushDeviceOtherNotifications;

        @JsonProperty("PUSH_DEVICE_CHAT_MESSAGE_TEXT")
        private boolean mPushDeviceChatMessageText;

        @JsonProperty("PUSH_DEVICE_SEND_AT_DAY_ONLY")
        private boolean mPushDeviceSendAtDayOnly;

        @JsonProperty("HIDE_GUESTS_PRESENCE")
        private boolean mHideGuestsPresence;

        @JsonProperty("HIDE_SITE_PRESENCE")
        private boolean mHideSitePresence;

        @JsonIgnore
        public HeightMeasurement getHeightMeasurements() {
            return mHeightMeasurements;
        }

        public void setHeightMeasurements(HeightMeasurement heightMeasurements) {
            mHeightMeasurements = heightMeasurements;
        }

        @JsonIgnore
        public WeightMeasurement getWeightMeasurements() {
            return mWeightMeasurements;
        }

        public void setWeightMeasurements(WeightMeasurement weightMeasurements) {
            mWeightMeasurements = weightMeasurements;
        }

        @JsonIgnore
        public SearchBody.SearchQuery getSearchQuery() {
            return mSearchQuery;
        }

        @JsonIgnore
        public void setSearchQuery(SearchBody.SearchQuery searchQuery) {
            this.mSearchQuery = searchQuery;
        }

        @JsonIgnore
        public boolean isPushEmailChatNotifications() {
            return mPushEmailChatNotifications;
        }

        public void setPushEmailChatNotifications(boolean pushEmailChatNotifications) {
            this.mPushEmailChatNotifications = pushEmailChatNotifications;
        }

        @JsonIgnore
        public boolean isPushDeviceChatNotifications() {
            return mPushDeviceChatNotifications;
        }

        public void setPushDeviceChatNotifications(boolean pushDeviceChatNotifications) {
            this.mPushDeviceChatNotifications = pushDeviceChatNotifications;
        }

        @JsonIgnore
        public boolean isPushEmailGuestNotifications() {
            return mPushEmailGuestNotifications;
        }

        public void setPushEmailGuestNotifications(boolean pushEmailGuestNotifications) {
            this.mPushEmailGuestNotifications = pushEmailGuestNotifications;
        }

        @JsonIgnore
        public boolean isPushDeviceGuestNotifications() {
            return mPushDeviceGuestNotifications;
        }

        public void setPushDeviceGuestNotifications(boolean pushDeviceGuestNotifications) {
            this.mPushDeviceGuestNotifications = pushDeviceGuestNotifications;
        }

        @JsonIgnore
        public boolean isPushEmailOtherNotifications() {
            return mPushEmailOtherNotifications;
        }

        public void setPushEmailOtherNotifications(boolean pushEmailOtherNotifications) {
            this.mPushEmailOtherNotifications = pushEmailOtherNotifications;
        }

        @JsonIgnore
        public boolean isPushDeviceOtherNotifications() {
            return mPushDeviceOtherNotifications;
        }

        public void setPushDeviceOtherNotifications(boolean pushDeviceOtherNotifications) {
            this.mPushDeviceOtherNotifications = pushDeviceOtherNotifications;
        }

        @JsonIgnore
        public boolean isPushDeviceChatMessageText() {
            return mPushDeviceChatMessageText;
        }

        public void setPushDeviceChatMessageText(boolean pushDeviceChatMessageText) {
            this.mPushDeviceChatMessageText = pushDeviceChatMessageText;
        }

        @JsonIgnore
        public boolean isPushDeviceSendAtDayOnly() {
            return mPushDeviceSendAtDayOnly;
        }

        public void setPushDeviceSendAtDayOnly(boolean pushDeviceSendAtDayOnly) {
            this.mPushDeviceSendAtDayOnly = pushDeviceSendAtDayOnly;
        }

        @JsonIgnore
        public boolean isHideGuestsPresence() {
            return mHideGuestsPresence;
        }

        public void setHideGuestsPresence(boolean hideGuestsPresence) {
            this.mHideGuestsPresence = hideGuestsPresence;
        }

        @JsonIgnore
        public boolean isHideSitePresence() {
            return mHideSitePresence;
        }

        public void setHideSitePresence(boolean hideSitePresence) {
            this.mHideSitePresence = hideSitePresence;
        }

        @Override
        public String toString() {
            // Prints every setting field, with the ten flags first and the measurements and search
            // preset last.
            return "Properties{" + "mPushEmailChatNotifications=" + mPushEmailChatNotifications
                    + ", mPushDeviceChatNotifications=" + mPushDeviceChatNotifications
                    + ", mPushEmailGuestNotifications=" + mPushEmailGuestNotifications
                    + ", mPushDeviceGuestNotifications=" + mPushDeviceGuestNotifications
                    + ", mPushEmailOtherNotifications=" + mPushEmailOtherNotifications
                    + ", mPushDeviceOtherNotifications=" + mPushDeviceOtherNotifications
                    + ", mPushDeviceChatMessageText=" + mPushDeviceChatMessageText
                    + ", mPushDeviceSendAtDayOnly=" + mPushDeviceSendAtDayOnly
                    + ", mHideGuestsPresence=" + mHideGuestsPresence + ", mHideSitePresence="
                    + mHideSitePresence + ", mHeightMeasurements=" + mHeightMeasurements
                    + ", mWeightMeasurements=" + mWeightMeasurements + ", mSearchQuery="
                    + mSearchQuery + '}';
        }

        /**
         * The first ten constants spell the same names as the JSON keys of the ten boolean
         * settings above; IN_APP_NOTIFICATIONS has no matching field in Properties.
         */
        public enum PushNotifications {
            PUSH_EMAIL_CHAT_NOTIFICATION,
            PUSH_DEVICE_CHAT_NOTIFICATION,
            PUSH_EMAIL_GUEST_NOTIFICATION,
            PUSH_DEVICE_GUEST_NOTIFICATION,
            PUSH_EMAIL_OTHER_NOTIFICATION,
            PUSH_DEVICE_OTHER_NOTIFICATION,
            PUSH_DEVICE_CHAT_MESSAGE_TEXT,
            PUSH_DEVICE_SEND_AT_DAY_ONLY,
            HIDE_GUESTS_PRESENCE,
            HIDE_SITE_PRESENCE,
            IN_APP_NOTIFICATIONS
        }
    }

    /**
     * Gives a concrete, non-generic class for a list of profiles, which can be named wherever a
     * Class object is needed instead of ArrayList<Profile>.
     */
    public static class List extends ArrayList<Profile> {}
}
