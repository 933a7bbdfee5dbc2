package gs.kama.myfriends.app.ui.fragment.quest.rating.decorator;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter that supplies header views for {@link HeaderDecoration}.
 */
public interface HeaderAdapter<T extends RecyclerView.ViewHolder> {

    /**
     * Returns the header id for the item at the given position.
     * @param position the item position.
     * @return the header id.
     */
    int getHeaderId(int position);

    /**
     * Returns a new {@link RecyclerView.ViewHolder} to represent a header.
     *
     * @param parent The ViewGroup the header is created for.
     * @return A new ViewHolder that holds a header view.
     */
    T onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Binds the header for the item at the specified position.
     *
     * @param parent   the parent recycler view
     * @param holder   The ViewHolder which should be updated to represent the header.
     * @param position The position of the item within the data set.
     */
    void onBindHeaderViewHolder(RecyclerView parent, T holder, int position);

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    int getItemCount();

    /**
     * Called from HeaderDecoration.onDrawOver once per drawn header on every frame. offset is
     * (parent height - header top) / parent height, so it goes above 1 once the header moves above
     * the top edge; scrollOffset is first visible adapter position / item count.
     */
    void onHeaderViewTranslated(View headerView, float offset, float scrollOffset);

}
