package gs.kama.myfriends.app.ui.view.recycler;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGridLayoutManager without predictive item animations, which fail when the adapter's
 * data changes between layout passes.
 */
public class NpaStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private String mTag;

    public NpaStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /**
     * A name for the screen that owns this manager.
     */
    public void setTag(String tag) {
        mTag = tag;
    }
}
