/*
 * Binds one Gift to a grid row, showing its image and formatted price, and reports taps on the
 * whole row to an OnGiftClickListener.
 */
package gs.kama.myfriends.app.adapter.gifts;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.gift.Gift;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.UIUtils;

public class GiftHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ImageView mGiftImageView;
    private final TextView mCoinsCountTextView;

    private Gift mItem;
    private final OnGiftClickListener mGiftClickListener;

    public GiftHolder(View itemView, OnGiftClickListener giftClickListener) {
        super(itemView);
        mGiftClickListener = giftClickListener;
        mGiftImageView = (ImageView) itemView.findViewById(R.id.giftImageView);
        mCoinsCountTextView = (TextView) itemView.findViewById(R.id.coinsCountTextView);
        // The row registers this holder as its click handler once, at creation; later binds only
        // swap mItem.
        itemView.setOnClickListener(this);
    }

    public void bind(GiftAdapter giftAdapter, int position) {
        // Fetches the gift by adapter position; the adapter also supplies the image size used for
        // loading.
        mItem = giftAdapter.getItem(position);
        updateView(giftAdapter);
    }

    private void updateView(GiftAdapter giftAdapter) {
        Gift.loadGiftImageByStorageId(mGiftImageView, giftAdapter.getImageGiftSize(), mItem.getStorageId());
        mCoinsCountTextView.setText(UIUtils.getFormattedAmount(mItem.getPrice()));
    }

    @Override
    public void onClick(View v) {
        // A null listener makes taps do nothing; a tap before the first bind would pass a null
        // gift.
        if (mGiftClickListener != null) {
            mGiftClickListener.onGiftClick(mItem);
        }
    }
}
