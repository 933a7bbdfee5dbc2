package gs.kama.myfriends.app.ui.listener;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.util.UIUtils;

/**
 * Follows a list's scrolling with a toolbar offset between 0 (toolbar shown) and the toolbar's
 * height (toolbar hidden). While the list moves, subclasses are told the offset; when it stops,
 * the toolbar snaps fully shown or fully hidden, whichever is nearer.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    protected final int mToolbarHeight;
    private int mToolbarOffset;

    public HidingScrollListener(Context context) {
        mToolbarHeight = UIUtils.getToolbarHeight(context);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        final int offset = clip(mToolbarOffset + dy);
        if (offset != mToolbarOffset) {
            mToolbarOffset = offset;
            onMoved(mToolbarOffset);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && mToolbarOffset > 0 && mToolbarOffset < mToolbarHeight) {
            if (mToolbarOffset > mToolbarHeight / 2) {
                mToolbarOffset = mToolbarHeight;
                onHide();
            } else {
                mToolbarOffset = 0;
                onShow();
            }
        }
    }

    public int getToolbarOffset() {
        return mToolbarOffset;
    }

    public void setToolbarOffset(int toolbarOffset) {
        mToolbarOffset = clip(toolbarOffset);
    }

    /**
     * Shows the toolbar again, for a list that has nothing to scroll.
     */
    public void invalidate() {
        mToolbarOffset = 0;
        onShow();
    }

    private int clip(int offset) {
        return Math.max(0, Math.min(mToolbarHeight, offset));
    }

    public abstract void onMoved(int distance);

    public abstract void onShow();

    public abstract void onHide();
}
