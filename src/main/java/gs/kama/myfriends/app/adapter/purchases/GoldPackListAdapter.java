/*
 * Shows gold packs under a single header row: the header gets GoldPackHeaderHolder and each pack a
 * GoldPackHolder that reports clicks to the listener. Lookups by pack id or external id walk
 * adapter positions and map them to packs through the base getItem, which subtracts the header
 * slot.
 */
package gs.kama.myfriends.app.adapter.purchases;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.purchase.GoldPack;
import gs.kama.myfriends.app.api.model.purchase.PurchaseItem;
import gs.kama.myfriends.app.util.L;

/**
 * Handle list of gold packs data and display data
 */
public class GoldPackListAdapter extends BasePurchaseAdapter<GoldPack, OnGoldPackClickListener> {

    public GoldPackListAdapter(Context context, OnGoldPackClickListener listener) {
        // The header is always on, so pack positions start at 1.
        super(context, listener, true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new GoldPackHeaderHolder(getInflateView(R.layout.list_item_gold_pack_header, parent));
            case VIEW_TYPE_ITEMS:
                return new GoldPackHolder(getInflateView(R.layout.list_item_gold_pack, parent), getListener());
            default:
                // An unknown view type is only logged, and null is returned to the caller.
                L.w("Unknown view type: " + viewType);
                return null;

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof GoldPackHeaderHolder) {
            ((GoldPackHeaderHolder) holder).bind(this, position);
        } else if (holder instanceof GoldPackHolder) {
            ((GoldPackHolder) holder).bind(this, position, isShowHeader());
        }
    }

    @Override
    public int getItemPosition(GoldPack purchaseItem) {
        boolean isShowHeaders = isShowHeader();
        // Starts past the header; getItem maps adapter position i to list index i - 1. The result
        // is an adapter position, e.g. the first pack gives 1, and -1 when no id matches.
        for (int i = isShowHeaders ? 1 : 0; i < getItemCount(); i++) {
            GoldPack item = getItem(i);
            if (item == null) continue;
            if (item.getId() == purchaseItem.getId()) {
                return i;
            }
        }
        return -1;

    }

    @Override
    public PurchaseItem getItemByExternalId(String externalId) {
        boolean isShowHeaders = isShowHeader();
        for (int i = isShowHeaders ? 1 : 0; i < getItemCount(); i++) {
            GoldPack item = getItem(i);
            if (item == null) continue;
            // External ids match case-insensitively; a null externalId never matches, so the
            // method then returns null.
            if (item.getExternalId().equalsIgnoreCase(externalId)) {
                return item;
            }
        }
        return null;
    }

}
