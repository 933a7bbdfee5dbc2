/*
 * Binds one guest row from GuestListAdapter. It sets the name typeface and the background from the
 * guest's seen flag and shows the access time. The adapter then fills the name and avatar through
 * ProfileHolder's views. isHidden reports the bound guest's hidden flag so the adapter can
 * anonymize the row, and a click forwards the guest to the listener.
 */
package gs.kama.myfriends.app.adapter.notifications;

import android.view.View;
import android.widget.TextView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.Guest;
import gs.kama.myfriends.app.util.UIUtils;

class GuestHolder extends ProfileHolder {

    private final TextView mAccessText;
    private final View mItemContentLayout;
    private final OnGuestClickListener mListener;
    private Guest mItem;

    public GuestHolder(View itemView, OnGuestClickListener listener) {
        super(itemView);
        mListener = listener;
        mAccessText = (TextView) itemView.findViewById(R.id.access_time);
        mItemContentLayout = itemView.findViewById(R.id.item_content_layout);
    }

    public void bind(GuestListAdapter adapter, int position) {
        mItem = adapter.getItem(position);
        this.nameText.setTypeface(getTypeface(mItem.isSeen()));

        int backgroundResId = getBackgroundResId(mItem.isSeen());
        UIUtils.setBackgroundResourceWithPadding(mItemContentLayout, backgroundResId);

        updateDate(mAccessText, mItem.getAccessTime());
    }

    /**
     * Returns false before any bind, since mItem starts null.
     */
    public boolean isHidden() {
        return mItem != null && mItem.isHidden();
    }

    @Override
    public void onClick(View v) {
        mListener.onGuestClick(mItem);
    }
}
