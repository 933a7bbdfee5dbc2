/*
 * Single-choice adapter with two fixed genders, male then female. It starts with the given gender
 * selected, or with none when the argument matches neither. Holders call onClick with the checked
 * row's tagged position, and the adapter records it and rebinds every row. The new row then
 * becomes checked and disabled and the old one unchecked. getRecyclerViewHeight lets the caller
 * size the list to its rows.
 */
package gs.kama.myfriends.app.adapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.Gender;

import java.util.ArrayList;
import java.util.List;

public class GenderProfileAdapter extends RecyclerView.Adapter<GenderProfileHolder>
        implements View.OnClickListener{

    private static final int SELECTED_DEFAULT = -1;

    private List<Gender> mItems;
    private LayoutInflater mLayoutInflater;

    private int mSelectedPosition = SELECTED_DEFAULT;
    private final int mItemHeight;

    public GenderProfileAdapter(Context context, Gender selectItem) {
        mLayoutInflater = LayoutInflater.from(context);
        mItems = new ArrayList<>();
        mItems.add(Gender.MALE);
        mItems.add(Gender.FEMALE);
        // With FEMALE as input the loop stops at index 1; no match leaves -1.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) == selectItem) {
                mSelectedPosition = i;
                break;
            }
        }
        mItemHeight = context.getResources().getDimensionPixelSize(R.dimen.profile_advanced_item_height);
    }

    @Override
    public GenderProfileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GenderProfileHolder(
                mLayoutInflater.inflate(R.layout.list_item_advanced_option_profile, parent, false),
                this);
    }

    @Override
    public void onBindViewHolder(GenderProfileHolder holder, int position) {
        holder.bind(this, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public Gender getItem(int position) {
        return mItems.get(position);
    }

    boolean isSelectedItem(int position) {
        return position == mSelectedPosition;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (position == mSelectedPosition) {
            return;
        }
        mSelectedPosition = position;
        // All rows are rebound because both the old row and the new row change state.
        notifyDataSetChanged();
    }

    public Gender getSelectedItem() {
        return mSelectedPosition == SELECTED_DEFAULT ? null : getItem(mSelectedPosition);
    }

    public int getRecyclerViewHeight() {
        // The list always has two rows, so the result is twice the dimension's pixel height.
        return mItemHeight * getItemCount();
    }
}
