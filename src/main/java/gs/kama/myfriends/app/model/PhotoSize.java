/*
 * Lists the image sizes, each with a numeric id and a pixel value, and picks the smallest one that
 * is still larger than a requested size.
 */
package gs.kama.myfriends.app.model;

public enum PhotoSize {

    SIZE_ORIGINAL(0, -1),
    SIZE_600(1, 600),
    SIZE_362(2, 362),
    SIZE_300(3, 300),
    SIZE_160(4, 160),
    SIZE_142(5, 142),
    SIZE_120(6, 120),
    SIZE_100(7, 100),
    SIZE_54(8, 54),
    SIZE_40(9, 40);

    private int mId;
    private int mSize;

    PhotoSize(int id, int size) {
        mId = id;
        mSize = size;
    }

    public int getId() {
        return mId;
    }

    public int getSize() {
        return mSize;
    }

    /**
     * Returns the last constant whose size exceeds the argument, and values() keeps declaration
     * order with sizes descending. Example: 150 passes 600, 362, 300 and 160, so the result is
     * SIZE_160. A request of 600 or more yields SIZE_ORIGINAL, whose -1 never matches.
     */
    public static PhotoSize getPhotoSize(int size) {
        PhotoSize highestSize = SIZE_ORIGINAL;
        for (PhotoSize photoSize : PhotoSize.values()) {
            if (photoSize.mSize > size) {
                highestSize = photoSize;
            }
        }
        return highestSize;
    }
}
