/*
 * Reads colors from the current theme and, before Lollipop, tints the platform overscroll
 * drawables with the theme's colorPrimary. applyGlowEffect uses getThemeAttrColor and treats its 0
 * result as failure.
 */
package gs.kama.myfriends.app.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import gs.kama.myfriends.app.R;

public abstract class ThemeUtils {

    /**
     * Get the color of given attribute
     * @return color or 0 in case of failure
     */
    public static int getThemeAttrColor(Context context, int themedAttributeId) {
        if (context == null)
            return 0;
        TypedValue typedvalueattr = new TypedValue();
        if (context.getTheme().resolveAttribute(themedAttributeId, typedvalueattr, true)) {
            // Inline int types, which include color literals, are the color itself. A string type
            // means the attribute resolved to a resource file such as a color state list, whose
            // default color is loaded by resourceId.
            if (typedvalueattr.type >= TypedValue.TYPE_FIRST_INT && typedvalueattr.type <= TypedValue.TYPE_LAST_INT) {
                return typedvalueattr.data;
            } else if (typedvalueattr.type == TypedValue.TYPE_STRING) {
                return context.getResources().getColor(
                        typedvalueattr.resourceId);
            }
        }
        return 0;
    }

    /**
     * Sets the GLOW overscroll and edge corners color filters. Only for pre 5.0.
     * @param context Activity context
     */
    public static void applyGlowEffect(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // new device
            return;
        }
        int colorPrimary = ThemeUtils.getThemeAttrColor(context, R.attr.colorPrimary);
        // 0 is also a fully transparent color, so a transparent colorPrimary is skipped like a
        // missing one.
        if (colorPrimary == 0) {
            return;
        }
        setGlowColorFilter(context, "overscroll_glow", colorPrimary);
        setGlowColorFilter(context, "overscroll_edge", colorPrimary);
    }

    private static void setGlowColorFilter(Context context, String drawableName, int color) {
        // Looks the drawable up by name in the android package; 0 means the platform has no such
        // resource. SRC_IN keeps the drawable's alpha shape and fills it with the color.
        int id = context.getResources().getIdentifier(drawableName, "drawable", "android");
        if (id == 0) {
            return;
        }
        Drawable glow = context.getResources().getDrawable(id);
        if (glow == null) {
            return;
        }
        // change filter
        glow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
