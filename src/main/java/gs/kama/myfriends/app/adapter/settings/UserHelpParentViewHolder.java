/*
 * Restyles a help section header whenever the library reports an expand state change. The title
 * and arrow views are looked up once in the constructor and exposed as public fields, which
 * UserHelpExpandableAdapter fills.
 */
package gs.kama.myfriends.app.adapter.settings;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.locale.TextView;

/**
 * Parent для ViewHolder списка: заголовок блока и стрелка свертывания.
 */
public class UserHelpParentViewHolder extends ParentViewHolder {

    public TextView mTitleTextView;
    public ImageView mParentDropDownArrow;
    private Resources mResources;

    public UserHelpParentViewHolder(View itemView) {
        super(itemView);

        // Resources are fetched once here so that setExpanded can resolve colors without going
        // back through the view's context.
        mResources       = itemView.getContext().getResources();
        mTitleTextView = (TextView) itemView.findViewById(R.id.title);
        mParentDropDownArrow = (ImageView) itemView.findViewById(R.id.item_expand_arrow);
    }

    /**
     * Эта функция переопределяется для смены цвета заголовка и иконки стрелки свертывания(expand/collapse)
     * @param expanded определяет - свернуто(false) или развернуто(true)
     */
    @Override
    public void setExpanded(boolean expanded) {
        // The base call runs first so the library keeps its own expanded state. Expanded headers
        // then turn green with an up arrow; collapsed ones use the description color with a down
        // arrow.
        super.setExpanded(expanded);
        if (expanded) {
            mTitleTextView.setTextColor(mResources.getColor(R.color.text_green));
            mParentDropDownArrow.setImageResource(R.drawable.arrow_up_faq);
        } else {
            mTitleTextView.setTextColor(mResources.getColor(R.color.settings_item_desc));
            mParentDropDownArrow.setImageResource(R.drawable.arrow_down_faq);
        }
    }
}
