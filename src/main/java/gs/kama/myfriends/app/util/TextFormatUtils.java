/*
 * Static helpers that turn localized strings and numbers into display text. getEmptyText and
 * getErrorText build two-line text: a styled first line looked up through Localization, then an
 * unstyled second line. getPlural maps a count to one of the three WeightInKgPlural forms. The
 * other methods capitalize, cut out a first symbol, round floats and format a scaled distance in
 * meters or kilometers.
 */
package gs.kama.myfriends.app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.blandware.android.atleap.AppContext;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class TextFormatUtils {

    /**
     * Threshold, applied after scaling, below which getLocalizedDistance switches from the
     * kilometer template to the meter template.
     */
    private static final double DISTANCE_ONE_KM = 1.0;
    private static final int METERS_MULTIPLICATOR = 1000;
    /**
     * Placeholder in both localized distance templates that is replaced by the formatted number.
     */
    private static final String DISTANCE_NODE = "{dist}";

    private static final String EMOJI_REGEX = "([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])";
    /**
     * Compiled once and reused by getFirstSymbol to test its two-char prefix.
     */
    private static final Pattern sEmojiPattern = Pattern.compile(EMOJI_REGEX);

    /**
     * textKey and hintKey are Localization keys, and colorId is a color resource id, not a color
     * value. The spans are set on the title alone before it is appended, and
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps them from growing over the newline and hint. Only the first
     * line ends up colored, line-spaced, 16dp and bold.
     */
    public static SpannableStringBuilder getEmptyText(final int colorId, final  String textKey, final String hintKey) {
        Context context = AppContext.getContext();
        Spannable emptyListText = new SpannableString(
                Localization.getString(textKey));
        emptyListText.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(colorId)), 0,
                emptyListText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyListText.setSpan(new LineSpacingSpan(UIUtils.convertDpToPixels(context, 5)), 0,
                emptyListText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes 16 a dip size, so it scales with screen density.
        emptyListText.setSpan(new AbsoluteSizeSpan(16, true), 0,
                emptyListText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyListText.setSpan(new android.text.style.StyleSpan(Typeface.BOLD), 0,
                emptyListText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        spanTxt.append(emptyListText);
        spanTxt.append("\n");
        spanTxt.append(Localization.getString(hintKey));
        return spanTxt;
    }

    /**
     * Same layout as getEmptyText, but the title is the fixed loading-failed string in the
     * error_label color. The second line is errorMsg as given, not a localization key.
     */
    public static SpannableStringBuilder getErrorText(String errorMsg){
        Context context = AppContext.getContext();
        Spannable emptyListText = new SpannableString(
                Localization.getString("$popup.loading.failed"));
        emptyListText.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.error_label)), 0,
                emptyListText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyListText.setSpan(new LineSpacingSpan(UIUtils.convertDpToPixels(context, 5)), 0,
                emptyListText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyListText.setSpan(new AbsoluteSizeSpan(16, true), 0,
                emptyListText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyListText.setSpan(new android.text.style.StyleSpan(Typeface.BOLD), 0,
                emptyListText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        spanTxt.append(emptyListText);
        spanTxt.append("\n");
        spanTxt.append(errorMsg);
        return spanTxt;
    }

    /**
     * Chooses a form from the last one and last two digits. 1, 21 and 101 give PLURAL_0. 2–4 and
     * 22–24 give PLURAL_1. 0, 5–20 and 25 give PLURAL_2, so 11–14 land there too. A negative n has
     * a negative remainder in Java, so -1 falls through to PLURAL_2.
     */
    public static TextFormatUtils.WeightInKgPlural getPlural(int n) {
        TextFormatUtils.WeightInKgPlural p;

        int n10 = n % 10;
        if (n10 == 1 && n % 100 != 11) {
            p = TextFormatUtils.WeightInKgPlural.PLURAL_0;
        } else if (n10 >= 2 && n10 <= 4 && (n % 100 < 10 || n % 100 >= 20)) {
            p = TextFormatUtils.WeightInKgPlural.PLURAL_1;
        } else {
            p = TextFormatUtils.WeightInKgPlural.PLURAL_2;
        }
        return p;
    }

    /**
     * Returns a new builder copied from termsSpanned, or null for null input. The original
     * URLSpans are not removed, so each link range carries both spans. The given context is
     * captured by every ClickableSpan.
     */
    public static SpannableStringBuilder getSetupSpannableString(final Context context, Spanned termsSpanned) {
        if (termsSpanned == null) return null;
        SpannableStringBuilder termsSpannableString = new SpannableStringBuilder(termsSpanned);
        // wrap every URL span into a span that opens the link in an external browser
        for (final URLSpan urlSpan : termsSpannableString.getSpans(0, termsSpannableString.length(), URLSpan.class)) {
            int start = termsSpannableString.getSpanStart(urlSpan);
            int end = termsSpannableString.getSpanEnd(urlSpan);
            
            final ClickableSpan myClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AndroidUtils.openUrlInExternalBrowser(context, urlSpan.getURL());
                }
            };
            
            // apply the new one
            termsSpannableString.setSpan(myClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return termsSpannableString;
    }

    /**
     * Capitalize the first character
     */
    public static String capitalizeFirstChar(String string) {
        // Null, empty or a non-letter first char returns the input unchanged, e.g. "1abc" stays
        // "1abc"; otherwise only index 0 is changed.
        if (TextUtils.isEmpty(string) || !Character.isLetter(string.toCharArray()[0])) return string;
        StringBuilder sb = new StringBuilder(string);
        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
        return sb.toString();
    }

    /**
     * Get first symbol from the string:
     * - null => ""
     * - empty => ""
     * - text => first symbol
     * - emoji => first 2 chars
     */
    public static String getFirstSymbol(String text) {
        // A one-char string is returned as it is; null and empty reach the else branch and become
        // "".
        if (TextUtils.isEmpty(text) || text.length() != 1) {
            if (!TextUtils.isEmpty(text) && text.length() > 1) {
                // do we have emoji here?
                text = text.substring(0,2);
                // matches() needs the whole two-char prefix to fit the single-group pattern. When
                // it fits, both chars are kept; otherwise only the first is, e.g. "Bob" gives "B".
                if (!sEmojiPattern.matcher(text).matches()) {
                    // no emoji, just first symbol
                    text = text.substring(0,1);
                }
            } else {
                text = "";
            }
        }
        return text;
    }

    /**
     * Correctly round float values for java and android
     * @param value value to be rounded
     * @param places number of decimal places
     * @return rounded floating point number
     */
    public static float roundFloat(float value, int places) {
        // Float.toString gives the shortest decimal that reads back as the same float. Rounding
        // therefore works on the digits a user sees, e.g. "1.005" rounds half up to 1.01, rather
        // than on the exact binary value, which may sit slightly off the halfway point.
        BigDecimal bd = new BigDecimal(Float.toString(value));
        bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
        // Converting back to float may again give a value not exactly equal to the rounded
        // decimal.
        return bd.floatValue();
    }
    
    public static String getLocalizedDistance(double distance, double distanceScale) {
        // After scaling, the value is treated as kilometers. For example, 800 with scale 0.001
        // becomes 0.8 and is shown in meters.
        distance = distance * distanceScale;

        if(distance < DISTANCE_ONE_KM) {
            // Values are multiplied by METERS_MULTIPLICATOR and printed with no decimals, e.g. 0.5
            // gives "500".
            return Localization.getString("$wish.distance.m").replace(DISTANCE_NODE,
                    String.format("%.0f", distance * METERS_MULTIPLICATOR));
        }
        // At or above one kilometer the value is printed with two decimals, e.g. 12.5 gives
        // "12.50". String.format uses the default locale, so the decimal separator follows it.
        return Localization.getString("$wish.distance.km").replace(DISTANCE_NODE,
                String.format("%.2f", distance));
    }

    /**
     * Kg can follow 3 plural forms
     */
    public enum WeightInKgPlural {
        PLURAL_0,
        PLURAL_1,
        PLURAL_2
    }
}
