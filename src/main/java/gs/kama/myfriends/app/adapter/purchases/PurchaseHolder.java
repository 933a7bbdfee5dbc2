/*
 * Builds a purchase row in a list: the constructor finds the amount panel and the three text
 * views. Subclasses fill the amount and sale text, then call bind to write the localized price
 * line. Row clicks pass through a one-second throttle before reaching the subclass's onClickItem.
 * The throttle timestamp is static, so every holder of this type shares one click window.
 */
package gs.kama.myfriends.app.adapter.purchases;

import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.util.purchase.SkuDetails;

import java.util.Locale;

public abstract class PurchaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final int DEFAULT_CLICK_DELAY_MS = 1000;
    /**
     * Static, so a tap on any purchase row blocks taps on every other purchase row until the delay
     * has passed.
     */
    private static long mLastButtonClickTime = 0l;

    LinearLayout amountPanel;
    TextView amountText;
    TextView priceText;
    TextView salePriceText;
    /**
     * -1 as an ARGB int is opaque white; getTitleSpannable uses this value unless a subclass
     * changes it.
     */
    int mTitleColor;


    public PurchaseHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

        amountPanel = (LinearLayout) itemView.findViewById(R.id.amount_panel);
        amountText = (TextView) itemView.findViewById(R.id.amount);
        priceText = (TextView) itemView.findViewById(R.id.price);
        salePriceText = (TextView) itemView.findViewById(R.id.sale_price);
        mTitleColor = -1;
    }


    protected void bind(int position, SkuDetails details) {
        // Only the row at adapter position 1 gets the green panel background, and only when the
        // layout has an amount panel.
        if (position == 1 && amountPanel != null) {
            amountPanel.setBackgroundResource(R.drawable.shape_purchase_item_green);
        }

        String price = "";
        if (details != null) {
            // Converts micros to currency units, e.g. 4990000 / 1000000 = 4.99, which formats as
            // "4.99 USD" with the default locale's decimal separator. With null details the price
            // stays empty, so {price} is replaced by "".
            Double d = Double.valueOf(details.getPriceAmountMicros()) / 1000000;
            price = String.format(Locale.getDefault(), "%.2f %s", d, details.getPriceCurrencyCode());
        }
        priceText.setText(getLocalizedText("pay.fixPrice").replace("{price}", price).toUpperCase());
    }

    protected String getLocalizedText(String key) {
        // Prefixes the key with "$", e.g. "pay.fixPrice" is looked up as "$pay.fixPrice".
        return Localization.getString(String.format("$%s", key));
    }


    protected Spannable getTitleSpannable(String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(mTitleColor), 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The true flag makes 24 a dip size, not pixels.
        spannable.setSpan(new AbsoluteSizeSpan(24, true), 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Example: a tap at 5000 ms after a click at 4500 ms gives 500, which is not above 1000,
        // so it is dropped without updating the timestamp.
        if (now - mLastButtonClickTime > DEFAULT_CLICK_DELAY_MS) {
            mLastButtonClickTime = SystemClock.elapsedRealtime();
            onClickItem(v);
        }
    }

    protected abstract void onClickItem(View v);
}
