package gs.kama.myfriends.app.ui.view.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager that lays out nothing, set on a RecyclerView being released.
 */
public class StubLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }
}
