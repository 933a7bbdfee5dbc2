/*
 * Single-choice adapter over advanced profile items. setAdvancedOptions replaces the list and
 * marks the item whose id matches the current value. Unless disabled, it also appends a no-answer
 * entry, which becomes selected when nothing matched. Holders report checks through onClick, which
 * unselects the previous row and records the new position. getSelectedItem returns the chosen
 * item, or null.
 */
package gs.kama.myfriends.app.adapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.AdvancedProfileItem;

import java.util.ArrayList;
import java.util.List;

public class AdvancedOptionsAdapter extends RecyclerView.Adapter<AdvancedOptionHolder>
        implements View.OnClickListener{

    private static final int SELECTED_DEFAULT = -1;

    private final LayoutInflater mLayoutInflater;

    private List<AdvancedProfileItem> mItems;
    private int mSelectedPosition = SELECTED_DEFAULT;

    /**
     * This must be set through setAddItemNoAnswer before setAdvancedOptions, because the extra
     * entry is appended only there.
     */
    private boolean mIsAddItemNoAnswer = true;

    public AdvancedOptionsAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mItems = new ArrayList<>();
    }

    public void setAdvancedOptions(AdvancedProfileItem profileItem, List<AdvancedProfileItem> items) {
        mItems.clear();
        mItems.addAll(items);
        setSelectedItem(profileItem);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    private void setSelectedItem(AdvancedProfileItem profileItem) {
        // Example: items with ids 3, 5 and 7 and a current value with id 5 give position 1. A null
        // value or an unknown id gives -1.
        mSelectedPosition = getSelectItemPosition(profileItem);
        if (mSelectedPosition != SELECTED_DEFAULT) {
            mItems.get(mSelectedPosition).setSelected(true);
        }
        if (mIsAddItemNoAnswer) {
            // The entry is added after the id search, so a current value is never matched to it.
            // With 3 items and no match, it lands at index 3 and becomes the selection.
            AdvancedProfileItem noAnswerItem = new AdvancedProfileItem(-1,
                    "pageProfileEdit.valueNull", "");
            mItems.add(noAnswerItem);
            if (mSelectedPosition == SELECTED_DEFAULT) {
                noAnswerItem.setSelected(true);
                mSelectedPosition = mItems.size() - 1;
            }
        }
    }

    private int getSelectItemPosition(AdvancedProfileItem selectItem) {
        if (selectItem != null) {
            for (int i=0; i<mItems.size(); i++) {
                if (mItems.get(i).getId() == selectItem.getId()) {
                    return i;
                }
            }
        }
        return SELECTED_DEFAULT;
    }

    public void setAddItemNoAnswer(boolean addItemNoAnswer) {
        mIsAddItemNoAnswer = addItemNoAnswer;
    }

    public int getSelectItemPosition() {
        return mSelectedPosition;
    }

    @Override
    public AdvancedOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdvancedOptionHolder(
                mLayoutInflater.inflate(R.layout.list_item_advanced_option_profile, parent, false),
                this);
    }

    @Override
    public void onBindViewHolder(AdvancedOptionHolder holder, int position) {
        holder.bind(this, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public AdvancedProfileItem getItem(int position) {
        // Positions past the end give null instead of throwing, but negative positions still
        // throw.
        return position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Re-checking the current row is a no-op; bind also triggers this through setChecked.
        if (position == mSelectedPosition) {
            return;
        }
        // remove selected state
        if (mSelectedPosition >= 0 && mSelectedPosition < mItems.size()) {
            AdvancedProfileItem selectedItem = getItem(mSelectedPosition);
            if (selectedItem != null) {
                selectedItem.setSelected(false);
                notifyItemChanged(mSelectedPosition);
            }
        }
        mSelectedPosition = position;
    }

    public AdvancedProfileItem getSelectedItem() {
        return mSelectedPosition == SELECTED_DEFAULT ? null : getItem(mSelectedPosition);
    }
}
