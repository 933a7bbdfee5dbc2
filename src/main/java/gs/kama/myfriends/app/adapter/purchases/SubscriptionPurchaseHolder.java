/*
 * Shows one subscription option. bind reads the item at its position from the adapter and writes
 * the month-count title. It adds a bonus message except at position 1, shows the icon, and then
 * lets the base bind write the price from the adapter's purchase details. A click reports the
 * bound position and item to the listener.
 */
package gs.kama.myfriends.app.adapter.purchases;

import android.view.View;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.purchase.SubscriptionPurchase;
import gs.kama.myfriends.app.util.TextFormatUtils;

public class SubscriptionPurchaseHolder extends PurchaseHolder {
    private final View mIcon;
    private final OnSubscriptionPurchaseClickListener mListener;
    private SubscriptionPurchase mItem;
    private int mPosition;

    public SubscriptionPurchaseHolder(View itemView, OnSubscriptionPurchaseClickListener listener) {
        super(itemView);

        mIcon = itemView.findViewById(R.id.icon);
        mListener = listener;
    }

    public void bind(SubscriptionPurchaseListAdapter adapter, int position) {
        mPosition = position;
        mItem = adapter.getItem(position);
        String amount = getTitle(mItem.getMonths());

        // The chosen plural template gets the month count put in, e.g. 3 months turns {plural}
        // into "3".
        amount = amount.replace("{plural}", String.valueOf(mItem.getMonths()));
        amountText.setText(amount);

        String salePrice = "";

        // Position 1 gets no bonus text. Any other row looks up "$<code>.bonusMessage" for the
        // item's code.
        if (position != 1)
            salePrice = getLocalizedText(String.format("%s.bonusMessage", mItem.getCode()));

        salePriceText.setText(salePrice);

        if (mIcon != null)
            mIcon.setVisibility(View.VISIBLE);

        // The base bind comes last, so the price line and the position-1 green panel are set after
        // the subclass text.
        super.bind(position, adapter.getPurchaseDetails(mItem.getExternalId()));
    }

    private String getTitle(int amount) {
        // Only PLURAL_0 has its own key; every other plural form uses the plural2 template.
        switch (TextFormatUtils.getPlural(amount)) {
            case PLURAL_0:
                return getLocalizedText("premium.subscriptionTypeMonths.plural0");

            default:
                return getLocalizedText("premium.subscriptionTypeMonths.plural2");
        }

    }

    @Override
    protected void onClickItem(View v) {
        // Reports the position and item from the most recent bind.
        mListener.onSubscriptionClick(mPosition, mItem);
    }
}
