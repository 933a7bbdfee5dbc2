package gs.kama.myfriends.app.util.purchase;

import android.text.TextUtils;

/**
 * Reads the figures analytics needs out of the store's price strings.
 */
public final class GoogleIabUtils {

    private GoogleIabUtils() {
    }

    /**
     * The amount of a formatted price in micros, e.g. "$1.99" gives 1990000; 0 when none.
     */
    public static long getPriceAmountMicros(String price) {
        if (TextUtils.isEmpty(price)) return 0;
        String number = price.replaceAll("[^0-9.,]", "").replace(',', '.');
        if (number.isEmpty()) return 0;
        return Math.round(Double.parseDouble(number) * 1_000_000);
    }

    public static String getCurrencyCode(String currencyCode) {
        return TextUtils.isEmpty(currencyCode) ? null : currencyCode.trim().toUpperCase(java.util.Locale.US);
    }
}
