/*
 * Gift catalogue entry read by Jackson, carrying id, code, sort value, current and previous price,
 * premium flag and the storage id of its image. A static helper loads a gift image into an
 * ImageView with Glide, and a nested list type holds gift arrays.
 */
package gs.kama.myfriends.app.api.model.gift;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.util.GlideUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Gift implements Serializable {
    /**
     * Storage id 0 marks a gift with no image, and the loader returns early on it.
     */
    static final int DEFAULT_STORAGE_ID = 0;

    @JsonProperty("id")
    protected long mId;

    @JsonProperty("code")
    protected String mCode;

    @JsonProperty("sortValue")
    protected int mSortValue;

    @JsonProperty("storageId")
    private long mStorageId;

    @JsonProperty("price")
    protected int mPrice;

    @JsonProperty("previousPrice")
    protected int mPricePrevious;

    @JsonProperty("premium")
    private boolean mPremium;

    public long getId() {
        return mId;
    }

    public String getCode() {
        return mCode;
    }

    public int getSortValue() {
        return mSortValue;
    }

    public long getStorageId() {
        return mStorageId;
    }

    public int getPrice() {
        return mPrice;
    }

    public int getPricePrevious() {
        return mPricePrevious;
    }

    public boolean isPremium() {
        return mPremium;
    }

    @Override
    public String toString() {
        return "Gift{" +
                "id=" + mId +
                ", code='" + mCode + '\'' +
                ", sortValue='" + mSortValue + '\'' +
                ", storageId='" + mStorageId + '\'' +
                ", price='" + mPrice + '\'' +
                ", previousPrice='" + mPricePrevious + '\'' +
                ", mPremium='" + mPremium + '\'' +
                '}';
    }

    /**
     * Builds the image URI from the requested size and storage id. Glide then fades the image in
     * over GlideUtils.FADE_DURATION_MS, decodes it at the source's own dimensions rather than the
     * view's, and keeps only the fetched source data in its disk cache. For storage id 0 nothing
     * is loaded or cleared, so the view keeps whatever it showed.
     */
    public static void loadGiftImageByStorageId(ImageView target, int size, long storageId) {
        if (storageId == DEFAULT_STORAGE_ID)
            return;

        Uri uri = MetadataUtils.getGiftImageUrl(size, storageId);
        Glide.with(target.getContext())
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                .apply(new RequestOptions()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(target);
    }

    /**
     * Subclassing fixes the element type to Gift in the class itself, so code given only this
     * Class can still recover the element type through reflection.
     */
    public static class List extends ArrayList<Gift> {
    }
}
