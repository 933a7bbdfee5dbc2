/*
 * Holds the ids and flags of one post action behind the PostAction interface. Every field is set
 * once in the constructor, and only the subscription flag can change afterwards.
 */
package gs.kama.myfriends.app.api.model.feed;

public class PostActionImpl implements PostAction {

    private static final long serialVersionUID = -5464807618954576077L;

    private long mActionId;
    private long mPhotoId;
    private long mStorageId;
    private String mAuthorId;
    private String mUserComment;
    private boolean mSubscribed;
    private boolean mIsPersonal;

    /**
     * Stores each argument as given, with no checks, so null author or comment strings reach the
     * getters unchanged.
     */
    public PostActionImpl(long actionId, long photoId, long storageId, String authorId,
                          String userComment, boolean subscribed, boolean isPersonal) {
        mActionId = actionId;
        mPhotoId = photoId;
        mStorageId = storageId;
        mAuthorId = authorId;
        mSubscribed = subscribed;
        mUserComment = userComment;
        mIsPersonal = isPersonal;
    }

    @Override
    public long getActionId() {
        return mActionId;
    }

    @Override
    public String getAuthorId() {
        return mAuthorId;
    }

    @Override
    public long getPhotoId() {
        return mPhotoId;
    }

    @Override
    public long getStorageId() {
        return mStorageId;
    }

    @Override
    public boolean isSubscribed() {
        return mSubscribed;
    }

    /**
     * The only mutator, letting the subscription state change after construction while the ids
     * stay fixed.
     */
    @Override
    public void setSubscribed(boolean subscribed) {
        mSubscribed = subscribed;
    }

    public String getUserComment() {
        return mUserComment;
    }

    @Override
    public boolean isPersonal() {
        return mIsPersonal;
    }

    /**
     * Lists every field except the storage id.
     */
    @Override
    public String toString() {
        return "PostActionImpl{" +
                "mActionId=" + mActionId +
                ", mPhotoId=" + mPhotoId +
                ", mAuthorId='" + mAuthorId + '\'' +
                ", mSubscribed=" + mSubscribed +
                ", mUserComment='" + mUserComment + '\'' +
                ", mIsPersonal=" + mIsPersonal +
                '}';
    }
}
