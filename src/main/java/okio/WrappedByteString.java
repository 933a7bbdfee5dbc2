package okio;

/**
 * Makes a ByteString over an existing array without copying it. It sits in package okio because
 * only that package can reach ByteString's array constructor. The array must not change afterwards.
 */
public final class WrappedByteString {
    private WrappedByteString() {
    }

    public static ByteString wrap(byte[] data) {
        return new ByteString(data);
    }
}
