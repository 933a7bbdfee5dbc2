// Stand-in for com.blandware.android.atleap.loader.CursorUtil (atleap library, not served by any registry).
package com.blandware.android.atleap.loader;

import android.content.Context;
import android.database.Cursor;

public final class CursorUtil {
    private CursorUtil() {
    }

    /** Column names of the cursor, or an empty array for a null cursor. */
    public static String[] getFieldNames(Cursor cursor) {
        return cursor == null ? new String[0] : cursor.getColumnNames();
    }

    /** The ids of the views named like the fields (R.id.&lt;field&gt;), 0 where there is none. */
    public static int[] getLayoutViewIds(Context context, String[] fieldNames) {
        int[] ids = new int[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            ids[i] = context.getResources().getIdentifier(fieldNames[i], "id", context.getPackageName());
        }
        return ids;
    }
}
