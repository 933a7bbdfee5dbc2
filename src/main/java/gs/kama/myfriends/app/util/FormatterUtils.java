/*
 * Builds a display name from optional first and last names.
 */
package gs.kama.myfriends.app.util;

import android.text.TextUtils;

public final class FormatterUtils {

    private FormatterUtils() {
    }

    /**
     * "name surname", leaving out a part that is empty.
     */
    public static String getFormattedName(String name, String surName) {
        final boolean hasName = !TextUtils.isEmpty(name);
        final boolean hasSurName = !TextUtils.isEmpty(surName);
        if (hasName && hasSurName) {
            return name + " " + surName;
        }
        // For null and "Smith" this gives "Smith"; with both empty it gives an empty string, never
        // null.
        return hasName ? name : (hasSurName ? surName : "");
    }
}
