/*
 * Pairs two named error conditions with their numeric server codes.
 */
package gs.kama.myfriends.app.api.network.model;

public enum ErrorCode {

    INTERNAL_ERROR(10000),
    USER_RESTRICTION(1100);

    private int mCode;

    private ErrorCode(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
