/*
 * Keeps a running sum of vertical scroll deltas and passes it to subclasses through onMoved after
 * each scroll event; initDistance sets the starting point as a negated offset.
 */
package gs.kama.myfriends.app.ui.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * OnScrollListener to update paddings by scroDistance
 */
public abstract class PaddingScrollListener extends RecyclerView.OnScrollListener {
    private int mTotalScrolledDistance;

    public PaddingScrollListener() {
        mTotalScrolledDistance = 0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        mTotalScrolledDistance = mTotalScrolledDistance + dy;
        onMoved(mTotalScrolledDistance);
    }

    public void initDistance(float distance) {
        // The value is stored negated and truncated: initDistance(56.7f) sets -56, so after a 10
        // px scroll onMoved receives -46.
        mTotalScrolledDistance = -(int) distance;
    }

    public abstract void onMoved(int distance);
}
