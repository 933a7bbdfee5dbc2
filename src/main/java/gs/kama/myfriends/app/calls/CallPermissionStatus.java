/*
 * Holds a call permission bit mask together with a flag for whether the request came from the
 * other party. The class compares and hashes by these two fields, and copy can overwrite them in
 * place.
 */
package gs.kama.myfriends.app.calls;

public class CallPermissionStatus {
    public int mPermissionsMask;
    public boolean mIsRequestFromOpp;

    public CallPermissionStatus(int permissionsMask, boolean isRequestFromOpp) {
        mPermissionsMask = permissionsMask;
        mIsRequestFromOpp = isRequestFromOpp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CallPermissionStatus that = (CallPermissionStatus) o;
        return mPermissionsMask == that.mPermissionsMask &&
                mIsRequestFromOpp == that.mIsRequestFromOpp;
    }

    @Override
    public int hashCode() {
        // For example, a mask of 3 with the flag set hashes to 31*3+1 = 94.
        return 31 * mPermissionsMask + (mIsRequestFromOpp ? 1 : 0);
    }

    public void copy(CallPermissionStatus status) {
        // A null source leaves this object unchanged.
        if (status == null) {
            return;
        }

        mPermissionsMask = status.mPermissionsMask;
        mIsRequestFromOpp = status.mIsRequestFromOpp;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CallPermissionStatus{ \n");
        sb.append("mPermissionsMask=").append(mPermissionsMask).append('\n');
        sb.append(" mIsRequestFromOpp=").append(mIsRequestFromOpp).append('\n');
        sb.append('}');
        return sb.toString();
    }
}
