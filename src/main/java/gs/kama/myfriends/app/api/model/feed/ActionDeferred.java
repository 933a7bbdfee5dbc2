/*
 * A photo post record kept in the "actions_deferred" table. It holds the photo path, user comment,
 * personal flag and album id, together with a sent flag, a retry count, the last request response
 * and create and update timestamps. The constructor fills in the timestamps and zeroes the send
 * state. Callers set the rest through setters, store the record with save, and build a request
 * body from it with getActionBody.
 */
package gs.kama.myfriends.app.api.model.feed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.network.service.body.ActionBody;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "actions_deferred")
public class ActionDeferred {

    /**
     * This is null until the first save, when createOrUpdate inserts the row and the database
     * assigns the id.
     */
    @DatabaseField(generatedId = true)
    private Long mId;

    /**
     * The column is unique, so inserting a second record with the same photo path is rejected by
     * the database and save throws.
     */
    @DatabaseField(columnName = "photo_path", unique = true)
    private String mPhotoPath;

    @DatabaseField(columnName = "comment")
    private String mUserComment;

    @DatabaseField(columnName = "personal_photo")
    private Boolean mPersonalPhoto;

    @DatabaseField(columnName = "create_timestamp")
    private DateTime mCreateTime;

    @DatabaseField(columnName = "update_timestamp")
    private DateTime mUpdateTime;

    @DatabaseField(columnName = "sent")
    private Boolean mSent;

    /**
     * Starts at 0, and only setRetryCount changes it, so callers do the counting.
     */
    @DatabaseField(columnName = "retry_count")
    private int mRetryCount;

    @DatabaseField(columnName = "request_response")
    private String mRequestResponse;

    @DatabaseField(columnName = "albumId")
    private long mAlbumId;

    /**
     * Starts with sent set to false and a retry count of 0. The create and update times start as
     * the same instant, and only setUpdateTime moves the update time later.
     */
    public ActionDeferred() {
        setSent(false);
        mCreateTime = new DateTime();
        mUpdateTime = mCreateTime;
        mRetryCount = 0;
    }

    public Long getId() {
        return mId;
    }

    public String getPhotoPath() {
        return mPhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        mPhotoPath = photoPath;
    }

    public String getUserComment() {
        return mUserComment;
    }

    public void setUserComment(String userComment) {
        mUserComment = userComment;
    }

    public Boolean getPersonalPhoto() {
        return mPersonalPhoto;
    }

    public void setPersonalPhoto(Boolean personalPhoto) {
        mPersonalPhoto = personalPhoto;
    }

    public DateTime getCreateTime() {
        return mCreateTime;
    }

    public DateTime getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(DateTime updateTime) {
        mUpdateTime = updateTime;
    }

    public Boolean isSent() {
        return mSent;
    }

    public void setSent(Boolean sent) {
        mSent = sent;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void setRetryCount(int retryCount) {
        mRetryCount = retryCount;
    }

    public String getRequestResponse() {
        return mRequestResponse;
    }

    public void setRequestResponse(String requestResponse) {
        mRequestResponse = requestResponse;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(long albumId) {
        mAlbumId = albumId;
    }

    /**
     * Inserts a new record or updates the one with the same id; any exception from the DAO is
     * passed to the caller.
     */
    public void save(DefaultDatabaseHelper helper) throws Exception {
        helper.getDao(ActionDeferred.class).createOrUpdate(this);
    }

    /**
     * Copies only the comment and the personal flag into a new body; the photo path, album id and
     * send state are left out.
     */
    public ActionBody.Action getActionBody() {
        ActionBody.Action action = new ActionBody.Action();
        action.setUserComment(getUserComment());
        action.setPersonalPhoto(getPersonalPhoto());
        return action;
    }

    @Override
    public String toString() {
        return "ActionDeferred{" +
                "mId=" + mId +
                ", mPhotoPath='" + mPhotoPath + '\'' +
                ", mUserComment='" + mUserComment + '\'' +
                ", mPersonalPhoto=" + mPersonalPhoto +
                ", mCreateTime=" + mCreateTime +
                ", mUpdateTime=" + mUpdateTime +
                ", mSent=" + mSent +
                ", mRetryCount=" + mRetryCount +
                ", mRequestResponse='" + mRequestResponse + '\'' +
                ", mAlbumId=" + mAlbumId +
                '}';
    }
}
