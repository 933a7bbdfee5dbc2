/*
 * Holds one VIP advantage: small and large icon ids, a resolved text color and a key from which
 * its localized title and description are built.
 */
package gs.kama.myfriends.app.adapter.purchases;

import gs.kama.myfriends.app.locale.Localization;

import java.io.Serializable;

/**
 * VIP advantage item
 */
public class PremiumAd implements Serializable {
    private static final long serialVersionUID = 5699397526348224315L;
    private final int mDrawableId;
    private final int mLargeDrawableId;
    private final String mKey;
    private final int mColor;

    public PremiumAd(int drawableId, int largeDrawableId, String key, int color) {
        mDrawableId = drawableId;
        mLargeDrawableId = largeDrawableId;
        mKey = key;
        mColor = color;
    }

    public int getDrawableId() {
        return mDrawableId;
    }

    public int getLargeDrawableId() {
        return mLargeDrawableId;
    }

    /**
     * A color value already resolved by the caller, not a resource id.
     */
    public int getColor() {
        return mColor;
    }

    private String getKey() {
        // For key "invisibleMode" the base is "$premiumAdvantages.invisibleMode", and getTitle and
        // getDescription append ".title" or ".desc" before localization.
        return String.format("$premiumAdvantages.%s", mKey);
    }

    private String getLocalizedKey(String key) {
        return Localization.getString(key);
    }

    public String getTitle() {
        return getLocalizedKey(String.format("%s.title", getKey()));
    }

    public String getDescription() {
        return getLocalizedKey(String.format("%s.desc", getKey()));
    }
}
