/*
 * Immutable marker for a notifications list header whose type is either SETUP or UNBLOCK.
 */
package gs.kama.myfriends.app.model;

public class NotificationsHeader {
    private Type mType;

    public enum Type {
        SETUP, UNBLOCK
    }

    public NotificationsHeader(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }
}
