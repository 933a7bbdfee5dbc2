package gs.kama.myfriends.app.ui.view.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.util.UIUtils;

/**
 * Puts the given space (in dp) between neighbouring items: half of it on each side of every item.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHalfSpace;

    public SpacesItemDecoration(Context context, int spaceDp) {
        mHalfSpace = UIUtils.convertDpToPixels(context, spaceDp) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalfSpace, mHalfSpace, mHalfSpace, mHalfSpace);
    }
}
