/*
 * Row holder for one gender choice, where the row view is a CheckBox. Unlike the advanced option
 * holder, it keeps no selection of its own. Checked and enabled state come from the adapter, and a
 * check only forwards the click.
 */
package gs.kama.myfriends.app.adapter.profile;

import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.locale.Localization;

public class GenderProfileHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

    private final CheckBox mCheckBox;
    private View.OnClickListener mListener;

    private Gender mItem;

    public GenderProfileHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        mListener = listener;
        mCheckBox = (CheckBox) itemView;
        mCheckBox.setOnCheckedChangeListener(this);
    }

    public void bind(GenderProfileAdapter adapter, int position) {
        mItem = adapter.getItem(position);
        mCheckBox.setTag(position);

        String text = Localization.getString(mItem.getLocaleKey());
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            mCheckBox.setText("      " + text);
        } else {
            mCheckBox.setText(text);
        }

        // setChecked fires onCheckedChanged. For the selected row, the adapter ignores it because
        // the position already matches.
        mCheckBox.setChecked(adapter.isSelectedItem(position));
        // set state
        mCheckBox.setEnabled(!adapter.isSelectedItem(position));
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are ignored. A selected row is disabled, so only checking an unselected row
        // reaches the adapter.
        if (!isChecked) {
            return;
        }

        if (mListener != null) {
            mListener.onClick(buttonView);
        }
    }
}
