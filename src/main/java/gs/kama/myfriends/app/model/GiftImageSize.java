/*
 * Gift image sizes in ascending pixel order, with 0 marking the original.
 */
package gs.kama.myfriends.app.model;

public enum GiftImageSize {
    SIZE_ORIGINAL(0),
    SIZE_48(48),
    SIZE_64(64),
    SIZE_96(96),
    SIZE_128(128),
    SIZE_192(192),
    SIZE_256(256),
    SIZE_384(384),
    SIZE_512(512);

    private int mSize;

    GiftImageSize(int size) {
        mSize = size;
    }

    public int getSize() {
        return mSize;
    }

    /**
     * Picks the smallest size above the request, e.g. 100 gives SIZE_128; a request of 512 or more
     * gives SIZE_ORIGINAL.
     */
    public static GiftImageSize getGiftImageSize(int size) {
        GiftImageSize result = SIZE_ORIGINAL;
        // sizes are ascending, so the first match is the smallest fitting one
        for (GiftImageSize imageSize : GiftImageSize.values()) {
            if (imageSize.mSize > size) {
                result = imageSize;
                break;
            }
        }
        return result;
    }
}
