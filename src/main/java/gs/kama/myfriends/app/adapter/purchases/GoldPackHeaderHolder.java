package gs.kama.myfriends.app.adapter.purchases;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;

/**
 * Represent header item on gold pack purchase page
 */
public class GoldPackHeaderHolder extends RecyclerView.ViewHolder {

    /**
     * Mention gold pack
     */
    TextView goldPackText;

    public GoldPackHeaderHolder(View itemView) {
        super(itemView);
        goldPackText = (TextView) itemView.findViewById(R.id.gold_pack_text);
    }

    /**
     * Bind data with view
     *
     * @param adapter  {@link BasePurchaseAdapter}
     * @param position position of item
     */
    public void bind(BasePurchaseAdapter adapter, int position) {
        // The adapter and position are not used; the header text is always the same localized
        // string.
        goldPackText.setText(Localization.getString("$purchase.rechargeAccountTitleSecondLine"));
    }
}
