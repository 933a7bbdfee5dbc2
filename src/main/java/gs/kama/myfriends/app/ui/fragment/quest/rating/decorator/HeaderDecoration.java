/*
 * Draws a header above the first item of each run of adapter items that share a header id,
 * reserving room for it through item offsets and painting it over the list. Header views come from
 * a HeaderAdapter. Each is built, bound, measured and laid out once per header id, then cached
 * under that id until clearHeaderCache runs. Each draw pass stores the header's position as its
 * translation, which findHeaderViewUnder later uses for hit tests. It also tells the adapter each
 * drawn header's depth and the list's overall scroll fraction.
 */
package gs.kama.myfriends.app.ui.fragment.quest.rating.decorator;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderDecoration extends RecyclerView.ItemDecoration {

    private static final int NO_PREVIOUS_ID = -1;
    /**
     * Header holders keyed by header id; a cached holder stays bound to the position that first
     * created it, so later items sharing its id reuse that binding.
     */
    private SparseArray<RecyclerView.ViewHolder> mHeaderCache;

    protected HeaderAdapter mAdapter;

    private static final int LAYOUT_POS_START_ID = 0;
    private static final int HEADER_LEFT_COORD = 0;
    private static final int HEADER_TOP_COORD = 0;
    private static final int OUT_RECT_LEFT_COORD = 0;
    private static final int OUT_RECT_BOTTOM_COORD = 0;
    private static final int OUT_RECT_RIGHT_COORD = 0;
    private static final int ADAPTER_START_POSITION = 0;
    private static final int HEADER_CACHE_ARRAY_START_INDEX = 0;

    public HeaderDecoration(HeaderAdapter adapter) {
        mAdapter = adapter;
        mHeaderCache = new SparseArray<>();
    }


    /**
     * Clears the header views cache.
     */
    public void clearHeaderCache() {
        mHeaderCache.clear();
    }


    /**
     * Finds the header view for the provided position.
     *
     * @param x the x position of the touch event.
     * @param y the y position of the touch event.
     * @return the header view if exists, {@code null} otherwise.
     */
    public View findHeaderViewUnder(float x, float y) {
        // Hit-tests every cached header against its laid-out bounds shifted by the translation set
        // in onDrawOver, returning the first match in cache order; a cached header not drawn in
        // the latest pass keeps its last translation.
        final int size = mHeaderCache.size();
        for (int i = 0; i < size; i++) {
            View child = mHeaderCache.valueAt(i).itemView;

            final float translationX = ViewCompat.getTranslationX(child);
            final float translationY = ViewCompat.getTranslationY(child);

            if (x >= child.getLeft() + translationX &&
                    x <= child.getRight() + translationX &&
                    y >= child.getTop() + translationY &&
                    y <= child.getBottom() + translationY) {
                return child;
            }
        }

        return null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the first item of a header group gets a top gap equal to the header height, which
        // leaves room for onDrawOver to paint it; every other item gets no offset.
        int itemPosition = parent.getChildAdapterPosition(view);
        if (isNoHeader(itemPosition)) {
            outRect.setEmpty();
        } else {
            final View header = getHeader(parent, itemPosition).itemView;
            outRect.set(OUT_RECT_LEFT_COORD, getHeaderHeightForLayout(header),
                    OUT_RECT_RIGHT_COORD, OUT_RECT_BOTTOM_COORD);
        }
    }

    private boolean isNoHeader(int itemPosition) {
        return itemPosition == RecyclerView.NO_POSITION || !hasHeader(itemPosition) || !showHeaderAboveItem(itemPosition);
    }

    /**
     * RecyclerView.NO_ID is -1, so an adapter returning -1 marks an item with no header.
     */
    private boolean hasHeader(int position) {
        return mAdapter.getHeaderId(position) != RecyclerView.NO_ID;
    }


    private boolean showHeaderAboveItem(int itemAdapterPosition) {
        int headerId = mAdapter.getHeaderId(itemAdapterPosition);
        int previousHeaderId = mAdapter.getHeaderId(itemAdapterPosition - 1);
        // Position 0 always shows its header; otherwise the header shows only when the id differs
        // from the previous item's, e.g. ids 3,3,5 put headers above positions 0 and 2.
        return itemAdapterPosition == 0 || previousHeaderId != headerId;
    }

    protected RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        final int key = mAdapter.getHeaderId(position);

        if (mHeaderCache.get(key) != null) {
            return mHeaderCache.get(key);
        } else {
            final RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
            final View header = holder.itemView;

            mAdapter.onBindHeaderViewHolder(parent, holder, position);

            // The header is measured to the list's exact width and an unconstrained height, both
            // less the list's padding, then laid out at the origin; onDrawOver places it by
            // translating the canvas rather than by layout.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);

            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(),
                    header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(),
                    header.getLayoutParams().height);

            header.measure(childWidth, childHeight);
            header.layout(HEADER_LEFT_COORD, HEADER_TOP_COORD, header.getMeasuredWidth(), header.getMeasuredHeight());

            mHeaderCache.put(key, holder);

            return holder;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        // hasHeader rejects -1, so this sentinel never equals a drawn header id and the first
        // header found is always drawn.
        int previousHeaderId = NO_PREVIOUS_ID;

        Map<View, Float> headersToScroll =new HashMap<>();

        for (int layoutPos = LAYOUT_POS_START_ID; layoutPos < childCount; layoutPos++) {
            final View child = parent.getChildAt(layoutPos);
            final int adapterPos = parent.getChildAdapterPosition(child);
            int headerId = 0;

            if (adapterPos != RecyclerView.NO_POSITION && hasHeader(adapterPos)) {
                headerId = mAdapter.getHeaderId(adapterPos);

                // Children are walked in layout order, so a header is drawn once per run of
                // consecutive children sharing an id, at the first child of that run.
                if (headerId != previousHeaderId) {
                    previousHeaderId = headerId;
                    final View header = getHeader(parent, adapterPos).itemView;

                    c.save();
                    final int left = child.getLeft();
                    final int top = getHeaderTop(parent, child, header, adapterPos, layoutPos);
                    c.translate(left, top);
                    // The translation is stored on the header view so findHeaderViewUnder can
                    // hit-test it where it was drawn.
                    header.setTranslationX(left);
                    header.setTranslationY(top);
                    header.draw(c);
                    c.restore();

                    // Depth is the share of the list height below the header's top, e.g. height
                    // 1000 and top 200 give 0.8.
                    float scrollOffset = parent.getHeight() - top;
                    float scrollDepth = scrollOffset / parent.getHeight();
                    headersToScroll.put(header, scrollDepth);
                }
            }
        }

        if (!headersToScroll.isEmpty()) {
            View scrollingChild = parent.getChildAt(ADAPTER_START_POSITION);
            int firstAdapterPos = parent.getChildAdapterPosition(scrollingChild);

            // Overall scroll fraction is the first visible child's adapter position over the item
            // count, e.g. position 5 of 20 gives 0.25; every header drawn in this pass gets the
            // same value.
            float scrollPosition = firstAdapterPos;
            float scrollMax = mAdapter.getItemCount();
            float scrollOffset = scrollPosition / scrollMax;
            for (Map.Entry<View, Float> entry : headersToScroll.entrySet()) {
                View header = entry.getKey();
                Float scrollDepth = entry.getValue();

                mAdapter.onHeaderViewTranslated(header, scrollDepth, scrollOffset);
            }
        }
    }

    private List<RecyclerView.ViewHolder> getCachedHeaders() {
        int length = mHeaderCache.size();
        List<RecyclerView.ViewHolder> viewHolders = new ArrayList<>();

        for (int i = HEADER_CACHE_ARRAY_START_INDEX; i < length; i++) {
            viewHolders.add(mHeaderCache.valueAt(i));
        }

        return viewHolders;
    }

    protected int getHeaderTop(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
        int offset = getHeaderHeightForLayout(header);
        // Places the header so its bottom meets the child's current y, which includes any
        // translation, matching the gap reserved in getItemOffsets.
        return (int) child.getY() - offset;
    }

    protected int getHeaderHeightForLayout(View header) {
        return header.getHeight();
    }
}
