/*
 * Photo data of a feed action, read from JSON and stored in the "feed_payload" table keyed by its
 * JSON id. Action refers to it through that "_id" column. It holds the storage id, the user
 * comment, the width and height, and the albums the photo belongs to, with the albums kept as one
 * serialized column.
 */
package gs.kama.myfriends.app.api.model.feed;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.model.Album;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "feed_payload")
public class ActionPayload implements Serializable {

    /**
     * The primary key is taken from JSON rather than generated, so saving a payload with the same
     * id again through createOrUpdate overwrites the existing row.
     */
    @DatabaseField(columnName = "_id", id = true)
    @JsonProperty("id")
    private long mId;

    @DatabaseField(columnName = "storage_id")
    @JsonProperty("storageId")
    private long mStorageId;

    @DatabaseField(columnName = "comment")
    @JsonProperty("userComment")
    private String mUserComment;

    @DatabaseField(columnName = "width")
    @JsonProperty("width")
    private long width;

    @DatabaseField(columnName = "height")
    @JsonProperty("height")
    private long height;

    @DatabaseField(columnName = "albums", dataType = DataType.SERIALIZABLE)
    @JsonProperty("albums")
    private ArrayList<Album> mAlbums;

    public long getId() {
        return mId;
    }

    public long getStorageId() {
        return mStorageId;
    }

    public String getUserComment() {
        return mUserComment;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public ArrayList<Album> getAlbums() {
        return mAlbums;
    }

    /**
     * True when any album carries the id of the personal-photo album type; a null or empty album
     * list gives false.
     */
    public boolean isPersonal() {
        if (mAlbums != null) {
            for (Album album : mAlbums) {
                if (album.getId() == Album.AlbumType.PERSONAL_PHOTO.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "ActionPayload{" +
                "mId=" + mId +
                ", mStorageId=" + mStorageId +
                ", mUserComment='" + mUserComment + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", mAlbums=" + mAlbums +
                '}';
    }
}
