/*
 * Renders one gold pack row: the styled formatted amount followed by a plural-correct localized
 * coin word, a bonus line, and price details the base holder binds from the adapter's inventory.
 * The pack and its position are kept from bind so a click can report both to the listener.
 */
package gs.kama.myfriends.app.adapter.purchases;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import gs.kama.myfriends.app.api.model.purchase.GoldPack;
import gs.kama.myfriends.app.util.TextFormatUtils;
import gs.kama.myfriends.app.util.UIUtils;

/**
 * Element of {@link GoldPackListAdapter}
 * Must display gold info
 * Must handle click
 */
public class GoldPackHolder extends PurchaseHolder {

    private static final String EMPTY = "";
    private static final String SPACE = " ";
    private static final String PLURAL_JSON_NODE = "{plural}";
    private static final String BONUS_MESSAGE_FORMATTER = "%s.bonusMessage";

    /**
     * {@link GoldPack}
     */
    private GoldPack mItem;
    /**
     * {@link GoldPack} position
     */
    private int mPosition;

    /**
     * Listener
     */
    private final OnGoldPackClickListener mListener;

    public GoldPackHolder(final View view, OnGoldPackClickListener listener) {
        super(view);
        mListener = listener;
    }

    public void bind(GoldPackListAdapter adapter, int position, boolean isShowHeaders) {
        mPosition = position;
        mItem = adapter.getItem(mPosition);

        // The raw amount picks the plural form of the word, while the formatted amount is used
        // only for display.
        String amountTitle = getTitle(mItem.getAmount());
        Spannable styledAmountTitle = getTitleSpannable(UIUtils.getFormattedAmount(mItem.getAmount()));

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(styledAmountTitle);
        spannable.append(SPACE);
        // The "{plural}" marker is removed from the localized text before it is parsed as HTML.
        spannable.append(Html.fromHtml(amountTitle.replace(PLURAL_JSON_NODE, EMPTY)));

        amountText.setText(spannable);

        // Position 0 gets an empty bonus line; other positions look up the key
        // "<code>.bonusMessage", e.g. code X gives "X.bonusMessage".
        String text = mPosition != 0 ? getLocalizedText(String.format(BONUS_MESSAGE_FORMATTER, mItem.getCode())) : EMPTY;
        salePriceText.setText(text);
        // Prices come from the adapter's inventory by external id and are null before an inventory
        // has been set.
        super.bind(mPosition, adapter.getPurchaseDetails(mItem.getExternalId()));
    }

    private static final int FIRST_POSITION = 0;
    private static final int SECOND_POSITION = 0;

    private String getTitle(int count) {
        // Any category other than PLURAL_1 and PLURAL_2 falls back to the plural0 key.
        switch (TextFormatUtils.getPlural(count)) {
            case PLURAL_1:
                return getLocalizedText("coinsPacks.coinsAmount.plural1");
            case PLURAL_2:
                return getLocalizedText("coinsPacks.coinsAmount.plural2");
            default:
                return getLocalizedText("coinsPacks.coinsAmount.plural0");
        }
    }

    @Override
    protected void onClickItem(View v) {
        mListener.onGoldPackClick(mPosition, mItem);
    }

}
