/*
 * Lists subscription options, with a header pager row that comes first when isShowHeader is true.
 * onCreateViewHolder builds a header or item holder for each view type, and onBindViewHolder runs
 * the base bind before the holder-specific bind. It also finds items by id and by external id.
 */
package gs.kama.myfriends.app.adapter.purchases;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.purchase.PurchaseItem;
import gs.kama.myfriends.app.api.model.purchase.SubscriptionPurchase;
import gs.kama.myfriends.app.util.L;

public class SubscriptionPurchaseListAdapter
        extends BasePurchaseAdapter<SubscriptionPurchase, OnSubscriptionPurchaseClickListener> {
    private final Context mContext;

    public SubscriptionPurchaseListAdapter(Context context, OnSubscriptionPurchaseClickListener listener) {
        super(context, listener);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        switch (viewType) {
            case VIEW_TYPE_HEADER:
                view = getInflateView(R.layout.list_item_subscription_purchase_header, parent);
                return new SubscriptionPurchaseHeaderHolder(mContext, view);

            case VIEW_TYPE_ITEMS:
                view = getInflateView(R.layout.list_item_subscription_purchase, parent);
                return new SubscriptionPurchaseHolder(view, getListener());

            default:
                L.w("Unknown view type: " + viewType);
                // An unknown view type is logged and no holder is returned.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The base bind runs first, then the holder that matches is bound.
        super.onBindViewHolder(holder, position);

        if (holder instanceof SubscriptionPurchaseHeaderHolder) {
            SubscriptionPurchaseHeaderHolder itemHolder = (SubscriptionPurchaseHeaderHolder) holder;
            // The header bind sets the pager's adapter each time this row is bound.
            itemHolder.bind();
        } else if (holder instanceof SubscriptionPurchaseHolder) {
            SubscriptionPurchaseHolder itemHolder = (SubscriptionPurchaseHolder) holder;
            itemHolder.bind(this, position);
        }
    }

    @Override
    public int getItemPosition(SubscriptionPurchase item) {
        // Skips position 0 when the header is shown, so only option rows are compared. Example:
        // with a header and options at 1 and 2, a match at the second option returns 2. Returns -1
        // when nothing matches.
        int i = (isShowHeader()) ? 1 : 0;

        for (; i < getItemCount(); i++)
            if (getItem(i) != null && getItem(i).getId() == item.getId())
                return i;

        return -1;
    }

    @Override
    public PurchaseItem getItemByExternalId(String externalId) {
        // Scans from 0 and relies on the null check to skip any slot that has no item. Matching is
        // case-insensitive, the first hit wins, and null comes back when nothing matches.
        for (int i = 0; i < getItemCount(); i++) {
            SubscriptionPurchase item = getItem(i);

            if (item != null && item.getExternalId().equalsIgnoreCase(externalId))
                return item;
        }

        return null;
    }
}
