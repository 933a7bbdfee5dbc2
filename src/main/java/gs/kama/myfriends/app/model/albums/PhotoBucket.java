/*
 * Mutable album for a local image folder. It is filled through setters and counts photos one at a
 * time. PhotoSourceAlbum then reads the bucket id, name and cover as the id, title and thumbnail.
 */
package gs.kama.myfriends.app.model.albums;

public class PhotoBucket implements PhotoSourceAlbum {

    private String mBucketName;
    private String mBucketId;
    /**
     * Starts at 0. setPhotosCount sets it outright, and incPhotosCount raises it by one per call,
     * so three calls from zero give 3.
     */
    private int mPhotosCount;
    private String mBucketCover;
    /**
     * The cover id is stored next to the cover path but is not read by any PhotoSourceAlbum
     * method.
     */
    private long mBucketCoverId;

    public String getBucketId() {
        return mBucketId;
    }

    public void setBucketId(String bucketId) {
        this.mBucketId = bucketId;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public void setBucketName(String bucketName) {
        this.mBucketName = bucketName;
    }

    public void setPhotosCount(int photosCount) {
        this.mPhotosCount = photosCount;
    }

    public String getBucketCover() {
        return mBucketCover;
    }

    public void setBucketCover(String bucketCover) {
        this.mBucketCover = bucketCover;
    }

    public void incPhotosCount() {
        mPhotosCount++;
    }

    public long getBucketCoverId() {
        return mBucketCoverId;
    }

    public void setBucketCoverId(long bucketCoverId) {
        this.mBucketCoverId = bucketCoverId;
    }

    @Override
    public String getId() {
        return getBucketId();
    }

    @Override
    public String getTitle() {
        return getBucketName();
    }

    @Override
    public int getPhotosCount() {
        return mPhotosCount;
    }

    @Override
    public String getThumbnailLink() {
        // The cover is returned exactly as stored, with no URI formatting, and is null if
        // setBucketCover was never called.
        return getBucketCover();
    }
}
