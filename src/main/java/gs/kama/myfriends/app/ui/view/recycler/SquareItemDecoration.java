package gs.kama.myfriends.app.ui.view.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.util.UIUtils;

/**
 * Spacing (in dp) around the square cells of a grid; views that are not square cells, such as a
 * header or the loading footer, get none.
 */
public class SquareItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHalfSpace;

    public SquareItemDecoration(Context context, int spaceDp) {
        mHalfSpace = UIUtils.convertDpToPixels(context, spaceDp) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (view instanceof ISquareView) {
            outRect.set(mHalfSpace, mHalfSpace, mHalfSpace, mHalfSpace);
        } else {
            outRect.setEmpty();
        }
    }
}
