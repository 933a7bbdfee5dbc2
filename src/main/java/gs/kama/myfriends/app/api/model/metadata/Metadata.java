/*
 * Holds the server's application settings: Jackson fills each field from its dotted JSON key, and
 * ORMLite stores the whole object as one row of the "metadata" table. Nested objects and lists are
 * written to their columns as serialized blobs, which is why the nested model classes implement
 * Serializable. The getters supply fallbacks so callers need fewer null checks: missing lists
 * become empty lists, missing update info becomes a blank UpdateInfo, and an empty gateway list
 * becomes the configured collector URL. Numbers that arrive as strings are parsed on each read,
 * and any string that fails to parse gives way to a default constant.
 */
package gs.kama.myfriends.app.api.model.metadata;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.api.model.profile.Language;
import gs.kama.myfriends.app.api.model.wish.WishExpiration;
import gs.kama.myfriends.app.api.model.wish.WishType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@DatabaseTable(tableName = "metadata")
public class Metadata
{
    /**
     * Returned by getVerificationPrice when the stored price string is missing or not a valid
     * integer.
     */
    private static final int DEFAULT_VERIFICATION_PRICE = 10000;
    /**
     * Returned by getCometPingIntervalMs when the stored interval string does not parse as a long.
     */
    private static final long DEFAULT_PING_TIMER_INTERVAL_MS = 5000;
    /**
     * Returned by getCometPingTimeoutIntervalMs when the stored timeout string does not parse as a
     * long.
     */
    private static final long DEFAULT_PING_TIMER_TIMEOUT_MS = 10000;

    /**
     * Every instance starts with the same primary key, 1, so the table keeps at most one row under
     * that key and a saved copy takes that row's place.
     */
    @DatabaseField(columnName = "_id", id = true)
    private int id = 1;

    @JsonProperty("upload.url")
    @DatabaseField(columnName = "upload.url")
    private String mUploadUrl;

    @JsonProperty("mdfs.private.url")
    @DatabaseField(columnName = "mdfs.private.url")
    private String mPrivateStorageUrl;

    @JsonProperty("mdfs.public.url")
    @DatabaseField(columnName = "mdfs.public.url")
    private String mPublicStorageUrl;

    @JsonProperty("regionalSettings")
    @DatabaseField(columnName = "regionalSettings", dataType = DataType.SERIALIZABLE)
    private RegionalSettings mRegionalSettings = new RegionalSettings();

    @JsonProperty("presets.age")
    @DatabaseField(columnName = "presets.age", dataType = DataType.SERIALIZABLE)
    private AgeRestriction mAgeRestriction = new AgeRestriction();

    @JsonProperty("wishTypes")
    @DatabaseField(columnName = "wishTypes", dataType = DataType.SERIALIZABLE)
    private ArrayList<WishType> mWishTypes;

    @JsonProperty("timeZoneInfo")
    @DatabaseField(columnName = "timeZoneInfo", dataType = DataType.SERIALIZABLE)
    private TimeZoneInfo mTimeZoneInfo;

    @JsonProperty("wishExpirationTypes")
    @DatabaseField(columnName = "wishExpirationTypes", dataType = DataType.SERIALIZABLE)
    private ArrayList<WishExpiration> mWishExpirations;

    @JsonProperty("localization.language")
    @DatabaseField(columnName = "localization.language")
    private String mLanguage;

    @JsonProperty("localization.version")
    @DatabaseField(columnName = "localization.version")
    private String mLocalizationVersion;

    @JsonProperty("comment.editable.time.seconds")
    @DatabaseField(columnName = "comment.editable.time.seconds")
    private long mCommentEditableSeconds;

    @JsonProperty("locale.languages")
    @DatabaseField(columnName = "locale.languages", dataType = DataType.SERIALIZABLE)
    private HashSet<Language> mLanguages;

    @JsonProperty("gift.rotation.period.in.seconds")
    @DatabaseField(columnName = "gift.rotation.period.in.seconds")
    private int mGiftRotationPeriod;

    @JsonProperty("gift.rotation.count")
    @DatabaseField(columnName = "gift.rotation.count")
    private int mGiftRotationCount;

    /**
     * The JSON key "contests" feeds this field, but the column is named "quest", so the JSON name
     * and the column name differ here.
     */
    @JsonProperty("contests")
    @DatabaseField(columnName = "quest", dataType = DataType.SERIALIZABLE)
    private Quest mQuest = new Quest();

    /**
     * May stay null if the server omits the key; getBonuses covers that case.
     */
    @JsonProperty("bonus.configuration")
    @DatabaseField(columnName = "bonus_configuration", dataType = DataType.SERIALIZABLE)
    private ArrayList<BonusMetadata> bonuses;

    @JsonProperty("contest.ny")
    @DatabaseField(columnName = "contest", dataType = DataType.SERIALIZABLE)
    private Contest mContest;

    @JsonProperty("giphy")
    @DatabaseField(columnName = "giphy", dataType = DataType.SERIALIZABLE)
    private Giphy mGiphy;

    /**
     * Read from the comet history key but stored in the "socket_time" column; the value is in
     * seconds, per the getter's doc.
     */
    @JsonProperty("comet.client.history.period.seconds")
    @DatabaseField(columnName = "socket_time")
    private long mCometHistoryPeriod;

    @JsonProperty("chat.message.max.photo.count")
    @DatabaseField(columnName = "chat_message_max_photo_count")
    private long mChatMessageMaxPhotoCount;

    @JsonProperty("push.in.app.enabled")
    @DatabaseField(columnName = "push_in_app_enabled")
    private boolean mIsPushInAppEnabled;

    @JsonProperty("push.in.app.delay.ms")
    @DatabaseField(columnName = "push_in_app_delay_ms")
    private long mPushInAppDelayMs;

    @JsonProperty("post.maximum.length")
    @DatabaseField(columnName = "post.maximum.length")
    private int mPostMaxLength;

    @JsonProperty("comment.maximum.length")
    @DatabaseField(columnName = "comment.maximum.length")
    private int mCommentMaxLength;

    @JsonProperty("upload.photo.min.size")
    @DatabaseField(columnName = "upload.photo.min.size")
    private int mUploadPhotoMinSize;

    /**
     * Null means the server sent no update notice; isNeedToUpdate relies on exactly that.
     */
    @JsonProperty("new.version.update.info")
    @DatabaseField(columnName = "update_info", dataType = DataType.SERIALIZABLE)
    private UpdateInfo updateInfo;

    @JsonProperty("promote.post.to.recommended.price")
    @DatabaseField(columnName = "promote_post_price")
    private int mPromotePostPrice;

    /**
     * Kept as the raw server string and parsed only in getVerificationPrice, so a bad value never
     * fails deserialization.
     */
    @JsonProperty("verification.request.price")
    @DatabaseField(columnName = "verification_price")
    private String mVerificationPrice;

    @JsonProperty("client.statistics.gateways.list")
    @DatabaseField(columnName = "grafana_urls", dataType = DataType.SERIALIZABLE)
    private ArrayList<String> mGrafanaUrls;
    
    /**
     * Like the timeout below, stored as a string and converted to milliseconds by its getter, with
     * a default on parse failure.
     */
    @JsonProperty("comet.ping.interval.milliseconds")
    @DatabaseField(columnName = "comet_ping_interval")
    private String mCometPingIntervalMs;

    @JsonProperty("comet.ping.timeout.milliseconds")
    @DatabaseField(columnName = "comet_timeout_interval")
    private String mCometPingTimeoutIntervalMs;

    private boolean mOffline;

    /**
     * Jackson builds instances through this constructor, so any metadata parsed from the server
     * starts with the offline flag false.
     */
    @JsonCreator
    public Metadata()
    {
        this(false);
    }

    public Metadata(boolean offline)
    {
        mOffline = offline;
    }

    public String getUploadUrl()
    {
        return mUploadUrl;
    }

    public String getPrivateStorageUrl()
    {
        return mPrivateStorageUrl;
    }

    public String getPublicStorageUrl()
    {
        return mPublicStorageUrl;
    }

    public RegionalSettings getRegionalSettings()
    {
        return mRegionalSettings;
    }

    public AgeRestriction getAgeRestriction()
    {
        return mAgeRestriction;
    }

    /**
     * On first call a null list is replaced by an empty one that is kept in the field, so later
     * calls return the same list and any changes a caller makes to it remain.
     */
    public List<WishType> getWishTypes()
    {
        if (mWishTypes == null)
        {
            mWishTypes = new ArrayList<>();
        }
        return mWishTypes;
    }

    public final void setWishTypes(final ArrayList<WishType> wishTypes)
    {
        mWishTypes = wishTypes;
    }

    public TimeZoneInfo getTimeZoneInfo()
    {
        return mTimeZoneInfo;
    }

    /**
     * Keeps its fallback list in the field, the same way getWishTypes does.
     */
    public List<WishExpiration> getWishExpirations()
    {
        if (mWishExpirations == null)
        {
            mWishExpirations = new ArrayList<>();
        }
        return mWishExpirations;
    }

    public String getLanguage()
    {
        return mLanguage;
    }

    public String getLocalizationVersion()
    {
        return mLocalizationVersion;
    }

    public long getCommentEditableSeconds()
    {
        return mCommentEditableSeconds;
    }

    /**
     * @return Set of languages
     */
    public Set<Language> getLanguages()
    {
        return mLanguages;
    }

    public int getGiftRotationPeriod()
    {
        return mGiftRotationPeriod;
    }

    public int getGiftRotationCount()
    {
        return mGiftRotationCount;
    }

    public int getUploadPhotoMinSize()
    {
        return mUploadPhotoMinSize;
    }

    /**
     * The mere presence of update info from the server means an update is offered.
     */
    public boolean isNeedToUpdate()
    {
        return updateInfo != null;
    }

    /**
     * When no update info was received, getUpdateInfo returns a fresh UpdateInfo whose breaking
     * flag is false by default, so this returns false rather than failing.
     */
    public boolean isNeedToUpdateHard()
    {
        return getUpdateInfo().isBreaking();
    }

    public UpdateInfo getUpdateInfo()
    {
        return updateInfo == null ? new UpdateInfo() : updateInfo;
    }

    public Contest getContest()
    {
        return mContest;
    }

    public Quest getQuest()
    {
        return mQuest;
    }

    public Giphy getGiphy()
    {
        return mGiphy;
    }

    /**
     * @return history period in seconds
     */
    public long getCometHistoryPeriod()
    {
        return mCometHistoryPeriod;
    }

    public long getChatMessageMaxPhotoCount()
    {
        return mChatMessageMaxPhotoCount;
    }

    public boolean isPushInAppEnabled()
    {
        return mIsPushInAppEnabled;
    }

    public long getPushInAppDelayMs()
    {
        return mPushInAppDelayMs;
    }

    public final int getPostMaxLength()
    {
        return mPostMaxLength;
    }

    public final int getCommentMaxLength() {return mCommentMaxLength;}

    public final int getPromotePostPrice()
    {
        return mPromotePostPrice;
    }

    /**
     * A null or non-numeric string makes parseInt throw, and the catch turns that into 10000; for
     * example, "250" yields 250 and "abc" yields 10000.
     */
    public int getVerificationPrice()
    {
        int veripicationPrice;
        try
        {
            veripicationPrice = Integer.parseInt(mVerificationPrice);
        }
        catch (Exception exception)
        {
            veripicationPrice = DEFAULT_VERIFICATION_PRICE;
        }
        return veripicationPrice;
    }

    /**
     * Long.parseLong throws NumberFormatException for both null and non-numeric input, so either
     * case yields 5000 ms; for example, "3000" yields 3000.
     */
    public final long getCometPingIntervalMs() {
        long intervalMs;
        try
        {
            intervalMs = Long.parseLong(mCometPingIntervalMs);
        }
        catch (NumberFormatException exception)
        {
            intervalMs = DEFAULT_PING_TIMER_INTERVAL_MS;
        }
        return intervalMs;
    }

    /**
     * Same parse-with-fallback as the interval: "15000" yields 15000, while null or "x" yields
     * 10000 ms.
     */
    public final long getCometPingTimeoutIntervalMs() {
        long timeoutIntervalMs;
        try
        {
            timeoutIntervalMs = Long.parseLong(mCometPingTimeoutIntervalMs);
        }
        catch (NumberFormatException exception)
        {
            timeoutIntervalMs = DEFAULT_PING_TIMER_TIMEOUT_MS;
        }
        return timeoutIntervalMs;
    }

    /**
     * A null or empty server list yields a new list of the default gateway, Config.Api.COLLECTOR_URL,
     * on each call. That list is not stored.
     */
    public ArrayList<String> getGrafanaUrls()
    {
        if (mGrafanaUrls != null && !mGrafanaUrls.isEmpty())
        {
            // Returns the stored list itself, so changes made by the caller affect this object.
            return mGrafanaUrls;
        }
        else
        {
            ArrayList<String> res = new ArrayList<>();
            res.add(Config.Api.COLLECTOR_URL);
            return res;
        }
    }

    @JsonIgnore
    public boolean isOffline()
    {
        return mOffline;
    }

    @JsonIgnore
    public void setOffline(boolean offline)
    {
        mOffline = offline;
    }

    /**
     * A null list yields a new empty list on each call that is never stored, unlike getWishTypes,
     * so additions to the returned list are lost.
     */
    public ArrayList<BonusMetadata> getBonuses() {
        return bonuses == null ? new ArrayList<BonusMetadata>() : bonuses;
    }

    @Override
    public String toString()
    {
        // Covers only part of the fields; the private storage URL, gift, contest, comet, push and
        // length settings are left out.
        return "Metadata{" +
                "uploadUrl='" + mUploadUrl + '\'' +
                ", publicStorageUrl='" + mPublicStorageUrl + '\'' +
                ", regionalSettings=" + mRegionalSettings +
                ", ageRestriction=" + mAgeRestriction +
                ", wishTypes=" + mWishTypes +
                ", timeZoneInfo=" + mTimeZoneInfo +
                ", wishExpirations=" + mWishExpirations +
                ", language='" + mLanguage + '\'' +
                ", localizationVersion='" + mLocalizationVersion + '\'' +
                ", commentEditableSeconds=" + mCommentEditableSeconds +
                ", languages=" + mLanguages +
                ", verificationPrice=" + mVerificationPrice +
                ", postRecommendedPrice=" + mPromotePostPrice +
                ", cometPingIntervalMs=" + mCometPingIntervalMs +
                ", cometTimeoutIntervalMs=" + mCometPingTimeoutIntervalMs +
                '}';
    }
}
