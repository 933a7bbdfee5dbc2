/*
 * Keeps the header of the first visible item pinned to the top of the list, letting the next
 * group's header push it upward as it approaches.
 */
package gs.kama.myfriends.app.ui.fragment.quest.rating.decorator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderDecoration extends HeaderDecoration {

    private static final int ZERO_OFFSET = 0;

    public StickyHeaderDecoration(HeaderAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getHeaderTop(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
        final int headerTop = super.getHeaderTop(parent, child, header, adapterPos, layoutPos);

        // Only the first laid-out child's header sticks; every other header keeps the base
        // placement above its item.
        if (layoutPos == 0) {
            final int count = parent.getChildCount();
            final long headerId = mAdapter.getHeaderId(adapterPos);

            for (int i = 1; i < count; i++) {
                final int adapterPosHere = parent.getChildAdapterPosition(parent.getChildAt(i));
                if (adapterPosHere != RecyclerView.NO_POSITION) {
                    final long nextHeaderId = mAdapter.getHeaderId(adapterPosHere);
                    if (nextHeaderId != headerId) {
                        final View next = parent.getChildAt(i);
                        // Uses the first child with a different header id, e.g. that child at y 80
                        // with both headers 50 tall gives 80-100 = -20, sliding the sticky header
                        // up 20 pixels; otherwise it is clamped at 0.
                        final int offset = ((int) next.getY()) - (getHeaderHeightForLayout(header) + getHeader(parent, adapterPosHere).itemView.getHeight());
                        if (offset < ZERO_OFFSET) {
                            return offset;
                        } else {
                            break;
                        }
                    }
                }
            }

            return Math.max(ZERO_OFFSET, headerTop);
        } else {
            return headerTop;
        }
    }

}
