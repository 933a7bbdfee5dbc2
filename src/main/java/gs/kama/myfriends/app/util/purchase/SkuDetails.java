/*
 * Parses one sku-details JSON object from the store into immutable fields, which the inventory
 * then serves by sku.
 */
package gs.kama.myfriends.app.util.purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's localized price of a sku.
 */
public class SkuDetails {

    private final String mSku;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        // Missing keys give an empty string or 0 rather than an error; a micros amount of 1990000
        // stands for 1.99 in the currency given by price_currency_code.
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
