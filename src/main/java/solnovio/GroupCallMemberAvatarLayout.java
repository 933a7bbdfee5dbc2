/*
 * Measures and positions call-member tiles in one of two modes. Each child is a tile inflated from
 * the member tile layout. onMeasure collects the visible children in order, gives each tile an
 * equal share of the parent, and makes each avatar a square sized from the parent and the count.
 * onLayout repeats the same collection and places each tile and its avatar from those measured
 * sizes. Horizontal mode puts tiles side by side, and grid mode fills a fixed arrangement for one
 * to four tiles. setLayoutDisplayMode requests a new measure and layout pass when the mode
 * changes.
 */
package solnovio;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GroupCallMemberAvatarLayout extends ViewGroup {

    public static final int HORIZONTAL_MODE = 0;
    public static final int GRID_MODE = 1;

    /**
     * Only stored and returned: measuring and layout never read it, and changing it requests no
     * new pass.
     */
    private boolean isRingingMode;

    /**
     * Defaults to the grid and is held as a long compared against the int constants. Layout treats
     * every value other than HORIZONTAL_MODE as grid, but the enlarged first avatar in onMeasure
     * needs exactly GRID_MODE.
     */
    private long layoutDisplayMode = GRID_MODE;

    /**
     * Pixel offsets reserved at the top of upper grid tiles and at the bottom of lower grid tiles;
     * horizontal mode subtracts both from the parent height to size the avatar.
     */
    private static final int topAvatarOffset = DimenUtils.dpToPx(72.0F);
    private static final int bottomAvatarOffset = DimenUtils.dpToPx(96.0F);

    @IntDef(flag = true, value = {HORIZONTAL_MODE, GRID_MODE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutDisplayMode {
    }

    /**
     * Equal values return early so no extra pass is requested; otherwise requestLayout reruns
     * onMeasure and onLayout, because tile and avatar sizes both depend on the mode.
     */
    public void setLayoutDisplayMode(int layoutDisplayMode) {
        if (this.layoutDisplayMode == layoutDisplayMode) {
            return;
        }
        this.layoutDisplayMode = layoutDisplayMode;
        requestLayout();
    }

    public void setRingingMode(boolean ringingMode) {
        isRingingMode = ringingMode;
    }

    public boolean isRingingMode() {
        return isRingingMode;
    }

    public GroupCallMemberAvatarLayout(Context context) {
        this(context, null);
    }

    public GroupCallMemberAvatarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupCallMemberAvatarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int bo) {
        // Visible children are keyed 0..n-1 in child order, so the placement index skips invisible
        // and gone children; this ordering must match the one onMeasure used when sizing them.
        SparseArray<View> views = new SparseArray<>();
        int visibleViewsCount = 0;
        final int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = getChildAt(index);
            if (view.getVisibility() == View.VISIBLE) {
                views.put(visibleViewsCount, view);
                ++visibleViewsCount;
            }
        }

        visibleViewsCount = views.size();
        for (int viewIndex = 0; viewIndex < visibleViewsCount; viewIndex++) {
            View view = views.get(viewIndex);
            // Wraps the existing child without inflating, so every visible child must be a tile
            // whose root is a ViewGroup holding the avatar and name views.
            PersonViewLayout viewLayout = new PersonViewLayout(view);
            if (view.getVisibility() != View.GONE) {
                AvatarView avatarView = viewLayout.getAvatar();
                int avatarWidth = avatarView.getMeasuredWidth();
                // The tile size is the root's measured size, i.e. the share from
                // getMemberSpaceSize; the avatar is treated as a square of its measured width.
                int windowWidth = viewLayout.getRoot().getMeasuredWidth();
                int windowHeight = viewLayout.getRoot().getMeasuredHeight();
                int left = 0;
                int top = 0;
                int right = 0;
                int bottom = 0;
                int avatarLeft = 0;
                int avatarTop = 0;
                int avatarRight = 0;
                int avatarBottom = 0;
                if (layoutDisplayMode == HORIZONTAL_MODE) {
                    // Example: three tiles in a 1080 px parent are 360 px wide each and start at
                    // 0, 360 and 720, with each avatar centred in its tile on both axes.
                    left = windowWidth * viewIndex;
                    top = 0;
                    right = left + windowWidth;
                    bottom = windowHeight;
                    avatarLeft = (windowWidth - avatarWidth) / 2;
                    avatarTop = (windowHeight - avatarWidth) / 2;
                    avatarRight = avatarLeft + avatarWidth;
                    avatarBottom = avatarTop + avatarWidth;
                } else {
                    // windowWidth and windowHeight were already halved as needed by
                    // getMemberSpaceSize, so each case only picks the cell a tile occupies.
                    switch (visibleViewsCount) {
                        case 1:
                            left = 0;
                            top = 0;
                            right = left + windowWidth;
                            bottom = windowHeight;
                            avatarLeft = (windowWidth - avatarWidth) / 2;
                            // A single tile fills the parent, and its avatar sits a third of the
                            // way down the free space: with a 1920 px tile height and a 972 px
                            // avatar, top is (1920 - 972) / 3 = 316.
                            avatarTop = (windowHeight - avatarWidth) / 3;
                            avatarRight = avatarLeft + avatarWidth;
                            avatarBottom = avatarTop + avatarWidth;
                            break;
                        case 2:
                            left = 0;
                            // Two tiles stack vertically at half height each; the upper avatar is
                            // centred in the space below topAvatarOffset and the lower one in the
                            // space above bottomAvatarOffset.
                            top = windowHeight * viewIndex;
                            right = left + windowWidth;
                            bottom = top + windowHeight;
                            avatarLeft = (windowWidth - avatarWidth) / 2;
                            if (viewIndex == 0) {
                                avatarTop = topAvatarOffset + (windowHeight - topAvatarOffset - avatarWidth) / 2;
                            } else {
                                avatarTop = (windowHeight - bottomAvatarOffset - avatarWidth) / 2;
                            }
                            avatarRight = avatarLeft + avatarWidth;
                            avatarBottom = avatarTop + avatarWidth;
                            break;
                        case 3:
                            if (viewIndex == 0) {
                                // The first tile is centred in the top row: with a 540 px cell it
                                // spans 270 to 810. Later tiles go to the bottom row, index 1 in
                                // the right cell (1 % 2 = 1) and index 2 in the left cell (2 % 2 =
                                // 0).
                                left = windowWidth / 2;
                                top = 0;
                                right = left + windowWidth;
                                bottom = top + windowHeight;
                                avatarTop = topAvatarOffset + (windowHeight - topAvatarOffset - avatarWidth) / 2;
                            } else {
                                left = (viewIndex % 2) * windowWidth;
                                top = windowHeight;
                                right = left + windowWidth;
                                bottom = top + windowHeight;
                                avatarTop = (windowHeight - bottomAvatarOffset - avatarWidth) / 2;
                            }
                            avatarLeft = (windowWidth - avatarWidth) / 2;
                            avatarRight = avatarLeft + avatarWidth;
                            avatarBottom = avatarTop + avatarWidth;
                            break;
                        case 4:
                            // Two-by-two grid: indices 0 and 1 fill the top row left to right, and
                            // 2 and 3 fill the bottom row.
                            left = (viewIndex % 2) * windowWidth;
                            top = viewIndex < 2 ? 0 : windowHeight;
                            right = left + windowWidth;
                            bottom = top + windowHeight;
                            if (viewIndex < 2) {
                                avatarTop = topAvatarOffset + (windowHeight - topAvatarOffset - avatarWidth) / 2;
                            } else {
                                avatarTop = (windowHeight - bottomAvatarOffset - avatarWidth) / 2;
                            }
                            avatarLeft = (windowWidth - avatarWidth) / 2;
                            avatarRight = avatarLeft + avatarWidth;
                            avatarBottom = avatarTop + avatarWidth;
                            break;
                        default:
                            // root stays collapsed, avatar is only centered horizontally
                            avatarLeft = (windowWidth - avatarWidth) / 2;
                            avatarRight = avatarLeft + avatarWidth;
                            avatarBottom = avatarTop + avatarWidth;
                            break;
                    }
                }
                // setY puts the name label at the avatar's top edge.
                viewLayout.getPersonName().setY(avatarTop);
                // The tile is laid out before the avatar, so the avatar bounds set next replace
                // whatever the tile's own layout pass gave it; avatar coordinates are relative to
                // its parent inside the tile.
                viewLayout.getRoot().layout(left, top, right, bottom);
                avatarView.layout(avatarLeft, avatarTop, avatarRight, avatarBottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout always takes the full size the parent specs offer, whatever their mode, and
        // each tile is then measured EXACTLY.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        SparseArray<View> views = new SparseArray<>();
        int visibleCount = 0;
        int usableCount = 0;
        final int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = getChildAt(index);
            if (view.getVisibility() == View.VISIBLE) {
                views.put(usableCount, view);
                ++usableCount;
            }
        }

        visibleCount = usableCount;
        // Both sizes depend only on the visible count; the isCircleMode argument is true for
        // HORIZONTAL_MODE.
        int avatarWidth = getAvatarSize(parentWidth, parentHeight, usableCount, layoutDisplayMode == HORIZONTAL_MODE);
        Point spaceSize = getMemberSpaceSize(parentWidth, parentHeight, usableCount, layoutDisplayMode == HORIZONTAL_MODE);

        for (int viewIndex = 0; viewIndex < visibleCount; viewIndex++) {
            View view = views.get(viewIndex);
            PersonViewLayout viewLayout = new PersonViewLayout(view);
            int measureSpec;
            // In grid mode with one to three tiles the first avatar is 20% larger, so a one-tile
            // avatar of 810 px becomes 972 px.
            if (layoutDisplayMode == GRID_MODE && viewIndex == 0 && visibleCount < 4) {
                measureSpec = MeasureSpec.makeMeasureSpec((int) (avatarWidth * 1.2), MeasureSpec.EXACTLY);
            } else {
                measureSpec = MeasureSpec.makeMeasureSpec(avatarWidth, MeasureSpec.EXACTLY);
            }
            viewLayout.getRoot().measure(MeasureSpec.makeMeasureSpec(spaceSize.x, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(spaceSize.y, MeasureSpec.EXACTLY));
            viewLayout.getAvatar().measure(measureSpec, measureSpec);
        }
        setMeasuredDimension(parentWidth, parentHeight);
    }

    /**
     * Horizontal mode splits the width evenly, and max(…, 1) keeps a zero count from dividing by
     * zero. Grid keeps the full size for one tile, halves the height for two, and halves both for
     * any other count, including zero. Example: three tiles in 1080 x 1920 give 540 x 960.
     */
    private Point getMemberSpaceSize(int parentWidth, int parentHeight, int itemsCount, boolean isCircleMode) {
        if (isCircleMode) {
            parentWidth /= Math.max(itemsCount, 1);
        } else {
            switch (itemsCount) {
                case 2:
                    parentHeight /= 2;
                    break;
                case 1:
                    break;
                default:
                    parentWidth /= 2;
                    parentHeight /= 2;
                    break;
            }
        }
        return new Point(parentWidth, parentHeight);
    }

    /**
     * Horizontal mode uses the parent height minus both offsets, whatever the count. Grid uses 75%
     * of the shorter side for one tile (1080 x 1920 gives 810) and half of it otherwise (540).
     */
    private int getAvatarSize(int parentWidth, int parentHeight, int itemsCount, boolean isCircleMode) {
        int value;
        if (isCircleMode) {
            value = parentHeight - topAvatarOffset - bottomAvatarOffset;
        } else {
            if (itemsCount == 1) {
                value = (int) (Math.min(parentWidth, parentHeight) * 0.75d);
            } else {
                value = (Math.min(parentWidth, parentHeight) / 2);
            }
        }
        return value;
    }
}
