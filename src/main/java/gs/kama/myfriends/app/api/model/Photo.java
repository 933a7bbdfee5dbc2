/*
 * Describes one photo, both as a feed post action and as a row in the photo table. JSON supplies
 * the ids, comment, state and the albums the photo belongs to. The author and album ids are not in
 * the JSON and must be set through setAuthorId and setAlbumId before storing, since the table key
 * is built from them. The album list is stored whole as a serialized blob, and isPersonal reads it
 * to decide whether the photo is in the personal album.
 */
package gs.kama.myfriends.app.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.model.feed.PostAction;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "photo")
public class Photo implements Serializable, PostAction {

    private static final long serialVersionUID = 1077005067226773043L;

    /**
     * ORMLite uses getPrimaryId and setPrimaryId for this key. The getter ignores the field and
     * rebuilds the key, so the stored id always follows the author, album and photo ids.
     */
    @DatabaseField(columnName = "_id", id = true, useGetSet = true, canBeNull = false) @JsonIgnore private String primaryId;

    @DatabaseField(columnName = "action_id") @JsonProperty("activityId") protected long mActionId;
    @DatabaseField(columnName = "photo_id") @JsonProperty("id") protected long mPhotoId;
    @DatabaseField(columnName = "storage_id") @JsonProperty("storageId") protected long mStorageId;
    @DatabaseField(columnName = "user_comment") @JsonProperty("userComment") private String mUserComment;
    @DatabaseField(columnName = "photo_state") @JsonProperty("photoState") private PhotoState mPhotoState;
    /**
     * Each Album in the list is Java-serialized into this one column, so Album's serialVersionUID
     * must stay fixed for existing rows to load.
     */
    @DatabaseField(columnName = "albums", dataType = DataType.SERIALIZABLE) @JsonProperty("albums") private ArrayList<Album> mAlbums;
    @JsonIgnore @DatabaseField(columnName = "user_id") private String mAuthorId;
    @JsonIgnore @DatabaseField(columnName = "album_id") private long mAlbumId;

    public Photo() {}

    /**
     * Builds a photo from its three ids alone, leaving the comment, state and albums null.
     */
    public Photo(long actionId, long photoId, long storageId) {
        this.mActionId = actionId;
        this.mPhotoId = photoId;
        this.mStorageId = storageId;
    }

    /**
     * Author "42", album 7 and photo 1001 give "42-7-1001"; unset values appear as "null" and 0.
     */
    public String getPrimaryId() {
        return mAuthorId + "-" + mAlbumId + "-" + mPhotoId;
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    @JsonProperty("id") public long getId() { return mPhotoId; }
    /**
     * A photo has no subscription of its own: isSubscribed is always false and setSubscribed does
     * nothing.
     */
    @Override public boolean isSubscribed() { return false; }
    @Override public void setSubscribed(boolean isSubscribed) {}
    @Override @JsonProperty("storageId") public long getStorageId() { return mStorageId; }
    @JsonProperty("userComment") public String getUserComment() { return mUserComment; }
    @Override @JsonProperty("activityId") public long getActionId() { return mActionId; }
    @JsonProperty("photoState") public PhotoState getPhotoState() { return mPhotoState; }
    public ArrayList<Album> getAlbums() { return mAlbums; }
    public void setAuthorId(String authorId) { this.mAuthorId = authorId; }
    @Override public String getAuthorId() { return mAuthorId; }
    public void setAlbumId(long albumId) { this.mAlbumId = albumId; }
    public long getAlbumId() { return mAlbumId; }
    @Override public long getPhotoId() {
        return mPhotoId;
    }
    /**
     * Returns true as soon as one album's id equals PERSONAL_PHOTO's id, 1, so albums with ids 3
     * and 1 give true and 3 and 4 give false. The album list must be non-null; an empty list gives
     * false.
     */
    @Override public boolean isPersonal() {
        for(Album album : mAlbums) {
            if (album.getId() == Album.AlbumType.PERSONAL_PHOTO.getId()) return true;
        }
        return false;
    }

    @Override public String toString() {
        return "Photo{" +
                "mPhotoId=" + mPhotoId +
                ", mStorageId=" + mStorageId +
                ", mUserComment='" + mUserComment + '\'' +
                ", mActionId=" + mActionId +
                ", mPhotoState=" + mPhotoState +
                ", mAuthorId='" + mAuthorId + '\'' +
                ", mAlbumIds=" + mAlbumId +
                '}';
    }

    public static class List extends ArrayList<Photo> {}
}
