/*
 * Describes one photo album of a user as received from the API and as cached in the album table
 * through ORMLite. The JSON supplies the album's numeric id, name, last photo, photo count and
 * type. The owning user's id is not in the JSON and must be attached with setUserId before save,
 * because the table key is built from both. AlbumType parses the type string leniently, and its
 * declaration order decides how albums sort. Albums are also stored whole by Java serialization
 * inside Photo rows, as Photo is inside Album rows through the last photo.
 */
package gs.kama.myfriends.app.api.model;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

@DatabaseTable(tableName = "album")
public class Album implements Comparable<Album>, Serializable {

    private static final long serialVersionUID = -610721028768157825L;

    /**
     * Because of useGetSet, ORMLite reads and writes this key through getPrimaryId and
     * setPrimaryId. The getter ignores this field and rebuilds the key from the user id and album
     * id, so a stored key always follows those two values.
     */
    @DatabaseField(columnName = "_id", id = true, useGetSet = true, canBeNull = false) private String primaryId;

    /**
     * Left out of JSON; the caller sets it after parsing so that getPrimaryId can pair the album
     * id with its owner.
     */
    @JsonIgnore @DatabaseField(columnName = "user_id") private String mUserId;
    /**
     * The server's album id, read from the JSON key id; Photo.isPersonal compares this value with
     * AlbumType ids.
     */
    @DatabaseField(columnName = "album_id", canBeNull = false) @JsonProperty("id") private long mId;
    @DatabaseField(columnName = "name") @JsonProperty("name") private String mName;
    /**
     * The last photo is stored as a serialized blob, so Photo must stay Serializable and
     * compatible with rows already written.
     */
    @DatabaseField(columnName = "last_photo", dataType = DataType.SERIALIZABLE) @JsonProperty("lastPhoto") private Photo mLastPhoto;
    @DatabaseField(columnName = "total_photos_count") @JsonProperty("totalPhotosCount") private int mTotalPhotosCount;
    @DatabaseField(columnName = "type") @JsonProperty("type") private AlbumType mType;

    /**
     * For user "42" and album 7 the key is "42-7"; an unset user id yields "null-7".
     */
    public String getPrimaryId() {
        return getUserId() + "-" + getId();
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public long getId() {
        return mId;
    }
    public String getName() {
        return mName;
    }
    @JsonProperty("lastPhoto") public Photo getLastPhoto() {
        return mLastPhoto;
    }
    @JsonProperty("totalPhotosCount") public int getPhotosCount() {
        return mTotalPhotosCount;
    }
    public AlbumType getType() {
        return mType;
    }

    public String getUserId() {
        return mUserId;
    }
    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    /**
     * createOrUpdate looks the row up by getPrimaryId, inserting it when absent and overwriting it
     * otherwise, so the user id has to be set first. Failures from the DAO propagate to the
     * caller.
     */
    public void save(DefaultDatabaseHelper helper) throws Exception {
        Dao<Album, String> dao = helper.getDao(Album.class);
        dao.createOrUpdate(this);
    }

    @Override public String toString() {
        return "Album{" +
                "id=" + mId +
                ", name='" + mName + '\'' +
                ", lastPhoto=" + mLastPhoto +
                ", totalPhotosCount=" + mTotalPhotosCount +
                '}';
    }

    /**
     * Orders albums by the declaration order of AlbumType: PERSONAL_PHOTO, then FEED_PHOTO,
     * NON_PERSONAL_FEED, USER and UNKNOWN. Reordering the constants changes the sort, and both
     * albums need a type.
     */
    @Override public int compareTo(Album album) {
        return mType.ordinal() - album.getType().ordinal();
    }


    /**
     * The concrete subclass fixes the element type to Album, so it can be seen at runtime, where a
     * bare generic list would lose it.
     */
    public static class List extends ArrayList<Album> {}

    /**
     * Album kinds, each with the server's numeric id where known and a localisation key for its
     * display name. USER and UNKNOWN have neither, so getId can return null.
     */
    public enum AlbumType {
        PERSONAL_PHOTO(1L, "$albums.namePersonalPhotos"),
        FEED_PHOTO(3L, null),
        NON_PERSONAL_FEED(4L, null),
        USER(null, null),
        UNKNOWN(null, null);

        private static final String TAG = AlbumType.class.getSimpleName();

        private final String mLocaleKey;
        private Long mId;

        AlbumType(Long id, String localeKey) {
            mId = id;
            mLocaleKey = localeKey;
        }

        public Long getId() {
            return mId;
        }
        public String getLocaleKey() {
            return mLocaleKey;
        }

        /**
         * Matches names ignoring case and surrounding spaces, so " personal_photo " gives
         * PERSONAL_PHOTO. A null or unrecognised name logs a warning and gives UNKNOWN rather than
         * failing the whole parse.
         */
        @JsonCreator
        public static AlbumType create(String id) {
            try {
                return valueOf(id.toUpperCase(Locale.US).trim());
            } catch (Exception e) {
                Log.w(TAG, "Cannot parse album type.");
                return UNKNOWN;
            }
        }
    }
}
