/*
 * Row holder for one choice in the advanced option list, where the row view is itself a CheckBox.
 * bind shows the item's code-based label and its selected state. Checking the box marks the item
 * selected, locks the box and forwards the click to the adapter, which clears the old choice.
 */
package gs.kama.myfriends.app.adapter.profile;

import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.api.model.profile.AdvancedProfileItem;
import gs.kama.myfriends.app.locale.Localization;

public class AdvancedOptionHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

    private final CheckBox mCheckBox;
    private View.OnClickListener mListener;

    private AdvancedProfileItem mItem;

    public AdvancedOptionHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        mListener = listener;
        mCheckBox = (CheckBox) itemView;
        mCheckBox.setOnCheckedChangeListener(this);
    }

    public void bind(AdvancedOptionsAdapter adapter, int position) {
        mItem = adapter.getItem(position);
        if (mItem == null) {
            return;
        }
        // The position tag tells the adapter's onClick which row was checked.
        mCheckBox.setTag(position);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            mCheckBox.setText("      " +Localization.getString(String.format(
                    "$%s", mItem.getCode())));
        } else {
            mCheckBox.setText(String.format(
                    "$%s", mItem.getCode()));
        }

        // setChecked also runs onCheckedChanged. For an item that is already selected, the
        // adapter's onClick returns early because the position matches. A selected row is disabled
        // so it cannot be unchecked.
        mCheckBox.setChecked(mItem.isSelected());
        // set state
        mCheckBox.setEnabled(!mItem.isSelected());
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }

        if (mListener != null) {
            mItem.setSelected(isChecked);
            mCheckBox.setEnabled(false);
            mListener.onClick(buttonView);
        }
    }
}
