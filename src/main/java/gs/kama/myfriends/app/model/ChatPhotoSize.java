/*
 * Chat photo sizes, each with an id and a pixel size, where -1 marks the original.
 */
package gs.kama.myfriends.app.model;

public enum ChatPhotoSize {
    SIZE_ORIGINAL(0, -1),
    SIZE_960(1, 960),
    SIZE_480(2, 480);

    private int mId;
    private int mSize;

    ChatPhotoSize(int id, int size) {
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
     * Keeps the last constant whose size is above the request: 300 gives SIZE_480, 500 gives
     * SIZE_960 and 1000 gives SIZE_ORIGINAL.
     */
    public static ChatPhotoSize getPhotoSize(int size) {
        ChatPhotoSize result = SIZE_ORIGINAL;
        for (ChatPhotoSize photoSize : ChatPhotoSize.values()) {
            if (photoSize.mSize > size)
                result = photoSize;
        }
        return result;
    }
}
