/*
 * Item decoration that puts an equal margin on all four sides of every RecyclerView item. The
 * margin is read once from the list's left padding and then cached for all later calls.
 */
package gs.kama.myfriends.app.ui.view.decorator;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/*
* horizontal spacing = vertical spacing = padding
* */

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private int mSpacing = -1;

    public GridDividerDecoration() {
        super();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int spacing = getSpacing(parent);

        if (spacing == -1) {
            super.getItemOffsets(outRect, view, parent, state);
        } else
            outRect.set(spacing, spacing, spacing, spacing);

    }

    /**
     * Reads the left padding on the first call only, using -1 as the unset marker, so later
     * padding changes are not picked up. Neighbouring items each add the margin, so a padding of 8
     * gives a 16 px gap between items.
     */
    private int getSpacing(RecyclerView parent) {

        if (mSpacing == -1) {
            mSpacing = parent.getPaddingLeft();
        }
        return mSpacing;
    }


}
