/*
 * Sizes and shows a footer row according to GiftUserAdapter.isShowFooter. When shown, it takes the
 * loading_view_height dimension and is visible; otherwise it shrinks to 1 pixel and is gone.
 */
package gs.kama.myfriends.app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.gifts.GiftUserAdapter;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    private GiftUserAdapter mGiftUserAdapter;
    private final int mLoadingViewHeight;

    public FooterViewHolder(GiftUserAdapter adapter, View itemView) {
        super(itemView);

        mGiftUserAdapter = adapter;
        mLoadingViewHeight = itemView.getResources().getDimensionPixelSize(R.dimen.loading_view_height);
    }

    public void bind() {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // The layout params are changed in place and then set back, so the view requests a new
        // layout.
        lp.height = mGiftUserAdapter.isShowFooter() ? mLoadingViewHeight : 1;
        itemView.setLayoutParams(lp);

        itemView.setVisibility(mGiftUserAdapter.isShowFooter() ? View.VISIBLE : View.GONE);
    }
}
