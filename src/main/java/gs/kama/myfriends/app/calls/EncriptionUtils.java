/*
 * Fills a given array in place with secure random bytes.
 */
package gs.kama.myfriends.app.calls;

import java.security.SecureRandom;

public class EncriptionUtils {
    public static void fillRandomBytes(byte[] array) {
        new SecureRandom().nextBytes(array);
    }
}
