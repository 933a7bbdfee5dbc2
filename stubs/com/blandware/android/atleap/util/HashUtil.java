// Stand-in for com.blandware.android.atleap.util.HashUtil (atleap library, not served by any registry).
package com.blandware.android.atleap.util;

import java.util.Arrays;

public final class HashUtil {
    private HashUtil() {
    }

    /**
     * Combines the hash codes of the given objects into one long (FNV-1a over their int hashes).
     */
    public static long longHash(Object... objects) {
        long hash = 0xcbf29ce484222325L;
        for (Object o : objects) {
            int h = o == null ? 0 : (o instanceof Object[] ? Arrays.deepHashCode((Object[]) o) : o.hashCode());
            for (int i = 0; i < 4; i++) {
                hash ^= (h >>> (i * 8)) & 0xff;
                hash *= 0x100000001b3L;
            }
        }
        return hash;
    }
}
