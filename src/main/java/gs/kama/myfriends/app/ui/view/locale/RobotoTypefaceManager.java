package gs.kama.myfriends.app.ui.view.locale;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Gives the Roboto family in one of twelve styles, by style id: 0 thin, 1 thin italic, 2 light,
 * 3 light italic, 4 regular, 5 italic, 6 medium, 7 medium italic, 8 bold, 9 bold italic,
 * 10 black, 11 black italic. The system's sans-serif families stand for Roboto.
 */
public class RobotoTypefaceManager {

    private static final String ATTR_NAMESPACE = "http://schemas.android.com/apk/res-auto";
    private static final String ATTR_TYPEFACE = "typeface";
    private static final String[] FAMILIES = {"sans-serif-thin", "sans-serif-light", "sans-serif",
            "sans-serif-medium", "sans-serif", "sans-serif-black"};

    public static Typeface obtainTypeface(Context context, int typefaceValue) {
        int index = Math.max(0, Math.min(typefaceValue, FAMILIES.length * 2 - 1));
        boolean bold = index / 2 == 4;
        boolean italic = index % 2 == 1;
        int style = bold ? (italic ? Typeface.BOLD_ITALIC : Typeface.BOLD)
                : (italic ? Typeface.ITALIC : Typeface.NORMAL);
        return Typeface.create(FAMILIES[index / 2], style);
    }

    /** Applies the style id given in the view's "typeface" attribute, if it has one. */
    public static void initTypeface(android.widget.TextView textView, AttributeSet attrs, int defStyle) {
        if (attrs == null || textView.isInEditMode())
            return;
        int typefaceValue = attrs.getAttributeIntValue(ATTR_NAMESPACE, ATTR_TYPEFACE, -1);
        if (typefaceValue >= 0)
            textView.setTypeface(obtainTypeface(textView.getContext(), typefaceValue));
    }
}
